/*
 * Static wrapper over Log.d under one fixed tag, so all of this output can be filtered together.
 */
package diagnostics;

import android.util.Log;

/**
 * Debug output of the Bluetooth profile helpers.
 */
public final class DebugLog {
    private static final String TAG = "BtDebug";

    private DebugLog() {
    }

    public static void print(String message) {
        Log.d(TAG, message);
    }
}
