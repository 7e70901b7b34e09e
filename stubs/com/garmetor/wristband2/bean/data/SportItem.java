// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.SportItem (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class SportItem {
    private int duration;
    private float distance;
    private float calories;
    private int steps;
    private int heartRate;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

}
