/*
 * Wraps one MainWatchFace.ShopData as its data field, so Gson reads it from a data key.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class ShopList implements Serializable {
    MainWatchFace.ShopData data;

    public MainWatchFace.ShopData getData() {
        return data;
    }

    public void setData(MainWatchFace.ShopData data) {
        this.data = data;
    }

}
