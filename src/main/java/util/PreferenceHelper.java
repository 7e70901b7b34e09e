/*
 * Boolean and string reads from the app's shared preferences, delegating to PrefsUtil's
 * getBoolean2 and getString2 with the caller's default.
 */
package util;

import android.content.Context;

import app.ui.PrefsUtil;

/**
 * Reads and writes the app's shared preference file (the one PrefsUtil opens).
 */
public abstract class PreferenceHelper extends PrefsUtil {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean2(context, key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString2(context, key, defValue);
    }
}
