// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.ExerciseTarget (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class ExerciseTarget {
    private int type;
    private int target;
    private long time;
    private int flag;
    private int step;
    private int calorie;
    private int distance;
    private long timestamp;

    public ExerciseTarget() {
    }

    public ExerciseTarget(int type, int target, long time, int flag) {
        this.type = type;
        this.target = target;
        this.time = time;
        this.flag = flag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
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
