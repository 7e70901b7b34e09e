/*
 * Gson maps each field by its exact name, so this class defines the JSON keys of the upload. It
 * groups step and activity totals, heart-rate figures and sleep times, with no logic between them.
 * The date is a String here but a long in DayData, and this class checks the format of neither the
 * date nor the times.
 */
package com.dorlebex.http.utils.daily.entity;

import java.io.Serializable;

/**
 * One day of a user on a band, as sent to data/day/add.
 */
public class DayDataItem implements Serializable {
    /**
     * id, userId and deviceId default to 0 when not set, and Gson still writes the 0, so an unset
     * id is sent as 0 rather than left out.
     */
    int id;
    int userId;
    int deviceId;
    String date;
    int steps;
    /**
     * calorie is the only float in the record, while DayData.calorie is an int; casting from this
     * one to that one truncates toward zero, so 123.9 becomes 123.
     */
    float calorie;
    int distance;
    int sportTime;
    /**
     * The four heart-rate figures sit side by side, and nothing here keeps minHeartrate at or
     * below avgHeartrate or avgHeartrate at or below maxHeartrate.
     */
    int avgHeartrate;
    int maxHeartrate;
    int minHeartrate;
    int midHeartrate;
    /**
     * startTime, endTime and totalTime are separate ints, and totalTime is not computed from the
     * other two here.
     */
    int startTime;
    int endTime;
    int totalTime;
    /**
     * The four sleep phases are neither summed nor compared with totalTime in this class.
     */
    int deepSleepTime;
    int lightSleepTime;
    int remSleepTime;
    int awakeSleepTime;
    /**
     * This class neither limits nor explains the values of the two status ints.
     */
    int bedtimeStatus;
    int wakeUpStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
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

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getAvgHeartrate() {
        return avgHeartrate;
    }

    public void setAvgHeartrate(int avgHeartrate) {
        this.avgHeartrate = avgHeartrate;
    }

    public int getMaxHeartrate() {
        return maxHeartrate;
    }

    public void setMaxHeartrate(int maxHeartrate) {
        this.maxHeartrate = maxHeartrate;
    }

    public int getMinHeartrate() {
        return minHeartrate;
    }

    public void setMinHeartrate(int minHeartrate) {
        this.minHeartrate = minHeartrate;
    }

    public int getMidHeartrate() {
        return midHeartrate;
    }

    public void setMidHeartrate(int midHeartrate) {
        this.midHeartrate = midHeartrate;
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

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public int getRemSleepTime() {
        return remSleepTime;
    }

    public void setRemSleepTime(int remSleepTime) {
        this.remSleepTime = remSleepTime;
    }

    public int getAwakeSleepTime() {
        return awakeSleepTime;
    }

    public void setAwakeSleepTime(int awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
    }

    public int getBedtimeStatus() {
        return bedtimeStatus;
    }

    public void setBedtimeStatus(int bedtimeStatus) {
        this.bedtimeStatus = bedtimeStatus;
    }

    public int getWakeUpStatus() {
        return wakeUpStatus;
    }

    public void setWakeUpStatus(int wakeUpStatus) {
        this.wakeUpStatus = wakeUpStatus;
    }

}
