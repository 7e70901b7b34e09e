/*
 * Thin date and time helpers for the device-protocol code. Parsing and formatting pass straight
 * through to the inherited app.util.DateUtils methods. The time zone helpers read the JVM default
 * zone at the moment of the call, so their results follow any change of the device's zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers of the device-protocol code; the shared ones come from app.util.DateUtils.
 */
public abstract class DateUtils extends app.util.DateUtils {

    /** Formats the time in ms with the pattern in the default time zone. */
    public static String format(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    /** Same as format; the schedule sender uses it for the band's date text. */
    public static String formatDate(long millis, String pattern) {
        return formatMillis(millis, pattern);
    }

    /** "yyyy-MM-dd" text to local midnight in ms (0 when it cannot be parsed). */
    public static long dateToMillis(String date) {
        return parseDateMillis(date);
    }

    /** Text in the given pattern to ms (0 when it cannot be parsed). */
    public static long parseToMillis(String date, String pattern) {
        return parseMillis(date, pattern);
    }

    /** Two-digit text of a number below 10 ("05"); larger numbers unchanged. */
    public static String padTwoDigits(int value) {
        // The check is value < 10, so 5 gives "05" and 10 gives "10".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Current offset of the default time zone from UTC in hours, daylight saving included:
     * "8", "-5", "5.5", "-3.5".
     */
    public static String getTimeZoneOffset() {
        // getOffset at the current instant includes daylight saving. Dividing by 60000 turns
        // milliseconds into whole minutes.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // For whole hours, integer division keeps ".0" out of the text. For example, 480 minutes
        // gives "8", and -300 gives "-5" because -300 % 60 is 0.
        if (offsetMinutes % 60 == 0) {
            return String.valueOf(offsetMinutes / 60);
        }
        // For half hours, float division gives the fraction. For example, 330 gives "5.5" and -210
        // gives "-3.5".
        return String.valueOf(offsetMinutes / 60.0f);
    }

    /** Current time in seconds since the epoch. */
    public static long getTimestamp() {
        // Integer division drops the milliseconds, so the value is truncated, not rounded.
        return System.currentTimeMillis() / 1000L;
    }

    /** Id of the default time zone, such as "Asia/Shanghai". */
    public static String getDefaultTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
