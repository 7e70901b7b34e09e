// Stand-in for the Dalvanex BLE SDK's com.dalvanex.BleTimeouts: connect / discovery / write timeouts of the SDK.
package com.dalvanex;

import android.content.Context;

public final class BleTimeouts {
    private static volatile long connectTimeout;
    private static volatile long discoverTimeout;
    private static volatile long writeTimeout;

    private BleTimeouts() {
    }

    public static void configure(long connect, long discover, long write) {
        connectTimeout = connect;
        discoverTimeout = discover;
        writeTimeout = write;
    }

    public static void release(Context context) {
        connectTimeout = 0;
        discoverTimeout = 0;
        writeTimeout = 0;
    }
}
