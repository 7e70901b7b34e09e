/*
 * Describes one row of the ht_blood table for greenDAO, tagged with a user id and a device id. The
 * integer type decides how the comma-separated text in value is to be split. Alongside the
 * optional date string it carries three long times for creation, update and sync. The constructors
 * differ only in which fields they fill, and any field left out keeps its Java default.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * A vital reading: type 1 blood pressure ("dbp,sbp"), 2 SpO2, 3 temperature ("body,def").
 */
@Entity(nameInDb = "ht_blood")
public class Blood implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A null id marks an object that has not been saved yet; greenDAO fills it in with the row id
     * on insert.
     */
    @Id
    @Property(nameInDb = "_id")
    private Long id;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    @Property(nameInDb = "TYPE")
    private int type;
    /**
     * Kept as a single string, so every reader must split it the same way for a given type.
     */
    @Property(nameInDb = "VALUE")
    private String value;
    @Property(nameInDb = "DATE")
    private String date;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    /**
     * The creation, update and sync times are plain longs, so a constructor that is not given them
     * would leave them at 0.
     */
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;
    @Property(nameInDb = "SYNC_TIME")
    private long syncTime;

    /**
     * Fills every field, id included; greenDAO uses this constructor when it loads a row.
     */
    public Blood(Long id, String userId, String deviceId, int type, String value, String date, long createTime, long updateTime, long syncTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.date = date;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.syncTime = syncTime;
    }

    /**
     * Leaves both id and date null, so only the long times record when the reading was made.
     */
    public Blood(String userId, String deviceId, int type, String value, long createTime, long updateTime, long syncTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.syncTime = syncTime;
    }

    /**
     * Same as the previous constructor but also sets the date string. The id stays null for
     * insertion.
     */
    public Blood(String userId, String deviceId, int type, String value, String date, long createTime, long updateTime, long syncTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.type = type;
        this.value = value;
        this.date = date;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.syncTime = syncTime;
    }

    public Blood() {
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public long getSyncTime() {
        return this.syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }
}
