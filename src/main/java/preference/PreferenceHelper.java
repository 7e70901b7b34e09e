/*
 * Maps getBoolean, putBoolean and getLong one to one onto PrefsUtil's numbered variants, adding no
 * checks or defaults of its own. It is abstract and has only static members, so it is used without
 * instances.
 */
package preference;

import android.content.Context;

import app.ui.PrefsUtil;

/**
 * Reads and writes the app's shared preference file (the one PrefsUtil opens).
 */
public abstract class PreferenceHelper extends PrefsUtil {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean2(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean2(context, key, value);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong2(context, key, defValue);
    }
}
