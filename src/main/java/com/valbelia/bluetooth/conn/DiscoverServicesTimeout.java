/*
 * Runnable that, when run, logs a warning naming the gatt's device and forwards a
 * service-discovery timeout to the connection, passing this task and the gatt as arguments.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

public class DiscoverServicesTimeout implements Runnable {
    public static final String TAG = "d";

    public GattConnection callback;
    public BluetoothGatt gatt;

    public DiscoverServicesTimeout(GattConnection callback, BluetoothGatt gatt) {
        super();

        this.callback = callback;
        this.gatt = gatt;
    }

    public void run() {
        Log.w(TAG, "discoverServices " + gatt.getDevice() + ": timeout");
        callback.onServiceDiscoveryTimeout(this, gatt);
    }
}
