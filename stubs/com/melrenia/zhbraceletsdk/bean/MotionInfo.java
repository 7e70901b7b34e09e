// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.MotionInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class MotionInfo {
    private String motionDate;
    private int motionStep;
    private float motionCalorie;
    private float motionDistance;
    private java.util.List<Integer> motionData = new java.util.ArrayList<>();

    public String getMotionDate() {
        return motionDate;
    }

    public void setMotionDate(String motionDate) {
        this.motionDate = motionDate;
    }

    public int getMotionStep() {
        return motionStep;
    }

    public void setMotionStep(int motionStep) {
        this.motionStep = motionStep;
    }

    public float getMotionCalorie() {
        return motionCalorie;
    }

    public void setMotionCalorie(float motionCalorie) {
        this.motionCalorie = motionCalorie;
    }

    public float getMotionDistance() {
        return motionDistance;
    }

    public void setMotionDistance(float motionDistance) {
        this.motionDistance = motionDistance;
    }

    public java.util.List<Integer> getMotionData() {
        return motionData;
    }

    public void setMotionData(java.util.List<Integer> motionData) {
        this.motionData = motionData;
    }

}
