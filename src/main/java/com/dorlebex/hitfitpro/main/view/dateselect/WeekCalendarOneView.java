/*
 * Week row that plugs CalendarOneAdapter into WeekCalendarView: createAdapter builds it on the
 * first setDate and routes its date taps to onDaySelected, and bind passes each new week and
 * selected key to it.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import app.record.DailyRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Week row drawn by {@link CalendarOneAdapter}.
 */
public class WeekCalendarOneView extends WeekCalendarView {

    public WeekCalendarOneView(Context context) {
        super(context);
    }

    public WeekCalendarOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekCalendarOneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseAdapter createAdapter(Context context, ArrayList<DailyRecord> dates) {
        CalendarOneAdapter a = new CalendarOneAdapter(context, dates, new ArrayList());
        a.setOnDateSelectListener(this::onDaySelected);
        return a;
    }

    @Override
    protected void bind(BaseAdapter adapter, List<DailyRecord> dates, String selectedKey) {
        // The cast holds because the base class only calls bind with the adapter this view's
        // createAdapter returned.
        CalendarOneAdapter a = (CalendarOneAdapter) adapter;
        a.setDates(dates);
        a.setSelectedDate(selectedKey);
    }
}
