/*
 * Draws seven weekday circles from a list of "1" or "0" strings, one per day, with index 0 under
 * the first S label, filling flagged days with the theme colour and outlining the rest. Taps
 * report only the position to OnDayClickListener; the adapter never changes the list, so any
 * change must come from the listener's owner updating items and notifying the adapter.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WeekdayAdapter extends RecyclerView.Adapter {
    /**
     * Labels are read by position, so items may hold at most seven entries.
     */
    public String[] dayLabels = new String[]{"S", "M", "T", "W", "T", "F", "S"};
    public List items;
    public OnDayClickListener listener;
    public Context context;

    public WeekdayAdapter(Context context, List items, OnDayClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public WeekdayAdapter.DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_habit_repeat_item, parent, false);
        return new DayViewHolder(itemView);
    }

    public void bindDay(WeekdayAdapter.DayViewHolder holder, int position) {
        holder.weekText.setText(this.dayLabels[position]);
        GradientDrawable background;
        // Only the exact string "1" counts as on; any other value draws the outlined off style
        // with a 1dp border on white.
        if (((String)this.items.get(position)).equals("1")) {
            holder.weekText.setTextColor(SkinCompatResources.getColor(this.context, R.color.btn_text_color));
            background = ShapeUtils.createShape(0, DensityUtils.dp2px(this.context, 15.0F), 1, 0, SkinCompatResources.getColor(this.context, R.color.theme_color));
            holder.weekText.setBackground(background);
        } else {
            holder.weekText.setTextColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color));
            background = ShapeUtils.createShape(DensityUtils.dp2px(this.context, 1.0F), DensityUtils.dp2px(this.context, 15.0F), 1, SkinCompatResources.getColor(this.context, R.color.theme_text_color5), SkinCompatResources.getColor(this.context, R.color.color_white));
            holder.weekText.setBackground(background);
        }

        // The position is kept as a tag and read at click time, so a recycled view reports the
        // position of its latest bind.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeekdayAdapter.this.listener.itemClick((Integer)v.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindDay((DayViewHolder)holder, position);
    }

    public interface OnDayClickListener {
        void itemClick(int position);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        public TextView weekText;

        public DayViewHolder(View itemView) {
            super(itemView);
            this.weekText = (TextView)itemView.findViewById(R.id.tv_week);
        }
    }
}
