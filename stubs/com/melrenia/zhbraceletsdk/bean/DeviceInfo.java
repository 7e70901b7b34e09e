// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.DeviceInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class DeviceInfo {
    private int deviceBattery;
    private int deviceType;
    private String deviceVersionName;
    private int deviceVersionNumber;
    private boolean supportBlood;
    private boolean supportScreensaver;
    private boolean supportWeather;

    public int getDeviceBattery() {
        return deviceBattery;
    }

    public void setDeviceBattery(int deviceBattery) {
        this.deviceBattery = deviceBattery;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersionName() {
        return deviceVersionName;
    }

    public void setDeviceVersionName(String deviceVersionName) {
        this.deviceVersionName = deviceVersionName;
    }

    public int getDeviceVersionNumber() {
        return deviceVersionNumber;
    }

    public void setDeviceVersionNumber(int deviceVersionNumber) {
        this.deviceVersionNumber = deviceVersionNumber;
    }

    public boolean isSupportBlood() {
        return supportBlood;
    }

    public boolean getSupportBlood() {
        return supportBlood;
    }

    public void setSupportBlood(boolean supportBlood) {
        this.supportBlood = supportBlood;
    }

    public boolean isSupportScreensaver() {
        return supportScreensaver;
    }

    public boolean getSupportScreensaver() {
        return supportScreensaver;
    }

    public void setSupportScreensaver(boolean supportScreensaver) {
        this.supportScreensaver = supportScreensaver;
    }

    public boolean isSupportWeather() {
        return supportWeather;
    }

    public boolean getSupportWeather() {
        return supportWeather;
    }

    public void setSupportWeather(boolean supportWeather) {
        this.supportWeather = supportWeather;
    }

}
