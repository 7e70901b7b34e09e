/*
 * Runnable that, when run, logs at info level the gatt's device and hands the disconnect timeout
 * to the connection's onDisconnectTimeout with itself and the gatt.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

public class DisconnectTimeout implements Runnable {
    public static final String TAG = "e";

    public GattConnection callback;
    public BluetoothGatt gatt;

    public DisconnectTimeout(GattConnection callback, BluetoothGatt gatt) {
        super();

        this.callback = callback;
        this.gatt = gatt;
    }

    public void run() {
        Log.i(TAG, "disconnect " + gatt.getDevice() + ": timeout");
        callback.onDisconnectTimeout(this, gatt);
    }
}
