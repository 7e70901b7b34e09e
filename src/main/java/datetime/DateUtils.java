/*
 * Returns today as yyyy-MM-dd in the default time zone, so a stored marker matches for the rest of
 * that local day only.
 */
package datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text used to remember "already done today" in the preferences.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** Today in yyyy-MM-dd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }
}
