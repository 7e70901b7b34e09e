/*
 * Holds an on/off flag and start, end and interval integers, defaulting to off, 480, 1320 and 30,
 * matching DrinkEntity and DisturbEntity.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity;

import java.io.Serializable;

public class HandWashEntity implements Serializable {
    boolean open;
    int start = 480;
    int end = 1320;
    int Intervals = 30;

    public int getEnd() {
        return end;
    }

    public int getIntervals() {
        return Intervals;
    }

    public int getStart() {
        return start;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Values are stored exactly as passed, with no range or ordering check between start, end and
     * interval.
     */
    public void setEnd(int end) {
        this.end = end;
    }

    public void setIntervals(int intervals) {
        Intervals = intervals;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
