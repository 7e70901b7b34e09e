// Stand-in for the Dalvanex BLE SDK's com.dalvanex.SportDataListener: receives raw SN sport frames.
package com.dalvanex;

public interface SportDataListener {
    void onSportData(byte[] data);
}
