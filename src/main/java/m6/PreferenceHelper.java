/*
 * Exposes getString as a static alias of the inherited getString2, passing context, key and
 * default through unchanged.
 */
package m6;

import android.content.Context;

import app.ui.PrefsUtil;

/**
 * Reads and writes the app's shared preference file (the one PrefsUtil opens).
 */
public abstract class PreferenceHelper extends PrefsUtil {

    public static String getString(Context context, String key, String defValue) {
        return getString2(context, key, defValue);
    }
}
