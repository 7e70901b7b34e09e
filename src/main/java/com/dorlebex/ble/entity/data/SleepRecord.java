/*
 * Holds one sleep summary for a user and device: start and end times; total, deep, light and awake
 * durations; the day as a string and as year, month and day numbers; and a timestamp and a type
 * code. Every value is stored as given, and no field is derived from another.
 */
package com.dorlebex.ble.entity.data;

public class SleepRecord implements java.io.Serializable {
    private String userId;
    private String deviceId;
    /**
     * startTime and endTime are ints here, unlike the long start and end times of SportRecord.
     */
    private int startTime;
    private int endTime;
    /**
     * Gson maps duration, deep, light and awake to totalTime, deepSleepTime, lightSleepTime and
     * awakeSleepTime. The total is not computed from the parts: deep 120, light 200 and awake 10
     * do not force a total of 330.
     */
    @com.google.gson.annotations.SerializedName("totalTime")
    private int duration;
    @com.google.gson.annotations.SerializedName("deepSleepTime")
    private int deep;
    @com.google.gson.annotations.SerializedName("lightSleepTime")
    private int light;
    @com.google.gson.annotations.SerializedName("awakeSleepTime")
    private int awake;
    private String date;
    private int year;
    private int month;
    private int day;
    /**
     * timestamp and type are not parameters of the twelve-argument constructor, so a record built
     * with it holds 0 in both until setTimestamp and setType are called.
     */
    private long timestamp;
    private int type;

    public SleepRecord() {
    }

    public SleepRecord(String userId, String deviceId, int startTime, int endTime, int duration, int deep, int light, int awake, String date, int year, int month, int day) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.deep = deep;
        this.light = light;
        this.awake = awake;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDeep() {
        return deep;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getAwake() {
        return awake;
    }

    public void setAwake(int awake) {
        this.awake = awake;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
