/*
 * Gives PrefsUtil's getString2, putString2 and putBoolean2 plain names; each method passes its
 * arguments through unchanged, so defaults and storage behave exactly as in PrefsUtil.
 */
package storage;

import android.content.Context;

import app.ui.PrefsUtil;

/**
 * Reads and writes the app's shared preference file (the one PrefsUtil opens).
 */
public abstract class PreferenceHelper extends PrefsUtil {

    public static String getString(Context context, String key, String defValue) {
        return getString2(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString2(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean2(context, key, value);
    }
}
