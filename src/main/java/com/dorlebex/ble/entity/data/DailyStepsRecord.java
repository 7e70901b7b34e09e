/*
 * Holds one day's totals for a user and device: steps, calorie, distance and active time. The day
 * is given both as a date string and as separate year, month and day numbers, and nothing here
 * keeps the two forms in step.
 */
package com.dorlebex.ble.entity.data;

public class DailyStepsRecord implements java.io.Serializable {
    private String userId;
    private String deviceId;
    private String date;
    private int year;
    private int month;
    private int day;
    /**
     * Gson reads and writes this field under the key totalSteps, so JSON {"totalSteps": 1200} sets
     * step to 1200; calorie, distance and duration map the same way to totalCalorie, totalDistance
     * and totalActiveTime.
     */
    @com.google.gson.annotations.SerializedName("totalSteps")
    private int step;
    @com.google.gson.annotations.SerializedName("totalCalorie")
    private float calorie;
    /**
     * Distance is an int, unlike the float calorie, so a caller holding a fractional distance has
     * to round or truncate it before calling setDistance or the constructor.
     */
    @com.google.gson.annotations.SerializedName("totalDistance")
    private int distance;
    @com.google.gson.annotations.SerializedName("totalActiveTime")
    private int duration;

    public DailyStepsRecord() {
    }

    /**
     * Copies every argument into its field with no validation; year, month and day are adjacent
     * ints, so swapping two of them compiles silently.
     */
    public DailyStepsRecord(String userId, String deviceId, String date, int year, int month, int day, int step, float calorie, int distance, int duration) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.duration = duration;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

}
