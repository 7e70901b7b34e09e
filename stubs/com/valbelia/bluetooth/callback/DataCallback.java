// Stands in for the Valbelia (KCT) BLE SDK interface com.valbelia.bluetooth.callback.DataCallback.
package com.valbelia.bluetooth.callback;

public interface DataCallback {
    void onResult(boolean success);

    void onDataReceived(int type, String data);
}
