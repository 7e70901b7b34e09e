/*
 * Sends debug lines to Android's log, replacing a null message with the text null so a message is
 * always passed.
 */
package app.crypto2;

import android.util.Log;

/**
 * Debug log of the firmware-update service.
 */
public final class Log2 {
    private Log2() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
