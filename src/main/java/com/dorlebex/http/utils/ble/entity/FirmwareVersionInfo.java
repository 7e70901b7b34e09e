/*
 * A version entry: the firmware and UI version strings, a URL and an MD5.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class FirmwareVersionInfo implements Serializable {
    String firmVer;
    String uiVer;
    String url;
    /**
     * All four fields are strings, each null when its key is absent.
     */
    String md5;

    public String getFirmVer() {
        return firmVer;
    }

    public void setFirmVer(String firmVer) {
        this.firmVer = firmVer;
    }

    public String getUiVer() {
        return uiVer;
    }

    public void setUiVer(String uiVer) {
        this.uiVer = uiVer;
    }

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

}
