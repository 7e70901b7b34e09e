/*
 * Holds a sedentary reminder: start and end times, an interval, an on/off flag and a lunch-break
 * flag, all zero or false until set.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

public class SedentaryConfig2 implements Serializable {

    /**
     * StartTime and EndTime are capitalised, so setStartTime and setEndTime assign them without
     * this; no check keeps the start before the end.
     */
    int StartTime = 0; // 开始时间
    int EndTime = 0;   // 结束时间
    int interval = 0; // 间隔
    boolean open; // 是否开启
    boolean lunchBreak; // 是否午休

    public int getEndTime() {
        return EndTime;
    }

    public int getInterval() {
        return interval;
    }

    public int getStartTime() {
        return StartTime;
    }

    public boolean isLunchBreak() {
        return lunchBreak;
    }

    public boolean isOpen() {
        return open;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setLunchBreak(boolean lunchBreak) {
        this.lunchBreak = lunchBreak;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStartTime(int startTime) {
        StartTime = startTime;
    }
}
