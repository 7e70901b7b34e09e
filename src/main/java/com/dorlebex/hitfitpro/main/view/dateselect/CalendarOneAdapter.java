/*
 * Binds DailyRecord objects into calendar cells that all use one semibold font. Each cell shows
 * its getSteps value, and the cell whose key matches selectedDate is highlighted; the key joins
 * getDistance, getCalories and getSteps with hyphens. Tapping an active cell whose date is not in
 * the future stores its key and reports it through OnDateSelectListener. It then calls
 * notifyDataSetChanged, so every cell is redrawn and only the tapped one keeps the highlight. The
 * key is built the same way in the bind and in the click handler, which is what lets the
 * comparison match.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import app.util.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.record.DailyRecord;

import com.dorlebex.hitfitpro.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarOneAdapter extends BaseAdapter {

    public Context context;
    /**
     * Raw list whose elements must be DailyRecord, since getView casts each one when drawing its
     * cell.
     */
    public List dates;
    public int selectedPosition = -1;
    public OnDateSelectListener listener;
    /**
     * Empty at first; built keys always contain hyphens, so nothing is highlighted until a key is
     * set or a cell is tapped.
     */
    public String selectedDate = "";
    public List items;

    public Typeface typeface;

    public CalendarOneAdapter(Context context, ArrayList dates, List items) {
        this.context = context;
        this.dates = dates;
        this.items = items;
        // Loaded once here and reused by every bind instead of reading the asset per cell.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
    }
    public List getDates(){
        return dates;
    }
    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list without redrawing; notifyDataSetChanged must follow for the cells to
     * change.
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
        // Null for a null or empty list; other positions go straight to the list's get.
        return (dates == null || dates.size() == 0) ? null : dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = null;
        // Inflates only when no recycled view is offered; the ViewHolder in the tag saves later
        // findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.date_list_item_calendar_one, null);
            viewHolder.background = view.findViewById(R.id.bgLayout);
            viewHolder.dateText = view.findViewById(R.id.dateTV);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        DailyRecord dateData = (DailyRecord) dates.get(position);

        String day = String.valueOf(dateData.getSteps());
        viewHolder.dateText.setText(day);

        // Lets the click handler fetch the record currently bound to this cell from the clicked
        // view itself.
        viewHolder.background.setTag(dateData);
        viewHolder.dateText.setTypeface(typeface);
        // Background and text colour are reset first because a recycled view may still show the
        // previous cell's selected look.
        viewHolder.background.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.dateText.setTextColor(SkinCompatResources.getColor(viewHolder.background.getContext(), R.color.home_top_text_color2));
        String date = dateData.getDistance() + "-" + DateUtils.padTwoLong(dateData.getCalories()) + "-" + DateUtils.padTwoLong(dateData.getSteps());

        // Tappable only when active and dated at or before the current time; otherwise the else
        // branch applies the dimmed theme colour.
        if (dateData.isActive() && dateData.getDate().getTime() <= System.currentTimeMillis()) {
            viewHolder.dateText.setAlpha(1.0f);
            viewHolder.background.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DailyRecord tag = (DailyRecord) v.getTag();
                    String date=tag.getDistance()+ "-"+DateUtils.padTwoLong(tag.getCalories())+ "-" + DateUtils.padTwoLong(tag.getSteps());
                    setSelectedDate(date);
                    if (listener != null) {
                        listener.onDateSelected(date);
                    }
                    // Called after the listener so the whole list is redrawn and the highlight
                    // moves to the tapped cell.
                    notifyDataSetChanged();
                }
            });
            // Matched by key rather than position, so the highlight survives setDates replacing
            // the list with the same records.
            if (selectedDate.equals(date)) {
                Drawable drawable = SkinCompatResources.getDrawable(viewHolder.background.getContext(), R.drawable.bg_item_selected_one);
                viewHolder.background.setBackground(drawable);
                // bg_item_selected_one must resolve to a GradientDrawable for this cast; setColor
                // fills it with the skin's calendar background colour.
                GradientDrawable bgShape = (GradientDrawable) viewHolder.background.getBackground();
                bgShape.setColor(SkinCompatResources.getColor(viewHolder.background.getContext(), R.color.home_week_calender_bg_color));
                viewHolder.background.setBackground(bgShape);
                viewHolder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color2));
            }
        } else {
            viewHolder.dateText.setAlpha(1.0f);
            viewHolder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
            // Removes a listener a recycled view may still hold, so inactive or future cells
            // cannot change the selection.
            viewHolder.background.setOnClickListener(null);
        }
        return view;
    }

    public class ViewHolder {
        public TextView dateText;
        public View background;
    }

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }
}
