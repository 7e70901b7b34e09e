/*
 * Holds one row of ht_device_config, pairing a user id and a device id with a settings string, and
 * is read and written by greenDAO under the nameInDb column names.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * Settings of one device for one user, kept as JSON text.
 */
@Entity(nameInDb = "ht_device_config")
public class DeviceConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Property(nameInDb = "_id")
    private Long id;
    /**
     * Neither userId nor deviceId carries a unique constraint in these annotations, so one user
     * and device pair is not limited to a single row by this class, and a lookup by the pair may
     * return several rows.
     */
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    /**
     * Kept as opaque text: the class neither parses nor validates it, so malformed JSON is stored
     * exactly as given.
     */
    @Property(nameInDb = "CONFIG")
    private String config;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    public DeviceConfig(Long id, String userId, String deviceId, String config, long updateTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.config = config;
        this.updateTime = updateTime;
    }

    public DeviceConfig() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getConfig() {
        return this.config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
