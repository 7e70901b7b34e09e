/*
 * Serializable step, calorie and distance targets with a timestamp. The four-value constructor
 * fills everything at once; the empty one leaves all four at 0 for the setters to fill.
 */
package com.dorlebex.ble.entity.cmd;

public class ExerciseTargetCommand implements java.io.Serializable {
    private int step;
    private int calorie;
    private int distance;
    /**
     * Stored as given, with no unit conversion anywhere in this class.
     */
    private long timestamp;

    public ExerciseTargetCommand() {
    }

    public ExerciseTargetCommand(int step, int calorie, int distance, long timestamp) {
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.timestamp = timestamp;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
