/*
 * Binds DailyRecord objects into calendar cells drawn in a heavy font, each with a select icon.
 * The cell text is the record's getSteps value, and the key joins getDistance, getCalories and
 * getSteps with hyphens. The cell whose key equals selectedDate shows the date_select_xmas icon
 * and a different text colour. Tapping an active cell dated no later than now stores its key,
 * tells OnDateSelectListener and calls notifyDataSetChanged. That redraw resets every cell, so
 * only the tapped one is marked.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import app.util.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.record.DailyRecord;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarXmasAdapter extends BaseAdapter {

    public Context context;
    /**
     * Raw list; getView casts each element to DailyRecord, so every element must be one.
     */
    public List dates;
    public int selectedPosition = -1;
    public OnDateSelectListener listener;
    /**
     * Starts empty; any built key holds two hyphens, so no cell matches until a key is set or a
     * cell is tapped.
     */
    public String selectedDate = "";
    public List items;

    public Typeface typeface;

    public CalendarXmasAdapter(Context context, ArrayList dates, List items) {
        this.context = context;
        this.dates = dates;
        this.items = items;
        // The typeface left on the text, because getView sets this field after any other font.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-HEAVY.OTF");
    }
    public List getDates(){
        return dates;
    }
    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference only; the cells change after notifyDataSetChanged.
     */
    public void setDates(List dates){
        this.dates = dates;
    }

    public void setSelectedDate(String date) {
        selectedDate = date;
    }

    @Override
    public int getCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        // Null when the list is null or empty; otherwise delegates to the list's get.
        return (dates == null || dates.size() == 0) ? null : dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only without a recycled view; the ViewHolder in the tag avoids repeated
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.date_list_item_calendar_xmas, null);
            viewHolder.background = convertView.findViewById(R.id.bgLayout);
            viewHolder.dateText = convertView.findViewById(R.id.dateTV);
            viewHolder.selectIcon = convertView.findViewById(R.id.iv_select_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HitFitApplication.getInstance().getWidth();

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-HEAVY.OTF");
        viewHolder.dateText.setTypeface(typeface);
        DailyRecord dateData = (DailyRecord) dates.get(position);

        String day = String.valueOf(dateData.getSteps());
        viewHolder.dateText.setText(day);


        // Stores the bound record on the clickable view so the handler can rebuild its key.
        viewHolder.background.setTag(dateData);
        viewHolder.dateText.setTypeface(this.typeface);
        viewHolder.background.setBackgroundColor(Color.TRANSPARENT);
        // The icon is hidden and the text background cleared every time, since a recycled cell may
        // still show the previous selection.
        viewHolder.selectIcon.setVisibility(View.GONE);
        viewHolder.dateText.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.dateText.setTextColor(SkinCompatResources.getColor(viewHolder.background.getContext(),R.color.home_top_text_color2));
        String date = dateData.getDistance() + "-" + DateUtils.padTwoLong(dateData.getCalories()) + "-" + DateUtils.padTwoLong(dateData.getSteps());
        // Tappable only when active and not dated in the future; otherwise the else branch dims
        // the text and removes the listener.
        if (dateData.isActive() && dateData.getDate().getTime() <= System.currentTimeMillis()) {
            viewHolder.dateText.setAlpha(1.0f);
            viewHolder.background.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DailyRecord tag = (DailyRecord) v.getTag();
                    // Rebuilt with the same format as the bind's key, so the stored value matches
                    // this cell on the next redraw.
                    String date=tag.getDistance()+ "-"+DateUtils.padTwoLong(tag.getCalories())+ "-" + DateUtils.padTwoLong(tag.getSteps());
                    setSelectedDate(date);
                    if (listener != null) {
                        listener.onDateSelected(date);
                    }
                    // Triggers a redraw of all cells after the listener has run, so the icon moves
                    // to the tapped cell.
                    notifyDataSetChanged();
                }
            });
            // Selection is found by key, not position, so it stays with the same record when the
            // list is replaced.
            if (selectedDate.equals(date)) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                viewHolder.selectIcon.setImageResource(R.drawable.date_select_xmas);
                viewHolder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color));
            }
        } else {
            viewHolder.dateText.setAlpha(1.0f);
            viewHolder.dateText.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color2));
            // Clears a listener a recycled view may carry, so inactive or future cells cannot
            // change the selection.
            viewHolder.background.setOnClickListener(null);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView dateText;
        public View background;
        public ImageView selectIcon;

    }

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }
}
