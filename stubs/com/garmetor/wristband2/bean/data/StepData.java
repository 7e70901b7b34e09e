// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.StepData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class StepData {
    private long timeStamp;
    private int step;
    private float distance;
    private float calories;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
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

}
