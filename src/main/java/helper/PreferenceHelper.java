/*
 * Static wrapper that forwards boolean reads and writes to PrefsUtil's putBoolean2 and getBoolean2
 * with the same arguments.
 */
package helper;

import android.content.Context;

import app.ui.PrefsUtil;

/**
 * Boolean values in the app preferences.
 */
public final class PreferenceHelper {
    /**
     * Private constructor: only the static methods are used.
     */
    private PreferenceHelper() {
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PrefsUtil.putBoolean2(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PrefsUtil.getBoolean2(context, key, defValue);
    }
}
