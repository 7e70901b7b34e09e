// Stand-in for the Dalvanex BLE SDK's com.dalvanex.PrefsStore: the SDK's key-value store.
package com.dalvanex;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    private static SharedPreferences prefs;

    private PrefsStore() {
    }

    public static synchronized void init(Context context, String fileName) {
        prefs = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            throw new IllegalStateException("BleSdk.init(Context) was not called");
        }
        return prefs;
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
