/*
 * Runnable that, when run, logs a warning naming the gatt's device and reports a connect timeout
 * to the connection, passing itself and the gatt as arguments.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

public class ConnectTimeout implements Runnable {
    public static final String TAG = "c";

    public GattConnection callback;
    public BluetoothGatt gatt;

    public ConnectTimeout(GattConnection callback, BluetoothGatt gatt) {
        super();

        this.callback = callback;
        this.gatt = gatt;
    }

    public void run() {
        Log.w(TAG, "connect " + gatt.getDevice() + ": timeout");
        callback.onConnectTimeout(this, gatt);
    }
}
