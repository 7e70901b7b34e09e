/*
 * Null-safe emptiness test; whitespace-only text counts as not empty.
 */
package textutil;

/**
 * String checks.
 */
public abstract class StringUtils {

    /** True for null and for "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
