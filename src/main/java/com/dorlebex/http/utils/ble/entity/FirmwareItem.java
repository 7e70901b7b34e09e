/*
 * One firmware entry: a type, a version string, a download URL, an MD5 and a completion flag.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class FirmwareItem implements Serializable {
    int type;
    String firmVer;
    String url;
    /**
     * The MD5 is a string; nothing in this type checks a download against it.
     */
    String md5;
    /**
     * execAfterCompletion is an int code and is 0 when absent.
     */
    int execAfterCompletion;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFirmVer() {
        return firmVer;
    }

    public void setFirmVer(String firmVer) {
        this.firmVer = firmVer;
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

    public int getExecAfterCompletion() {
        return execAfterCompletion;
    }

    public void setExecAfterCompletion(int execAfterCompletion) {
        this.execAfterCompletion = execAfterCompletion;
    }

}
