// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.TodayTotalData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class TodayTotalData {
    private long timeStamp;
    private int step;
    private float distance;
    private float calorie;
    private int deepSleep;
    private int lightSleep;
    private int heartRate;
    private int deltaStep;
    private float deltaDistance;
    private float deltaCalorie;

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

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getDeltaStep() {
        return deltaStep;
    }

    public void setDeltaStep(int deltaStep) {
        this.deltaStep = deltaStep;
    }

    public float getDeltaDistance() {
        return deltaDistance;
    }

    public void setDeltaDistance(float deltaDistance) {
        this.deltaDistance = deltaDistance;
    }

    public float getDeltaCalorie() {
        return deltaCalorie;
    }

    public void setDeltaCalorie(float deltaCalorie) {
        this.deltaCalorie = deltaCalorie;
    }

}
