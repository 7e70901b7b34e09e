/*
 * Summary of one day read by Gson: a long date, activity totals and sleep times, all ints. Unlike
 * DayDataItem, it holds no ids or heart rates, its date is a long rather than a String, and its
 * calorie is an int rather than a float.
 */
package com.dorlebex.http.utils.user.entity;

import java.io.Serializable;

public class DayData implements Serializable {
    /**
     * Any key absent from the JSON leaves its field at 0, so a 0 cannot tell a missing value from
     * a real zero.
     */
    long date;
    int steps;
    int calorie;
    int distance;
    int sportTime;
    int startTime;
    int endTime;
    /**
     * totalTime is stored as given and is not derived from startTime and endTime or from the sleep
     * phases, so phases of 3, 2 and 1 do not force a total of 6.
     */
    int totalTime;
    int deepSleepTime;
    int lightSleepTime;
    /**
     * There is no REM field here, unlike DayDataItem, so Gson ignores a remSleepTime key in the
     * JSON.
     */
    int awakeSleepTime;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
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

    public int getAwakeSleepTime() {
        return awakeSleepTime;
    }

    public void setAwakeSleepTime(int awakeSleepTime) {
        this.awakeSleepTime = awakeSleepTime;
    }

}
