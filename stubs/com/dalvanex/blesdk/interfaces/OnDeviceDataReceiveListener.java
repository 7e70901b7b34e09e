// Stand-in for the Dalvanex BLE SDK's com.dalvanex.blesdk.interfaces.OnDeviceDataReceiveListener: parsed band data, read with SNDeviceData.
package com.dalvanex.blesdk.interfaces;

public interface OnDeviceDataReceiveListener {
    void onDeviceDataChanged(int type, Object... objects);
}
