package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Week strip of the first home style.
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
}
