/*
 * Shows each PkMemberInfo in the list as one cell inflated from adapter_gift_list, with the cell's
 * views cached in GiftViewHolder. Every bind builds new ShapeUtils backgrounds from the current
 * skin colors. The dot is shown only for online members, and the rank is written as text. An icon
 * drawable is chosen from the member's score. The constructor stores the list, context and
 * Callback2 as given, and each bind reads the list again at the bound position.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkMemberInfo;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    /**
     * Raw list kept by reference; every element is cast to PkMemberInfo during bind, so an element
     * of another type throws ClassCastException there.
     */
    public List  items;
    public Context context;
    public int selectedIndex = 0;
    public Callback2 callback;

    public GiftAdapter(Context context, List  items, Callback2 callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_gift_list, viewGroup, false);
        return new GiftViewHolder(view);
    }


    /**
     * Looks up the five child views once per inflated cell so each rebind of a recycled cell skips
     * findViewById.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder {
        public final View bgView;
        public final ImageView iconView;
        public final TextView timeView;
        public final View redPointView;
        public final ImageView keyView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.view_bg);
            iconView = itemView.findViewById(R.id.iv_icon);
            timeView = itemView.findViewById(R.id.tv_time);
            redPointView = itemView.findViewById(R.id.red_point);
            keyView = itemView.findViewById(R.id.iv_key);
        }
    }

    public void bindItem(GiftViewHolder holder, final int position) {
        // The three backgrounds are rebuilt on every bind from SkinCompatResources colors, so a
        // rebind after a skin change picks up the new colors.
        holder.bgView.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 20), GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(context, R.color.theme_text_color5)));
        holder.keyView.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 15), GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(context, R.color.theme_color_click)));
        holder.redPointView.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 10), GradientDrawable.RECTANGLE, 0, SkinCompatResources.getColor(context, R.color.alert_point)));
        // Both branches set visibility because holders are recycled; setting only VISIBLE would
        // leave the dot on a later offline member.
        if (((PkMemberInfo) items.get(position)).isOnline()) {
            holder.redPointView.setVisibility(View.VISIBLE);
        } else {
            holder.redPointView.setVisibility(View.GONE);
        }
        // getRank is an int, so it is turned into text before setText; passing the int directly
        // would be read as a string resource id.
        holder.timeView.setText(String.valueOf(((PkMemberInfo) items.get(position)).getRank()));
        // Scores 1 to 4 each map to one drawable; any other score sets no drawable, so the cell
        // keeps whatever icon its recycled holder last showed.
        if (((PkMemberInfo) items.get(position)).getScore() == 1) {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_dial));
        } else if (((PkMemberInfo) items.get(position)).getScore() == 2) {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_game));
        } else if (((PkMemberInfo) items.get(position)).getScore() == 3) {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_skin));
        } else if (((PkMemberInfo) items.get(position)).getScore() == 4) {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.rank_muisc));
        }
    }

    public interface Callback2 {
        void onItemClick(int position);
    }
}
