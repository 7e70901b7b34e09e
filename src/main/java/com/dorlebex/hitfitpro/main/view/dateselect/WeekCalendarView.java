/*
 * Builds the week for setDate: it parses the key, moves back to that week's Monday, fills the
 * shared days list with seven records and hands the list to the adapter. createAdapter and bind
 * are the hooks subclasses override to use another calendar adapter; the adapter is made once,
 * lazily, and reused for every later week. Taps come back from the adapter through onDaySelected,
 * which stores the key for getDate and forwards it to the callback.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.record.DailyRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One row with the seven days (Monday to Sunday) of the week that holds the selected date, shown
 * through a calendar adapter. Each day is a DailyRecord whose distance, calories and steps carry
 * year, month and day, which is the "yyyy-MM-dd" key the adapters report on a tap.
 */
public class WeekCalendarView extends LinearLayout {

    private final GridView grid;
    /**
     * The one list handed to createAdapter and to every bind; setDate clears and refills it in
     * place.
     */
    private final ArrayList<DailyRecord> days = new ArrayList<>();
    private BaseAdapter adapter;
    private String selectedDate;
    private OnDateSelectedListener callBack;

    public WeekCalendarView(Context context) {
        this(context, null);
    }

    public WeekCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        grid = new GridView(context);
        // Seven columns put the seven days on one row.
        grid.setNumColumns(7);
        grid.setVerticalScrollBarEnabled(false);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The adapter of this style; it must report taps through {@link #onDaySelected(String)}. */
    protected BaseAdapter createAdapter(Context context, ArrayList<DailyRecord> dates) {
        CalendarAdapter a = new CalendarAdapter(context, dates, new ArrayList());
        a.setOnDateSelectListener(this::onDaySelected);
        return a;
    }

    /** Passes the list and selected key to the adapter of this style. */
    protected void bind(BaseAdapter adapter, List<DailyRecord> dates, String selectedKey) {
        CalendarAdapter a = (CalendarAdapter) adapter;
        a.setDates(dates);
        a.setSelectedDate(selectedKey);
    }

    public void setOnCallBack(OnDateSelectedListener callBack) {
        this.callBack = callBack;
    }

    public String getDate() {
        return selectedDate;
    }

    /** Shows the week of the given "yyyy-MM-dd" date with that date selected. */
    public void setDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        try {
            // A null date leaves the calendar at the current time, so the current week is shown
            // with today selected.
            if (date != null) calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            // an unreadable date shows the current week
        }
        // Zeroing the time gives every day record a midnight time and keeps the formatted key
        // independent of the hour.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The key is reformatted from the parsed date, so getDate returns the normalized form
        // rather than the exact input.
        selectedDate = format.format(calendar.getTime());
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (value + 5) % 7 is the distance
        // back to Monday: Monday 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6, so a Sunday
        // belongs to the week that began six days earlier.
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        days.clear();
        for (int i = 0; i < 7; i++) {
            DailyRecord day = new DailyRecord();
            day.setDate(calendar.getTime());
            day.setDistance(calendar.get(Calendar.YEAR));
            // Calendar.MONTH is zero-based, hence the + 1.
            day.setCalories(calendar.get(Calendar.MONTH) + 1);
            day.setSteps(calendar.get(Calendar.DAY_OF_MONTH));
            day.setActive(true);
            days.add(day);
            calendar.add(Calendar.DATE, 1);
        }
        // The adapter is made here, not in the constructor, so a subclass's createAdapter runs on
        // a fully built object and only once; before the first setDate the grid has no adapter.
        if (adapter == null) {
            adapter = createAdapter(getContext(), days);
            grid.setAdapter(adapter);
        }
        bind(adapter, days, selectedDate);
        adapter.notifyDataSetChanged();
    }

    /** Called by the adapter with the "yyyy-MM-dd" key of the tapped day. */
    protected void onDaySelected(String date) {
        // Only the stored key and the callback are touched here; the adapter is not rebound.
        selectedDate = date;
        if (callBack != null) callBack.onDateSelected(date);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }
}
