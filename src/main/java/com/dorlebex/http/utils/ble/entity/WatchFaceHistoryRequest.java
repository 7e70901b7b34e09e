/*
 * Request body that Gson writes field by field, so each field name becomes a JSON key. It names a
 * band by numeric id, name and MAC address, and a watch face by classify, style and item ids.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * Body of watchface/addHistory.
 */
public class WatchFaceHistoryRequest implements Serializable {
    /**
     * Unset ints are written as 0, while unset strings such as macAddr are left out, because Gson
     * skips nulls by default.
     */
    int bluetoothId;
    String bluetoothName;
    String macAddr;
    int classifyId;
    int styleId;
    int itemId;

    public int getBluetoothId() {
        return bluetoothId;
    }

    public void setBluetoothId(int bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

}
