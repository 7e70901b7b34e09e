/*
 * Returns the day count for a month by passing year and month straight to app.util.DateUtils.
 */
package util;

import app.util.DateUtils;

/**
 * Month helpers of the calendar views.
 */
public abstract class CalendarUtils {

    /** Number of days in the month (1..12) of the year. */
    public static int getDaysInMonth(int year, int month) {
        return DateUtils.daysInMonth(year, month);
    }
}
