package com.dorlebex.hitfitpro.main.view.dateselect;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Week strip of the second home style.
 */
public class WeekCalendarTwoView extends WeekCalendarView {

    public WeekCalendarTwoView(Context context) {
        super(context);
    }

    public WeekCalendarTwoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekCalendarTwoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
