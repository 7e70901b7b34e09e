/*
 * An update entry: a URL, an MD5, a minimum version string and an int finish type.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class FirmwareUpdateInfo implements Serializable {
    String url;
    String md5;
    /**
     * minVer is a string; no version comparison happens here.
     */
    String minVer;
    int finishType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMinVer() {
        return minVer;
    }

    public void setMinVer(String minVer) {
        this.minVer = minVer;
    }

    public int getFinishType() {
        return finishType;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

}
