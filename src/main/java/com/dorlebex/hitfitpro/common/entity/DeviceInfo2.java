/*
 * Maps a device record to table ht_device through greenDAO. The primary key is the dId column, not
 * deviceId, so the device address is an ordinary column and the same address may appear in several
 * rows. Binding state and version strings are stored as given, and every change goes through
 * single-field setters.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * A watch bound (or once bound) to a local user; deviceId is the BLE address.
 */
@Entity(nameInDb = "ht_device")
public class DeviceInfo2 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Not the key: nothing here enforces uniqueness of the address across rows, so a query by
     * deviceId can return more than one record.
     */
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_NAME")
    private String deviceName;
    @Property(nameInDb = "DEVICE_TYPE")
    private String deviceType;
    @Property(nameInDb = "FIRMWARE_VERSION")
    private String firmwareVersion;
    /**
     * Primitive boolean, so a record made with the no-arg constructor starts unbound (false) until
     * setBindStatus(true) is called. The getter follows the getX form rather than isX.
     */
    @Property(nameInDb = "BIND_STATUS")
    private boolean bindStatus;
    /**
     * The Long key is declared in the middle of the class and its column is D_ID. Null on insert
     * lets the database assign the value; getDId and setDId are its accessors.
     */
    @Id
    @Property(nameInDb = "D_ID")
    private Long dId;
    @Property(nameInDb = "PROJECT_ID")
    private String projectId;
    @Property(nameInDb = "HARDWARE_VERSION")
    private String hardwareVersion;
    /**
     * bindTime, createTime and updateTime are longs that default to 0. Nothing in this class fills
     * them, so a 0 means the caller never set that time.
     */
    @Property(nameInDb = "BIND_TIME")
    private long bindTime;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * Argument order follows field declaration order, which puts dId seventh rather than first as
     * in the other entities. Swapping two of the many String arguments compiles without error.
     */
    public DeviceInfo2(String deviceId, String userId, String deviceName, String deviceType, String firmwareVersion, boolean bindStatus, Long dId, String projectId, String hardwareVersion, long bindTime, long createTime, long updateTime) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.firmwareVersion = firmwareVersion;
        this.bindStatus = bindStatus;
        this.dId = dId;
        this.projectId = projectId;
        this.hardwareVersion = hardwareVersion;
        this.bindTime = bindTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public DeviceInfo2() {
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public boolean getBindStatus() {
        return this.bindStatus;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }

    public Long getDId() {
        return this.dId;
    }

    public void setDId(Long dId) {
        this.dId = dId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getHardwareVersion() {
        return this.hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public long getBindTime() {
        return this.bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
