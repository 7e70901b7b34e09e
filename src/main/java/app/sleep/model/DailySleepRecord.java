/*
 * Plain data holder for one night of sleep. The chart accessors are aliases over the same fields,
 * so setting startTime also changes getStartMinute.
 */
package app.sleep.model;

import java.util.List;

/**
 * One night of the sleep week view: time span in minutes of the day, its segments and the
 * bedtime / wake-up states the user picked (0 = none).
 */
public class DailySleepRecord {
    private String date;
    private int startTime;
    private int endTime;
    /**
     * Raw List, so the element type is not checked when it is set or read.
     */
    private List segments;
    private int wakeUpState;
    private int bedtimeState;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * getStartMinute and getEndMinute return startTime and endTime unchanged, with no conversion.
     */
    public int getStartMinute() {
        return startTime;
    }

    public int getEndMinute() {
        return endTime;
    }

    public List getSegments() {
        return segments;
    }

    public void setSegments(List segments) {
        this.segments = segments;
    }

    public int getWakeUpState() {
        return wakeUpState;
    }

    public void setWakeUpState(int wakeUpState) {
        this.wakeUpState = wakeUpState;
    }

    public int getBedtimeState() {
        return bedtimeState;
    }

    public void setBedtimeState(int bedtimeState) {
        this.bedtimeState = bedtimeState;
    }

    /** Bedtime state icon code. */
    public int getState() {
        // getState reads bedtimeState and getEmotion reads wakeUpState; 0 in either means nothing
        // was picked.
        return bedtimeState;
    }

    /** Wake-up mood code. */
    public int getEmotion() {
        return wakeUpState;
    }
}
