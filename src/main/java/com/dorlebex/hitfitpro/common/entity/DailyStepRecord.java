/*
 * Describes one row of the ht_daily table for greenDAO: a day's step, calorie, distance and
 * active-time totals for one user on one device. The day is kept twice, as the date string and as
 * separate year, month and day ints, and nothing here derives one from the other. Callers must
 * therefore set both forms together, or queries on one form will disagree with queries on the
 * other. The shorter constructor fills only the daily totals and leaves id, uploadId and both
 * times at their defaults.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * Daily activity totals of one user: steps, calories, distance and active minutes.
 */
@Entity(nameInDb = "ht_daily")
public class DailyStepRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A null id means the record has not been saved; greenDAO assigns the row id on insert.
     */
    @Id
    @Property(nameInDb = "_id")
    private Long id;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    /**
     * Filled independently of year, month and day below; neither a setter nor a constructor checks
     * that they describe the same day.
     */
    @Property(nameInDb = "DATE")
    private String date;
    @Property(nameInDb = "YEAR")
    private int year;
    @Property(nameInDb = "MONTH")
    private int month;
    @Property(nameInDb = "DAY")
    private int day;
    @Property(nameInDb = "TOTAL_STEPS")
    private int totalSteps;
    /**
     * The calorie total is a float while the distance and active-time totals are ints, so only
     * calories keep a fractional part.
     */
    @Property(nameInDb = "TOTAL_CALORIE")
    private float totalCalorie;
    @Property(nameInDb = "TOTAL_DISTANCE")
    private int totalDistance;
    @Property(nameInDb = "TOTAL_ACTIVE_TIME")
    private int totalActiveTime;
    /**
     * A plain int that defaults to 0; neither constructor given a value for it other than the
     * all-field one sets it.
     */
    @Property(nameInDb = "UPLOAD_ID")
    private int uploadId;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * Sets every field, id included, in column order; greenDAO uses this constructor when it loads
     * a row.
     */
    public DailyStepRecord(Long id, String userId, String deviceId, String date, int year, int month, int day, int totalSteps, float totalCalorie, int totalDistance, int totalActiveTime, int uploadId, long createTime, long updateTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
        this.uploadId = uploadId;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Builds a new day's totals with id null, uploadId 0 and createTime and updateTime both 0.
     * Callers that need real times must set them before saving.
     */
    public DailyStepRecord(String userId, String deviceId, String date, int year, int month, int day, int totalSteps, float totalCalorie, int totalDistance, int totalActiveTime) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalActiveTime = totalActiveTime;
    }

    /**
     * Leaves every field at its default, with id null, for greenDAO and for filling through the
     * setters.
     */
    public DailyStepRecord() {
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

    public int getTotalSteps() {
        return this.totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public float getTotalCalorie() {
        return this.totalCalorie;
    }

    public void setTotalCalorie(float totalCalorie) {
        this.totalCalorie = totalCalorie;
    }

    public int getTotalDistance() {
        return this.totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalActiveTime() {
        return this.totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public int getUploadId() {
        return this.uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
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

    /**
     * Like the other setters, this only stores the value; a change to any total does not refresh
     * updateTime by itself.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
