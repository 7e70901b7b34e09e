/*
 * Serializable targets for steps, kilocalories and distance, with an update time. There is no
 * no-argument constructor, so every instance starts from explicit targets.
 */
package com.dorlebex.ble.entity.cmd;

public class SportGoal implements java.io.Serializable {
    private int step;
    private int kcals;
    private int distance;
    /**
     * A long stored as given; no clock is read here.
     */
    private long updateTime;

    /**
     * Leaves updateTime at 0. Use the four-value form or setUpdateTime to record when the goal
     * changed.
     */
    public SportGoal(int step, int kcals, int distance) {
        this.step = step;
        this.kcals = kcals;
        this.distance = distance;
    }

    public SportGoal(int step, int kcals, int distance, long updateTime) {
        this.step = step;
        this.kcals = kcals;
        this.distance = distance;
        this.updateTime = updateTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getKcals() {
        return kcals;
    }

    public void setKcals(int kcals) {
        this.kcals = kcals;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
