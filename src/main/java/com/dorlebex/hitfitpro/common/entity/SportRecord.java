/*
 * Maps one workout row of ht_sport to a Serializable object for greenDAO, holding identifiers,
 * totals, averages, start and end times and the calendar day. Every value is stored as passed and
 * nothing is computed from another, so pace, duration and the date fields agree only if the caller
 * makes them agree. The short constructor covers the measured values, while the key, watchId,
 * sportName, sportDes and timestamps come from the full constructor or setters. TrackPoint rows
 * carry a sportId value, but no annotation here links them.
 */
package com.dorlebex.hitfitpro.common.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

import java.io.Serializable;

/**
 * A workout recorded by the watch or the phone.
 */
@Entity(nameInDb = "ht_sport")
public class SportRecord implements Serializable {

    /**
     * Fixed so stored serialized instances still deserialize after the field list changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Key column is named _id, unlike the named key columns of the other tables; null until
     * greenDAO assigns it on insert.
     */
    @Id
    @Property(nameInDb = "_id")
    private Long id;
    @Property(nameInDb = "USER_ID")
    private String userId;
    @Property(nameInDb = "DEVICE_ID")
    private String deviceId;
    /**
     * A separate identifier next to deviceId; both are plain text with no format check.
     */
    @Property(nameInDb = "WATCH_ID")
    private String watchId;
    /**
     * The int type code and the sportName and sportDes texts are stored side by side, and nothing
     * here maps one to the other.
     */
    @Property(nameInDb = "SPORT_TYPE")
    private int sportType;
    @Property(nameInDb = "SPORT_NAME")
    private String sportName;
    @Property(nameInDb = "SPORT_DES")
    private String sportDes;
    @Property(nameInDb = "TOTAL_STEPS")
    private int totalSteps;
    /**
     * Calorie and distance totals are floats with no range check, so negative values are stored
     * unchanged.
     */
    @Property(nameInDb = "TOTAL_CALORIE")
    private float totalCalorie;
    @Property(nameInDb = "TOTAL_DISTANCE")
    private float totalDistance;
    @Property(nameInDb = "TOTAL_ALTITUDE")
    private int totalAltitude;
    /**
     * Stored rather than computed: nothing here derives it from sportTime and totalDistance.
     */
    @Property(nameInDb = "AVG_PACE")
    private float avgPace;
    /**
     * No check keeps avgHeartRate at or below maxHeartRate.
     */
    @Property(nameInDb = "AVG_HEART_RATE")
    private int avgHeartRate;
    @Property(nameInDb = "MAX_HEART_RATE")
    private int maxHeartRate;
    /**
     * An int next to the long start and end times; no code ties sportTime to endTime minus
     * startTime.
     */
    @Property(nameInDb = "SPORT_TIME")
    private int sportTime;
    @Property(nameInDb = "START_TIME")
    private long startTime;
    @Property(nameInDb = "END_TIME")
    private long endTime;
    /**
     * Year, month and day ints and the date text are set independently, so a change to one must be
     * mirrored by the caller in the others.
     */
    @Property(nameInDb = "YEAR")
    private int year;
    @Property(nameInDb = "MONTH")
    private int month;
    @Property(nameInDb = "DAY")
    private int day;
    @Property(nameInDb = "DATE")
    private String date;
    @Property(nameInDb = "CREATE_TIME")
    private long createTime;
    @Property(nameInDb = "UPDATE_TIME")
    private long updateTime;

    /**
     * Full form for rebuilding a stored row; a null id makes it new on insert.
     */
    public SportRecord(Long id, String userId, String deviceId, String watchId, int sportType, String sportName, String sportDes, int totalSteps, float totalCalorie, float totalDistance, int totalAltitude, float avgPace, int avgHeartRate, int maxHeartRate, int sportTime, long startTime, long endTime, int year, int month, int day, String date, long createTime, long updateTime) {
        this.id = id;
        this.userId = userId;
        this.deviceId = deviceId;
        this.watchId = watchId;
        this.sportType = sportType;
        this.sportName = sportName;
        this.sportDes = sportDes;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalAltitude = totalAltitude;
        this.avgPace = avgPace;
        this.avgHeartRate = avgHeartRate;
        this.maxHeartRate = maxHeartRate;
        this.sportTime = sportTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Takes sportType last, out of field order, and leaves id, watchId, sportName and sportDes
     * null and both timestamps 0; because many arguments share the types int, float and long, a
     * swapped argument still compiles, so match calls against this parameter order.
     */
    public SportRecord(String userId, String deviceId, int totalSteps, float totalCalorie, float totalDistance, int totalAltitude, float avgPace, int avgHeartRate, int maxHeartRate, int sportTime, long startTime, long endTime, int year, int month, int day, String date, int sportType) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.totalSteps = totalSteps;
        this.totalCalorie = totalCalorie;
        this.totalDistance = totalDistance;
        this.totalAltitude = totalAltitude;
        this.avgPace = avgPace;
        this.avgHeartRate = avgHeartRate;
        this.maxHeartRate = maxHeartRate;
        this.sportTime = sportTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
        this.sportType = sportType;
    }

    /**
     * Leaves references null and numbers 0; fields are filled through setters.
     */
    public SportRecord() {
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

    public String getWatchId() {
        return this.watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getSportType() {
        return this.sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public String getSportName() {
        return this.sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getSportDes() {
        return this.sportDes;
    }

    public void setSportDes(String sportDes) {
        this.sportDes = sportDes;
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

    public float getTotalDistance() {
        return this.totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getTotalAltitude() {
        return this.totalAltitude;
    }

    public void setTotalAltitude(int totalAltitude) {
        this.totalAltitude = totalAltitude;
    }

    public float getAvgPace() {
        return this.avgPace;
    }

    public void setAvgPace(float avgPace) {
        this.avgPace = avgPace;
    }

    public int getAvgHeartRate() {
        return this.avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getMaxHeartRate() {
        return this.maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getSportTime() {
        return this.sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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
}
