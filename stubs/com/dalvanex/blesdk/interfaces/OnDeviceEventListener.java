// Stand-in for the Dalvanex BLE SDK's com.dalvanex.blesdk.interfaces.OnDeviceEventListener: band events (0x2000xx codes).
package com.dalvanex.blesdk.interfaces;

public interface OnDeviceEventListener {
    void onDeviceEventChanged(int event);
}
