/*
 * Holds one heart-rate value for a user and device, with a date string, a seconds count, a lastDay
 * flag and an optional id, all stored as given.
 */
package com.dorlebex.ble.entity.data;

public class HeartRateRecord implements java.io.Serializable {
    private String userId;
    private String deviceId;
    private boolean lastDay;
    /**
     * Gson maps dateTime to the JSON key date and seconds to secondsOfTime, so {"secondsOfTime":
     * 30} sets seconds to 30; the other fields use their own names.
     */
    @com.google.gson.annotations.SerializedName("date")
    private String dateTime;
    @com.google.gson.annotations.SerializedName("secondsOfTime")
    private int seconds;
    private int heartRate;
    /**
     * Boxed Long, so it stays null until set, while lastDay starts false and the ints start at 0.
     */
    private Long id;

    public HeartRateRecord() {
    }

    public HeartRateRecord(String userId, String deviceId, boolean lastDay, String dateTime, int seconds, int heartRate, Long id) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.lastDay = lastDay;
        this.dateTime = dateTime;
        this.seconds = seconds;
        this.heartRate = heartRate;
        this.id = id;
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

    public boolean isLastDay() {
        return lastDay;
    }

    public void setLastDay(boolean lastDay) {
        this.lastDay = lastDay;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
