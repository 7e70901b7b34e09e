// Stand-in for the vendor native helper com.beltefen.iport.utils.JniUtils: values kept in its native library.
package com.beltefen.iport.utils;

import android.util.Log;

/**
 * The values live in the vendor's native library (libiport). When that library is not packaged
 * with the app, getStrM returns null, so callers fall back to their behaviour without the value.
 */
public final class JniUtils {
    private static final boolean LOADED;

    static {
        boolean loaded;
        try {
            System.loadLibrary("iport");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.w("JniUtils", "native library iport not available");
            loaded = false;
        }
        LOADED = loaded;
    }

    private JniUtils() {
    }

    public static String getStrM(String key) {
        if (!LOADED) {
            return null;
        }
        try {
            return nativeGetStrM(key);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    private static native String nativeGetStrM(String key);
}
