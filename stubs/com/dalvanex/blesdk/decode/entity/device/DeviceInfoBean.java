// Stands in for the Dalvanex BLE SDK class com.dalvanex.blesdk.decode.entity.device.DeviceInfoBean (not on Maven Central): a plain data holder.
package com.dalvanex.blesdk.decode.entity.device;

public class DeviceInfoBean {
    private int deviceVersion;
    private int battery;
    private String mac;

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

}
