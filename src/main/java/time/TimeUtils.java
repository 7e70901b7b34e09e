/*
 * Forwards to DateUtils.toLocalMillis, so the direction and size of the shift are decided by that
 * helper.
 */
package time;

import app.util.DateUtils;

/**
 * Time conversions for records stored in the database.
 */
public abstract class TimeUtils {

    /**
     * Moves a time in ms by the raw offset of the default time zone, the form in which track
     * point and workout times are stored.
     */
    public static long adjustMillis(long millis) {
        return DateUtils.toLocalMillis(millis);
    }
}
