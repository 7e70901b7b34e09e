/*
 * Formats now as yyyy-MM-dd in the default time zone; a new SimpleDateFormat per call avoids
 * sharing that non-thread-safe class.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as the calendar screens use it.
 */
public final class DateHelper {
    private DateHelper() {
    }

    /** Today in yyyy-MM-dd. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }
}
