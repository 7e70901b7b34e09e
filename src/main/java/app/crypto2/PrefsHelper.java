/*
 * Reads and writes typed values in one private SharedPreferences file. Each getter returns the
 * caller's default when the key is absent. Each setter commits at once, so the value is stored
 * before it returns. Reading a key as a different type from the one it was stored as throws
 * ClassCastException.
 */
package app.crypto2;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsHelper {
    private static final String PREFS_NAME = "iport_sp";
    /**
     * Every put call replaces this with a fresh editor, so it only ever holds the editor from the
     * latest write.
     */
    public static SharedPreferences.Editor editor;
    /**
     * A key name that callers pass as pKey; it is not final, so it can be reassigned.
     */
    public static String newVersionJsonKey = "key_new_version_json";

    public static void putString3(Context pContext, String pKey, String pValue) {
        editor = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(pKey, pValue);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static String getString3(Context pContext, String pKey, String pDefValue) {
        SharedPreferences mSp = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSp.getString(pKey, pDefValue);
    }

    public static void putInt3(Context pContext, String pKey, int pValue) {
        editor = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(pKey, pValue);
        editor.commit();
    }

    public static int getInt3(Context pContext, String pKey, int pDefValue) {
        SharedPreferences mSp = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSp.getInt(pKey, pDefValue);
    }

    public static void putBoolean3(Context pContext, String pKey, boolean pValue) {
        editor = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(pKey, pValue);
        editor.commit();
    }

    public static boolean getBoolean3(Context pContext, String pKey, boolean pDefValue) {
        SharedPreferences mSp = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSp.getBoolean(pKey, pDefValue);
    }

    public static void putLong3(Context pContext, String pKey, long pValue) {
        editor = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(pKey, pValue);
        editor.commit();
    }

    public static long getLong3(Context pContext, String pKey, long pDefValue) {
        SharedPreferences mSp = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return mSp.getLong(pKey, pDefValue);
    }
}
