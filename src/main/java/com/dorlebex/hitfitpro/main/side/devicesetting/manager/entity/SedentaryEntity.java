/*
 * Holds an on/off flag, start and end integers, an interval and a lunch-break flag, defaulting to
 * off, 480, 1320, 30 and false.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

public class SedentaryEntity implements Serializable {
    boolean open;
    int StartTime = 480;
    int EndTime = 1320;
    int interval = 30;
    /**
     * Defaults to false, as does open, since neither is initialised.
     */
    boolean lunchBreak;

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

    /**
     * Setters store values as given; no check keeps EndTime after StartTime or the interval
     * positive.
     */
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
