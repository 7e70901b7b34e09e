/*
 * Serializable description of a connected device: string ids, two long module values, device,
 * screen, SDK, chip and project numbers, a default style and a nested DeviceDetail. The string
 * fields start as "0", "1" or empty, so a new object gives null from them only after a setter
 * stores null. BatteryManager joins getDevice_id and getProjectId into the key under which it
 * caches dial configs. getInfo creates its DeviceDetail on first use.
 */
package com.dorlebex.hitfitpro.ble.entity;

import com.dorlebex.http.utils.ble.entity.DeviceDetail;

import java.io.Serializable;

/*
* 设备信息
* */
public class DeviceInfo2 implements Serializable {
    private String Id = "0";
    private String App_id = "1";
    private String Bluetooth = "0";
    private String Model = "";
    private long Module = 0;
    private long appModule = 0;
    private int Device_id = 0;
    private int ScreenId = 0;
    private int SdkId = 0;
    private int chipId;
    private int projectId;
    /**
     * Starts at -1 rather than 0, unlike the other int fields.
     */
    private int defaultStyle = -1;
    private DeviceDetail info;

    public long getAppModule() {
        return appModule;
    }

    public String getApp_id() {
        return App_id;
    }

    public String getBluetooth() {
        return Bluetooth;
    }

    public int getChipId() {
        return chipId;
    }

    public int getDefaultStyle() {
        return defaultStyle;
    }

    public int getDevice_id() {
        return Device_id;
    }

    public String getId() {
        return Id;
    }

    public DeviceDetail getInfo() {
        // Creates an empty DeviceDetail on first call and keeps it, so callers never get null and
        // their edits to it stay in this object.
        if (info == null){
            info = new DeviceDetail();
        }
        return info;
    }

    public String getModel() {
        return Model;
    }

    public long getModule() {
        return Module;
    }

    public int getProjectId() {
        return projectId;
    }

    public int getScreenId() {
        return ScreenId;
    }

    public int getSdkId() {
        return SdkId;
    }

    public void setAppModule(long appModule) {
        this.appModule = appModule;
    }

    public void setApp_id(String app_id) {
        App_id = app_id;
    }

    public void setBluetooth(String bluetooth) {
        Bluetooth = bluetooth;
    }

    public void setChipId(int chipId) {
        this.chipId = chipId;
    }

    public void setDefaultStyle(int defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public void setDevice_id(int device_id) {
        Device_id = device_id;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setInfo(DeviceDetail info) {
        this.info = info;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setModule(long module) {
        Module = module;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setScreenId(int screenId) {
        this.ScreenId = screenId;
    }

    public void setSdkId(int sdkId) {
        SdkId = sdkId;
    }

    @Override
    public String toString() {
        // Uses the label DeviceWebInfo and prints only seven fields; Model, appModule, chipId,
        // projectId, defaultStyle and info are not printed.
        return "DeviceWebInfo{" +
                "Id='" + Id + '\'' +
                ", Bluetooth='" + Bluetooth + '\'' +
                ", Module=" + Module +
                ", App_id='" + App_id + '\'' +
                ", Device_id=" + Device_id +
                ", SdkId=" + SdkId +
                ", ScreenId=" + ScreenId +
                '}';
    }

}
