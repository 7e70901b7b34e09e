/*
 * The payload of the band whitelist: the device models, Android version strings, and a web
 * configuration object.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

public class BleConfigData implements Serializable {
    List<BleDeviceEntity> devices;
    /**
     * Both version fields are kept as strings; no comparison happens in this type.
     */
    String minVerAndroid;
    String latestVerAndroid;
    /**
     * Left null when the key is absent from the JSON.
     */
    WebCfgData webCfg;

    public List<BleDeviceEntity> getDevices() {
        return devices;
    }

    public void setDevices(List<BleDeviceEntity> devices) {
        this.devices = devices;
    }

    public String getMinVerAndroid() {
        return minVerAndroid;
    }

    public void setMinVerAndroid(String minVerAndroid) {
        this.minVerAndroid = minVerAndroid;
    }

    public String getLatestVerAndroid() {
        return latestVerAndroid;
    }

    public void setLatestVerAndroid(String latestVerAndroid) {
        this.latestVerAndroid = latestVerAndroid;
    }

    public WebCfgData getWebCfg() {
        return webCfg;
    }

    public void setWebCfg(WebCfgData webCfg) {
        this.webCfg = webCfg;
    }

}
