/*
 * Static number formatting for dates; the class cannot be instantiated.
 */
package format;

/**
 * Number text for dates.
 */
public final class DateUtils {
    private DateUtils() {
    }

    /** At least two digits: 7 gives "07", 12 gives "12". */
    public static String padZero(int value) {
        // Negative values and values of 10 or more are returned unpadded, e.g. -3 gives "-3".
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
    }
}
