/*
 * Request body that pairs a device id with a style id; Gson writes both ints and sends 0 for any
 * left unset.
 */
package com.dorlebex.http.utils.dial.entity;

import java.io.Serializable;

public class DialLikeRequest implements Serializable {
    int deviceId;
    int styleId;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

}
