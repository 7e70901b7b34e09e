/*
 * Holds a drinking reminder: an on/off flag plus start, end and interval values, all zero and off
 * until set.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

public class DrinkConfig implements Serializable {

    int start = 0; // 开始时间
    int end = 0;   // 结束时间
    int Intervals = 0; // 间隔
    boolean open; // 是否开启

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

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Writes the capitalised field Intervals with no range check, so zero or negative values are
     * stored as given.
     */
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
