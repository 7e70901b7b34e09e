/*
 * Week row that plugs CalendarXmasAdapter into WeekCalendarView: createAdapter creates it lazily
 * on the first setDate and sends its taps to onDaySelected, and bind gives it each rebuilt week
 * and the selected key.
 */
package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import app.record.DailyRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Week row drawn by {@link CalendarXmasAdapter}.
 */
public class WeekCalendarXmasView extends WeekCalendarView {

    public WeekCalendarXmasView(Context context) {
        super(context);
    }

    public WeekCalendarXmasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekCalendarXmasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BaseAdapter createAdapter(Context context, ArrayList<DailyRecord> dates) {
        CalendarXmasAdapter a = new CalendarXmasAdapter(context, dates, new ArrayList());
        a.setOnDateSelectListener(this::onDaySelected);
        return a;
    }

    @Override
    protected void bind(BaseAdapter adapter, List<DailyRecord> dates, String selectedKey) {
        // Casting is sound here because the base class calls bind only with the adapter this
        // class's createAdapter produced.
        CalendarXmasAdapter a = (CalendarXmasAdapter) adapter;
        a.setDates(dates);
        a.setSelectedDate(selectedKey);
    }
}
