// Stand-in for the Dalvanex BLE SDK's com.dalvanex.blesdk.interfaces.OnDeviceConnectListener: link events of SNBLEService.
package com.dalvanex.blesdk.interfaces;

public interface OnDeviceConnectListener {
    void onConnected();

    void onDisconnected();

    /** Notifications are on; commands can be sent. */
    void onNotifyEnable();

    void onFailed(int code);
}
