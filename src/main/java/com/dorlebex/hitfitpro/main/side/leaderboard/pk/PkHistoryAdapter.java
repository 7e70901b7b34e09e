/*
 * Binds a list of PK records to RecyclerView rows, one row per record. onCreateViewHolder inflates
 * adapter_pk_history, and HistoryViewHolder looks up the four child views once. onBindViewHolder
 * hands each row to bindView, which reads the PkRecordItem at that position and sets the result
 * text and colour, the step label and icon when the game type is 1, and the formatted start time.
 * getItemCount reads the size of the same list that was passed to the constructor.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.util.DateUtils;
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
import com.dorlebex.http.utils.leader.entity.PkRecordItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PkHistoryAdapter extends RecyclerView.Adapter {

    /**
     * Every element must be a PkRecordItem, because bindView casts each one; any other type throws
     * ClassCastException when its row is bound.
     */
    public List items;
    public PkHistoryListener listener;
    public Context context;


    public PkHistoryAdapter(Context context, List items, PkHistoryListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = items;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pk_history, parent, false);
        return new HistoryViewHolder(v);
    }

    /**
     * Both branches of the win check set the text and the colour together, so a recycled row never
     * shows one record's label in another record's colour. Only game type 1 sets the name and icon
     * here.
     */
    public void bindView(HistoryViewHolder holder, int position) {
        PkRecordItem pkRecordItem = (PkRecordItem) items.get(position);
        if(pkRecordItem.isWin())
        {
            holder.stateView.setText(context.getResources().getString(R.string.pkLeader_win));
            holder.stateView.setTextColor(SkinCompatResources.getColor(context, R.color.pk_history_win));
        }else
        {
            holder.stateView.setText(context.getResources().getString(R.string.pkLeader_lose));
            holder.stateView.setTextColor(SkinCompatResources.getColor(context, R.color.pk_history_lose));
        }
        if(pkRecordItem.getGameType() == 1)
        {
            holder.nameView.setText(context.getResources().getString(R.string.unit_steps));
            holder.iconView.setImageResource(R.drawable.rank_step);
            // The icon backdrop is a shape filled with the skin's theme colour, read through
            // SkinCompatResources so it follows the active skin.
            holder.iconView.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(context, 40.0F), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        }
        // The pattern puts the hour and minute first, then day/month/year, all taken from the
        // record's start time in milliseconds.
        holder.timeView.setText(DateUtils.formatMillis(pkRecordItem.getStartTime(),"HH:mm dd/MM/yyyy"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HistoryViewHolder instances.
        bindView((HistoryViewHolder) holder, position);
    }

    public interface PkHistoryListener {

    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public TextView stateView;
        public TextView timeView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
            stateView = itemView.findViewById(R.id.tv_state);
            timeView = itemView.findViewById(R.id.tv_time);
        }

    }
}
