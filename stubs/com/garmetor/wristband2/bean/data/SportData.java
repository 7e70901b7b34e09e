// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.SportData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class SportData {
    private long timeStamp;
    private int sportType;
    private int duration;
    private float distance;
    private float calories;
    private int steps;
    private java.util.List<SportItem> items;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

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

    public java.util.List<SportItem> getItems() {
        return items;
    }

    public void setItems(java.util.List<SportItem> items) {
        this.items = items;
    }

}
