package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Week strip of the Christmas home style.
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
        selectedBackgroundColor = android.graphics.Color.parseColor("#C62828");
        setDate(getDate());
    }
}
