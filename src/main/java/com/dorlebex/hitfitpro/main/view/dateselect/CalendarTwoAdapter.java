/*
 * Binds DailyRecord objects into calendar cells drawn in one ultra-bold font, with a select icon
 * in each cell. A cell's text is its getSteps value, and its key joins getDistance, getCalories
 * and getSteps with hyphens. When the key equals selectedDate, the text gets a rounded filled
 * background and the icon is shown. Tapping an active cell dated no later than now stores the key,
 * notifies OnDateSelectListener and calls notifyDataSetChanged. Every cell is then rebuilt, so the
 * selected styling lands only on the tapped one.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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

public class CalendarTwoAdapter extends BaseAdapter {

    public Context context;
    /**
     * Raw list; each element is cast to DailyRecord in getView, so other types fail there.
     */
    public List dates;
    public int selectedPosition = -1;
    public OnDateSelectListener listener;
    /**
     * Empty until set; a real key always contains hyphens, so the empty start highlights nothing.
     */
    public String selectedDate = "";
    public List items;

    public Typeface typeface;

    public CalendarTwoAdapter(Context context, ArrayList dates, List items) {
        this.context = context;
        this.dates = dates;
        this.items = items;
        // This field is the font that ends up on the text, since getView applies it after any
        // other typeface.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NEUEMACHINA-ULTRABOLD.TTF");
    }
    public List getDates(){
        return dates;
    }
    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the list without redrawing; call notifyDataSetChanged afterwards.
     */
    public void setDates(List dates){
        this.dates = dates;
    }

    public void setSelectedDate(String date) {
        selectedDate = date;
    }

    @Override
    public int getCount() {
        // Zero for a null list, so the view requests no cells.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int position) {
        return (dates == null || dates.size() == 0) ? null : dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The recycled view is reused directly; only a missing one is inflated, and its ViewHolder
        // is stored in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.date_list_item_calendar_two, null);
            viewHolder.background = convertView.findViewById(R.id.bgLayout);
            viewHolder.dateText = convertView.findViewById(R.id.dateTV);
            viewHolder.selectIcon = convertView.findViewById(R.id.iv_select_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HitFitApplication.getInstance().getWidth();

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NEUEMACHINA-ULTRABOLD.TTF");
        viewHolder.dateText.setTypeface(typeface);
        DailyRecord dateData = (DailyRecord) dates.get(position);

        String day = String.valueOf(dateData.getSteps());
        viewHolder.dateText.setText(day);


        // The tag carries the bound record so the click handler reads the record shown at tap
        // time.
        viewHolder.background.setTag(dateData);
        viewHolder.dateText.setTypeface(this.typeface);
        viewHolder.background.setBackgroundColor(Color.TRANSPARENT);
        // The icon is hidden and the text background cleared on every bind, because the selected
        // styling lives on these two views and a recycled cell would otherwise keep it.
        viewHolder.selectIcon.setVisibility(View.GONE);
        viewHolder.dateText.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.dateText.setTextColor(SkinCompatResources.getColor(viewHolder.background.getContext(),R.color.home_top_text_color2));
        String date = dateData.getDistance() + "-" + DateUtils.padTwoLong(dateData.getCalories()) + "-" + DateUtils.padTwoLong(dateData.getSteps());
        // Only active records whose date is not after now get a click listener; for example an
        // active record dated next week is drawn with the dimmed colour and cannot be tapped.
        if (dateData.isActive() && dateData.getDate().getTime() <= System.currentTimeMillis()) {
            viewHolder.dateText.setAlpha(1.0f);
            viewHolder.background.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The key is rebuilt from the tagged record in exactly the same format as in
                    // the bind, so the stored selection matches on redraw.
                    DailyRecord tag = (DailyRecord) v.getTag();
                    String date=tag.getDistance()+ "-"+DateUtils.padTwoLong(tag.getCalories())+ "-" + DateUtils.padTwoLong(tag.getSteps());
                    setSelectedDate(date);
                    if (listener != null) {
                        listener.onDateSelected(date);
                    }
                    // Redraws all cells after the listener runs, moving the highlight from the old
                    // cell to the tapped one.
                    notifyDataSetChanged();
                }
            });
            // Compared by key, not position, so the selection stays on the same record across
            // setDates.
            if (selectedDate.equals(date)) {
                // DensityUtils converts 24dp to pixels for the device before ShapeUtils builds the
                // rectangle filled with the skin's home_week_view_bg_teentwo colour.
                viewHolder.dateText.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE,
                        DensityUtils.dpToPx(context, 24f), 1, 0, SkinCompatResources.getColor(context, R.color.home_week_view_bg_teentwo)));
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                viewHolder.selectIcon.setImageResource(R.drawable.date_select);
                viewHolder.dateText.setTextColor(SkinCompatResources.getColor(context, R.color.home_top_text_color2));
            }
        } else {
            viewHolder.dateText.setAlpha(1.0f);
            viewHolder.dateText.setTextColor(SkinCompatResources.getColor(context,R.color.theme_text_color2));
            // Drops any listener left from a previous bind, so inactive or future cells never
            // report a selection.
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
