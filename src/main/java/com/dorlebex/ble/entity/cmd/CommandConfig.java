/*
 * Serializable holder of a band's id, name and protocol type, each set and read on its own with no
 * checks.
 */
package com.dorlebex.ble.entity.cmd;

public class CommandConfig implements java.io.Serializable {
    private String deviceId;
    private String deviceName;
    /**
     * Stays 0 until setProtocolType runs; no value range is enforced here.
     */
    private int protocolType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

}
