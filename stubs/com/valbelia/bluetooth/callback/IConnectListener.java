// Stands in for the Valbelia (KCT) BLE SDK interface com.valbelia.bluetooth.callback.IConnectListener.
package com.valbelia.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;

public interface IConnectListener {
    void onConnectState(int state);

    void onConnectDevice(BluetoothDevice device);

    void onScanDevice(BluetoothLeDevice device);

    void onCommand_d2a(byte[] command);
}
