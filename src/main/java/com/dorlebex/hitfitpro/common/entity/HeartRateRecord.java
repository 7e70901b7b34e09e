/*
 * Maps one heart rate reading to ht_heart_rate through greenDAO, keyed by heartRateId. Two
 * constructors fill the reading, and only the nine-argument one also sets createTime and
 * updateTime.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * A heart rate reading; date is "yyyy-MM-dd HH:mm:ss".
 */
@Entity(nameInDb = "ht_heart_rate")
public class HeartRateRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    /**
     * Because the field name starts with is, its accessors are getIsDynamic and setIsDynamic
     * rather than isDynamic.
     */
    @Property(nameInDb = "IS_DYNAMIC")
    private boolean isDynamic;
    /**
     * Kept as text, so ordering or range queries on this column compare strings. The format is
     * zero padded and runs from year to second, so string order matches time order, but only while
     * every stored value keeps that exact format, which nothing here checks.
     */
    @Property(nameInDb = "DATE")
    private String date;
    /**
     * An int of seconds stored next to date; the class neither derives it from date nor checks
     * that the two agree.
     */
    @Property(nameInDb = "SECONDS_OF_TIME")
    private int secondsOfTime;
    @Property(nameInDb = "HEARTRATE")
    private int heartRate;
    /**
     * The Long key is declared after the data fields; null on insert lets the database assign it.
     */
    @Id
    @Property(nameInDb = "HEART_RATE_ID")
    private Long heartRateId;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    public HeartRateRecord(String userId, String deviceId, boolean isDynamic, String date, int secondsOfTime, int heartRate, Long heartRateId, long createTime, long updateTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.heartRate = heartRate;
        this.heartRateId = heartRateId;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves createTime and updateTime at 0, so records made here carry no timestamps unless the
     * setters are called before saving. Pass null as heartRateId for a new row.
     */
    public HeartRateRecord(String userId, String deviceId, boolean isDynamic, String date, int secondsOfTime, int heartRate, Long heartRateId) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.isDynamic = isDynamic;
        this.date = date;
        this.secondsOfTime = secondsOfTime;
        this.heartRate = heartRate;
        this.heartRateId = heartRateId;
    }

    public HeartRateRecord() {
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

    public boolean getIsDynamic() {
        return this.isDynamic;
    }

    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSecondsOfTime() {
        return this.secondsOfTime;
    }

    public void setSecondsOfTime(int secondsOfTime) {
        this.secondsOfTime = secondsOfTime;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public Long getHeartRateId() {
        return this.heartRateId;
    }

    public void setHeartRateId(Long heartRateId) {
        this.heartRateId = heartRateId;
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
