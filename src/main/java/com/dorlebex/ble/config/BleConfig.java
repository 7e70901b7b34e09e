/*
 * Process-wide debug switch kept in a static field; it stays on until setDebugD(false) is called.
 */
package com.dorlebex.ble.config;

public class BleConfig {
    private static boolean debugD = true;

    public static boolean isDebugD() {
        return debugD;
    }

    public static void setDebugD(boolean enabled) {
        debugD = enabled;
    }
}
