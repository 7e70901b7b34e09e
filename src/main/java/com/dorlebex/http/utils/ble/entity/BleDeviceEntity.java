/*
 * One whitelist entry, filled by Gson from short JSON keys. It links the accepted BLE names, the
 * module list, the project list and the screen detail to one model id. The names of list fields
 * must match their keys exactly, or the lists stay null.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One band model of the whitelist. ble: accepted BLE names, dadtns: per project/firmware modules, pjs: projects, scn: screen.
 */
public class BleDeviceEntity implements Serializable {
    int id;
    String name;
    /**
     * Each BleDeviceItem pairs an id with the name in n.
     */
    List<BleDeviceItem> ble;
    List<BleModuleEntry> dadtns;
    List<BleProject> pjs;
    /**
     * fs and fs2 are long, so values beyond the int range parse intact; BleModuleEntry carries
     * fields with the same names.
     */
    long fs;
    long fs2;
    /**
     * scn holds the whole DeviceDetail, while scnId is a separate int read from its own key.
     */
    DeviceDetail scn;
    int scnId;
    int sdkId;
    int uiId;
    /**
     * Integer list; null when the key is absent, not empty.
     */
    List<Integer> skinList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BleDeviceItem> getBle() {
        return ble;
    }

    public void setBle(List<BleDeviceItem> ble) {
        this.ble = ble;
    }

    public List<BleModuleEntry> getDadtns() {
        return dadtns;
    }

    public void setDadtns(List<BleModuleEntry> dadtns) {
        this.dadtns = dadtns;
    }

    public List<BleProject> getPjs() {
        return pjs;
    }

    public void setPjs(List<BleProject> pjs) {
        this.pjs = pjs;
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

    public DeviceDetail getScn() {
        return scn;
    }

    public void setScn(DeviceDetail scn) {
        this.scn = scn;
    }

    public int getScnId() {
        return scnId;
    }

    public void setScnId(int scnId) {
        this.scnId = scnId;
    }

    public int getSdkId() {
        return sdkId;
    }

    public void setSdkId(int sdkId) {
        this.sdkId = sdkId;
    }

    public int getUiId() {
        return uiId;
    }

    public void setUiId(int uiId) {
        this.uiId = uiId;
    }

    public List<Integer> getSkinList() {
        return skinList;
    }

    public void setSkinList(List<Integer> skinList) {
        this.skinList = skinList;
    }

}
