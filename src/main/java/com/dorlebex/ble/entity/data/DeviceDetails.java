/*
 * Describes one device known for a user: identifiers, address, name, version, a connected flag,
 * three free text slots and three sync times. All values are stored as given. The class never
 * updates connected or the sync times itself, so they change only through the constructor or the
 * setters.
 */
package com.dorlebex.ble.entity.data;

public class DeviceDetails implements java.io.Serializable {
    private String deviceId;
    private String userId;
    private String deviceAddress;
    private String deviceName;
    private String version;
    /**
     * Defaults to false on an instance from the no-arg constructor; the getter is named
     * isConnected, following the JavaBean rule for boolean properties.
     */
    private boolean connected;
    /**
     * extra1, extra2 and remark are plain strings with no format enforced here, and may be null.
     */
    private String extra1;
    private String extra2;
    private String remark;
    /**
     * Three independent timestamps with no rule tying them together. Setting syncTime does not
     * touch stepSyncTime or sleepSyncTime, and each starts at 0 on a no-arg instance.
     */
    private long syncTime;
    private long stepSyncTime;
    private long sleepSyncTime;

    public DeviceDetails() {
    }

    /**
     * Assigns all twelve arguments one to one; eight of them are Strings, often side by side, so
     * swapping two such as deviceId and userId compiles silently.
     */
    public DeviceDetails(String deviceId, String userId, String deviceAddress, String deviceName, String version, boolean connected, String extra1, String extra2, String remark, long syncTime, long stepSyncTime, long sleepSyncTime) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.version = version;
        this.connected = connected;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.remark = remark;
        this.syncTime = syncTime;
        this.stepSyncTime = stepSyncTime;
        this.sleepSyncTime = sleepSyncTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public long getStepSyncTime() {
        return stepSyncTime;
    }

    public void setStepSyncTime(long stepSyncTime) {
        this.stepSyncTime = stepSyncTime;
    }

    public long getSleepSyncTime() {
        return sleepSyncTime;
    }

    public void setSleepSyncTime(long sleepSyncTime) {
        this.sleepSyncTime = sleepSyncTime;
    }

}
