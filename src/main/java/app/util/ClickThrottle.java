/*
 * Uses one process-wide timestamp, so a tap accepted on any screen blocks every caller for the
 * interval. For example, with a 1000 ms interval and a tap accepted at 5000, a tap at 5600 is
 * refused and one at 6000 is accepted.
 */
package app.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps: a tap counts only when the given interval has passed since the
 * last tap that counted.
 */
public final class ClickThrottle {
    private static long lastAcceptedTime;

    private ClickThrottle() {
    }

    public static synchronized boolean isRefreshDue(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastAcceptedTime == 0 || now - lastAcceptedTime >= intervalMs) {
            lastAcceptedTime = now;
            return true;
        }
        return false;
    }
}
