/*
 * Holds one sport session for a user and device: step, calorie, distance, altitude and speed
 * figures; average and maximum heart rate; duration; start and end times; the day in two forms;
 * and a sport mode code. Every field is stored as given, with no derived or checked values.
 */
package com.dorlebex.ble.entity.data;

public class SportRecord implements java.io.Serializable {
    private String userId;
    private String deviceId;
    private int step;
    /**
     * calorie, distance, altitude and speed are floats while step is an int, as in BleSportPoint,
     * except that this class has speed where that one has pace.
     */
    private float calorie;
    private float distance;
    private float altitude;
    private float speed;
    /**
     * heartRateAvg and heartRateMax are independent; nothing ensures that the average does not
     * exceed the maximum.
     */
    private int heartRateAvg;
    private int heartRateMax;
    /**
     * duration is an int kept apart from startTime and endTime, which are longs. It is never
     * recomputed from their difference, so a session from 1000 to 61000 may carry any duration.
     */
    private int duration;
    private long startTime;
    private long endTime;
    /**
     * year, month and day duplicate date without any syncing, so changing one leaves the others as
     * they were.
     */
    private int year;
    private int month;
    private int day;
    private String date;
    /**
     * A plain int code; this class defines no constants for its values.
     */
    private int sportMode;

    public SportRecord() {
    }

    /**
     * Takes all seventeen fields in declaration order and assigns them one to one. Neighbouring
     * parameters such as calorie, distance, altitude and speed share a type, so a swapped pair
     * compiles silently.
     */
    public SportRecord(String userId, String deviceId, int step, float calorie, float distance, float altitude, float speed, int heartRateAvg, int heartRateMax, int duration, long startTime, long endTime, int year, int month, int day, String date, int sportMode) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.altitude = altitude;
        this.speed = speed;
        this.heartRateAvg = heartRateAvg;
        this.heartRateMax = heartRateMax;
        this.duration = duration;
        this.startTime = startTime;
        this.endTime = endTime;
        this.year = year;
        this.month = month;
        this.day = day;
        this.date = date;
        this.sportMode = sportMode;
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

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    public void setHeartRateMax(int heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSportMode() {
        return sportMode;
    }

    public void setSportMode(int sportMode) {
        this.sportMode = sportMode;
    }

}
