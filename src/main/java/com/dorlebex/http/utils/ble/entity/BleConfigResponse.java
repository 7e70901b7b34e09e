/*
 * Wraps BleConfigData under a data key, so cached JSON parses directly into this type.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

/**
 * Band whitelist as cached (the ble.json asset or the data of app/getInfo).
 */
public class BleConfigResponse implements Serializable {
    /**
     * Null when the JSON has no data key.
     */
    BleConfigData data;

    public BleConfigData getData() {
        return data;
    }

    public void setData(BleConfigData data) {
        this.data = data;
    }

}
