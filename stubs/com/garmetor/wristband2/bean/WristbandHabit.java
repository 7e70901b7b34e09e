// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.WristbandHabit (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class WristbandHabit {
    private int habitId;
    private int habitType;
    private String habitName;
    private java.util.Date startTime;
    private int duration;
    private int repeat;
    private int state;
    private int reachGoalDays;
    private int maxReachGoalDays;
    private int taskDays;
    private int associatedFunction;
    private int remindDuration;
    private int remindAdvance;

    public int getHabitId() {
        return habitId;
    }

    public void setHabitId(int habitId) {
        this.habitId = habitId;
    }

    public int getHabitType() {
        return habitType;
    }

    public void setHabitType(int habitType) {
        this.habitType = habitType;
    }

    public String getHabitName() {
        return habitName;
    }

    public void setHabitName(String habitName) {
        this.habitName = habitName;
    }

    public java.util.Date getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Date startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getReachGoalDays() {
        return reachGoalDays;
    }

    public void setReachGoalDays(int reachGoalDays) {
        this.reachGoalDays = reachGoalDays;
    }

    public int getMaxReachGoalDays() {
        return maxReachGoalDays;
    }

    public void setMaxReachGoalDays(int maxReachGoalDays) {
        this.maxReachGoalDays = maxReachGoalDays;
    }

    public int getTaskDays() {
        return taskDays;
    }

    public void setTaskDays(int taskDays) {
        this.taskDays = taskDays;
    }

    public int getAssociatedFunction() {
        return associatedFunction;
    }

    public void setAssociatedFunction(int associatedFunction) {
        this.associatedFunction = associatedFunction;
    }

    public int getRemindDuration() {
        return remindDuration;
    }

    public void setRemindDuration(int remindDuration) {
        this.remindDuration = remindDuration;
    }

    public int getRemindAdvance() {
        return remindAdvance;
    }

    public void setRemindAdvance(int remindAdvance) {
        this.remindAdvance = remindAdvance;
    }

}
