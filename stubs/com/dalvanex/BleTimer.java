// Stand-in for the Dalvanex BLE SDK's com.dalvanex.BleTimer: the command reply timeout.
package com.dalvanex;

public final class BleTimer {
    private static volatile long timeout = 10000L;

    private BleTimer() {
    }

    public static void setTimeout(long millis) {
        timeout = millis;
    }
}
