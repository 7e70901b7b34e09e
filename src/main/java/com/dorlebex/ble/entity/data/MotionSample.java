/*
 * Holds one activity interval: a type code, step, calorie and distance counts, start and end
 * times, and an active time, all stored as given.
 */
package com.dorlebex.ble.entity.data;

public class MotionSample implements java.io.Serializable {
    private int type;
    /**
     * Gson uses stepsCount, calorieCount, distanceCount and activeTime as the JSON keys for step,
     * calorie, distance and duration; type, startTime and endTime keep their own names.
     */
    @com.google.gson.annotations.SerializedName("stepsCount")
    private int step;
    @com.google.gson.annotations.SerializedName("calorieCount")
    private float calorie;
    @com.google.gson.annotations.SerializedName("distanceCount")
    private int distance;
    private int startTime;
    private int endTime;
    /**
     * duration is stored separately and never computed as endTime minus startTime, so a sample
     * with startTime 100 and endTime 160 may still carry any duration.
     */
    @com.google.gson.annotations.SerializedName("activeTime")
    private int duration;

    public MotionSample() {
    }

    public MotionSample(int type, int step, float calorie, int distance, int startTime, int endTime, int duration) {
        this.type = type;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

}
