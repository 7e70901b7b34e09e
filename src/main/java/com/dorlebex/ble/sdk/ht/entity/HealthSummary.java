/*
 * Collects the figures of one health or sport record: steps, calories, distance, duration, sleep,
 * heart-rate values, a sport type, a text label and a long record time. Every field is public and
 * has a getter, and all but sleepMinutes and label also have a setter, so callers may fill a
 * record either through the fields or through the setters.
 */
package com.dorlebex.ble.sdk.ht.entity;

public class HealthSummary {

    public int steps;
    public int heartRate;
    public int sleepQuality;
    public int calories;

    public int durationMinutes;

    /**
     * This field has a getter but no setter, so it can only be filled through the public field.
     */
    public int sleepMinutes;
    public int minHeartRate;
    public int maxHeartRate;
    /**
     * heartRate is kept apart from the min, max and average values; nothing here derives one from
     * the others or checks that min, average and max are in order.
     */
    public int heartRateAvg;

    public int sportType;

    /**
     * The label has a getter but no setter; assign the public field to set it, otherwise it stays
     * null.
     */
    public String label;

    public int distance;

    /**
     * Stored as a long and copied as given; no conversion happens here.
     */
    public long recordTime;

    public int getSleepMinutes() {
        return sleepMinutes;
    }

    public int getSteps() {
        return steps;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getSleepQuality() {
        return sleepQuality;
    }

    public String getLabel() {
        return label;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public int getCalories() {
        return calories;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public int getSportType() {
        return sportType;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public int getDistance() {
        return distance;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setSleepQuality(int sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
