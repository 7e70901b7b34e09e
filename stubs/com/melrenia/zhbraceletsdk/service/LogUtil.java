// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.service.LogUtil (not on Maven Central): the SDK's log helper.
package com.melrenia.zhbraceletsdk.service;

import android.util.Log;

public final class LogUtil {
    /** Off by default, as in a release build of the SDK; the app may switch it on. */
    public static boolean enabled = false;

    private LogUtil() {
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** The value with at most {@code scale} fraction digits, rounded down, without grouping. */
    public static String formatFloat(int scale, float value) {
        return BleLogger.formatFloat(scale, value);
    }
}
