// Stands in for the Valbelia (KCT) BLE SDK interface com.valbelia.bluetooth.callback.IDFUProgressCallback.
package com.valbelia.bluetooth.callback;

public interface IDFUProgressCallback {
    void onDeviceConnecting(String address);

    void onDeviceConnected(String address);

    void onDfuProcessStarting(String address);

    void onDfuProcessStarted(String address);

    void onEnablingDfuMode(String address);

    void onProgressChanged(String address, int percent, float speed, float avgSpeed, int currentPart, int partsTotal);

    void onFirmwareValidating(String address);

    void onDeviceDisconnecting(String address);

    void onDeviceDisconnected(String address);

    void onDfuCompleted(String address);

    void onDfuAborted(String address);

    void onError(String address, int error, int errorType, String message);
}
