/*
 * Binds a list of DailyRecord objects into calendar cells for an AdapterView. Each cell shows the
 * record's getSteps value, and the cell whose key matches selectedDate is highlighted. The key
 * joins getDistance, getCalories and getSteps with hyphens, and it is built the same way when a
 * cell is drawn and when it is tapped, so the two strings can be compared. A tap stores the key,
 * reports it through OnDateSelectListener and calls notifyDataSetChanged, which redraws every cell
 * so the highlight moves. The constructor loads the fonts once, choosing them from the current
 * skin style.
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
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class CalendarAdapter extends BaseAdapter {

    public Context context;
    /**
     * Raw list: getView casts every element to DailyRecord, so any other element type throws
     * ClassCastException when its cell is drawn.
     */
    public List dates;
    public int selectedPosition = -1;
    public OnDateSelectListener listener;
    /**
     * Starts empty, and every built key contains two hyphens, so no cell is highlighted until
     * setSelectedDate is called or a cell is tapped.
     */
    public String selectedDate = "";
    public List items;

    public Typeface typeface;
    public Typeface boldTypeface;

    public CalendarAdapter(Context context, ArrayList dates, List items) {
        this.context = context;
        this.dates = dates;
        this.items = items;

        // With the TEEN style both fields get the semibold font; any other style uses the light
        // font for normal text and semibold for the bold field.
        if(SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.TEEN.value()){
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
        }else{
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-LIGHT.OTF");
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-SEMIBOLD.OTF");
        }
    }
    public List getDates(){
        return dates;
    }
    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the cells are not redrawn until notifyDataSetChanged is called.
     */
    public void setDates(List dates){
        this.dates = dates;
    }

    /**
     * Takes effect on the next redraw, and matches a cell only if the string is built the same way
     * as the key in getView.
     */
    public void setSelectedDate(String date) {
        selectedDate = date;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so no views are requested.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; any other out-of-range position is left to the
        // list's own get.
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
        // A new view is inflated only when no recycled one is offered, and its ViewHolder is kept
        // in the tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.date_list_item_calendar, null);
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

        // The record is stored on the background view so the click handler can read back the
        // record this cell shows at the moment of the tap.
        viewHolder.background.setTag(dateData);
        // Background, text colour and typeface are reset on every bind because a recycled view
        // still carries the selected styling of the cell it showed before.
        viewHolder.background.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.dateText.setTextColor(SkinCompatResources.getColor(viewHolder.background.getContext(), R.color.home_top_text_color2));
        String date = dateData.getDistance() +"-"+ DateUtils.padTwoLong(dateData.getCalories())+"-"+ DateUtils.padTwoLong(dateData.getSteps());
        viewHolder.dateText.setTypeface(typeface);
        // Only active records dated no later than now can be tapped; an active record dated
        // tomorrow falls to the else branch and gets no click listener.
        if (dateData.isActive() && dateData.getDate().getTime() <= System.currentTimeMillis()) {
            viewHolder.dateText.setAlpha(1.0f);
            viewHolder.background.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DailyRecord tag = (DailyRecord) v.getTag();
                    String date=tag.getDistance() +"-"+DateUtils.padTwoLong(tag.getCalories())+"-"+ DateUtils.padTwoLong(tag.getSteps());
                    setSelectedDate(date);
                    if (listener != null) {
                        listener.onDateSelected(date);
                    }
                    // Runs after the listener, redrawing all cells so the old cell loses its
                    // highlight and the tapped one gains it.
                    notifyDataSetChanged();
                }
            });
            // The selection is matched by key, not by position, so it follows the record when the
            // list is reordered or replaced.
            if (selectedDate.equals(date)) {
                Drawable drawable = SkinCompatResources.getDrawable(viewHolder.background.getContext(), R.drawable.bg_item_selected);
                viewHolder.background.setBackground(drawable);
                // The cast requires bg_item_selected to resolve to a GradientDrawable; setColor
                // then tints it with the skin's calendar background colour.
                GradientDrawable bgShape = (GradientDrawable) viewHolder.background.getBackground();
                bgShape.setColor(SkinCompatResources.getColor(viewHolder.background.getContext(), R.color.home_week_calender_bg_color));
                viewHolder.background.setBackground(bgShape);
                viewHolder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_week_calender_text_color));
            }
        } else {
            viewHolder.dateText.setAlpha(1.0f);
            viewHolder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
            // Clears any listener left on a recycled view, so inactive or future cells never fire
            // a selection.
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
