/*
 * Passes key, value and default straight to PrefsUtil's getString2 and putString2, adding no
 * checks or caching of its own.
 */
package core;

import android.content.Context;

import app.ui.PrefsUtil;

/**
 * String values in the app preferences.
 */
public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static String getString(Context context, String key, String defValue) {
        return PrefsUtil.getString2(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PrefsUtil.putString2(context, key, value);
    }
}
