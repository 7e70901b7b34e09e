/*
 * Pairs one day's DailyStepsRecord totals with a list of MotionSample entries. Nothing here checks
 * that the samples add up to the totals, or that the list is non-null.
 */
package com.dorlebex.ble.entity.data;

public class MotionReport implements java.io.Serializable {
    private DailyStepsRecord dailySteps;
    private java.util.List<MotionSample> list;

    public DailyStepsRecord getDailySteps() {
        return dailySteps;
    }

    public void setDailySteps(DailyStepsRecord dailySteps) {
        this.dailySteps = dailySteps;
    }

    public java.util.List<MotionSample> getList() {
        return list;
    }

    public void setList(java.util.List<MotionSample> list) {
        this.list = list;
    }

}
