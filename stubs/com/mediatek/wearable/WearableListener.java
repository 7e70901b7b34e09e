// Stand-in for the MediaTek wearable SDK's com.mediatek.wearable.WearableListener: link events of WearableManager.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    /** States are the WearableManager.STATE_* values. */
    void onConnectChange(int oldState, int newState);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);

    void onModeSwitch(int mode);
}
