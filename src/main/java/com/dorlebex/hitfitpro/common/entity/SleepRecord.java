/*
 * Maps one row of ht_sleep to a Serializable object for greenDAO, holding a night's start and end,
 * its totals per sleep kind and the calendar day it belongs to. All values are stored exactly as
 * passed: none is derived from another, so callers must keep the totals and the two forms of the
 * date consistent themselves. The short constructor covers the measured values, leaving the key,
 * the two state codes and the timestamps for setters.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * One night of sleep per user and date; times are minutes.
 */
@Entity(nameInDb = "ht_sleep")
public class SleepRecord implements Serializable {

    /**
     * Fixed so stored serialized instances still deserialize after the field list changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the row is inserted and greenDAO assigns a key.
     */
    @Id
    @Property(nameInDb = "SLEEP_ID")
    private Long sleepId;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    /**
     * Plain ints with no check that endTime follows startTime.
     */
    @Property(nameInDb = "START_TIME")
    private int startTime;
    @Property(nameInDb = "END_TIME")
    private int endTime;
    /**
     * Stored as given: nothing here adds deepSleepTime, lightSleepTime and awakeSleepTime or
     * compares them with it, so parts of 300, 120 and 20 leave the total at whatever the caller
     * passed rather than 440.
     */
    @Property(nameInDb = "TOTAL_TIME")
    private int totalTime;
    @Property(nameInDb = "DEEP_SLEEP_TIME")
    private int deepSleepTime;
    @Property(nameInDb = "LIGHT_SLEEP_TIME")
    private int lightSleepTime;
    @Property(nameInDb = "AWAKE_SLEEP_TIME")
    private int awakeSleepTime;
    /**
     * The date text and the separate year, month and day ints are written independently, and no
     * code here derives one from the other, so updating only one leaves them disagreeing.
     */
    @Property(nameInDb = "DATE")
    private String date;
    @Property(nameInDb = "YEAR")
    private int year;
    @Property(nameInDb = "MONTH")
    private int month;
    @Property(nameInDb = "DAY")
    private int day;
    /**
     * Both state codes are filled only by the full constructor or their setters; the short
     * constructor leaves them 0.
     */
    @Property(nameInDb = "BEDTIME_STATE")
    private int bedtimeState;
    @Property(nameInDb = "WAKE_UP_STATE")
    private int wakeUpState;
    /**
     * Timestamps stay 0 unless the full constructor or a setter supplies them.
     */
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * Full form for rebuilding a stored row; a null sleepId makes it new on insert.
     */
    public SleepRecord(Long sleepId, String userId, String deviceId, int startTime, int endTime, int totalTime, int deepSleepTime, int lightSleepTime, int awakeSleepTime, String date, int year, int month, int day, int bedtimeState, int wakeUpState, long createTime, long updateTime) {
        this.sleepId = sleepId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.awakeSleepTime = awakeSleepTime;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.bedtimeState = bedtimeState;
        this.wakeUpState = wakeUpState;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves sleepId null and bedtimeState, wakeUpState, createTime and updateTime at 0.
     */
    public SleepRecord(String userId, String deviceId, int startTime, int endTime, int totalTime, int deepSleepTime, int lightSleepTime, int awakeSleepTime, String date, int year, int month, int day) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalTime = totalTime;
        this.deepSleepTime = deepSleepTime;
        this.lightSleepTime = lightSleepTime;
        this.awakeSleepTime = awakeSleepTime;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Leaves references null and numbers 0; fields are filled through setters.
     */
    public SleepRecord() {
    }

    public Long getSleepId() {
        return this.sleepId;
    }

    public void setSleepId(Long sleepId) {
        this.sleepId = sleepId;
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

    public int getStartTime() {
        return this.startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getDeepSleepTime() {
        return this.deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return this.lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getAwakeSleepTime() {
        return this.awakeSleepTime;
    }

    public void setAwakeSleepTime(int awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getBedtimeState() {
        return this.bedtimeState;
    }

    public void setBedtimeState(int bedtimeState) {
        this.bedtimeState = bedtimeState;
    }

    public int getWakeUpState() {
        return this.wakeUpState;
    }

    public void setWakeUpState(int wakeUpState) {
        this.wakeUpState = wakeUpState;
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
