/*
 * Feeds a RecyclerView with one row per ranking category, where each item in the list is an
 * Integer type code. Type 1 shows steps, type 2 shows distance and any other value shows calories,
 * each with its icon on a circular theme-colored background. A row click passes the clicked
 * adapter position to the optional listener.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class RankTypeAdapter extends RecyclerView.Adapter {

    public Context context;
    public List items;
    public OnRankTypeClickListener listener;

    /**
     * Receives the adapter position of the tapped row, not the type code.
     */
    public interface OnRankTypeClickListener {
        void onItemClick(int position);
    }

    public RankTypeAdapter(Context context, List items, OnRankTypeClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Holds the icon, label and tag views found in the adapter_leader_select layout once per
     * inflated row.
     */
    public static class RankTypeViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView label;
        public View tagView;

        public RankTypeViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            label = (TextView) itemView.findViewById(R.id.tv_text);
            tagView = itemView.findViewById(R.id.tag);
        }

    }

    @Override
    public RankTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_leader_select, parent, false);
        return new RankTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((RankTypeViewHolder) holder, position);
    }

    public void bindItem(RankTypeViewHolder holder, int position) {
        // Rebuilt on every bind from a 40 dp size and the skin's current theme color, so a
        // recycled row picks up a skin change.
        holder.icon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 40.0F), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

        // Each element must be an Integer; any other element type throws a ClassCastException when
        // it is unboxed here.
        int type = (int) items.get(position);
        if (type == 1) {
            holder.icon.setImageResource(R.drawable.rank_step);
            holder.label.setText(context.getResources().getString(R.string.rank_steps));
            holder.itemView.setTag(type);
        } else if (type == 2) {
            holder.icon.setImageResource(R.drawable.rank_distance);
            holder.label.setText(context.getResources().getString(R.string.rank_distance));
            holder.itemView.setTag(type);
        } else {
            holder.icon.setImageResource(R.drawable.rank_cal);
            holder.label.setText(context.getResources().getString(R.string.rank_calories));
            holder.itemView.setTag(type);
        }

        // The tag view keeps the type code for this row.
        holder.tagView.setTag(items.get(position));

        // This replaces the type tag set in the branches above, so the click handler reads the
        // position and the listener receives the position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes rows non-reporting without crashing.
                if (listener != null) {
                    listener.onItemClick((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
