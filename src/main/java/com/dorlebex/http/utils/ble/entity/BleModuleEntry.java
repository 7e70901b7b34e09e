/*
 * One module entry: a bid, a name, a version string and two long values.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class BleModuleEntry implements Serializable {
    int bid;
    String n;
    /**
     * The version is a raw string; nothing here compares versions.
     */
    String fver;
    /**
     * Long fields, so large values are not truncated.
     */
    long fs;
    long fs2;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getFver() {
        return fver;
    }

    public void setFver(String fver) {
        this.fver = fver;
    }

    public long getFs() {
        return fs;
    }

    public void setFs(long fs) {
        this.fs = fs;
    }

    public long getFs2() {
        return fs2;
    }

    public void setFs2(long fs2) {
        this.fs2 = fs2;
    }

}
