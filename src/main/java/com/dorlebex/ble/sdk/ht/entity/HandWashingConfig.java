/*
 * Holds a hand-washing reminder window in minutes of the day, with an interval and an on/off flag
 * that starts off.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

public class HandWashingConfig implements Serializable {

    /**
     * The defaults give 8 * 60 = 480 and 22 * 60 = 1320 minutes, that is 08:00 to 22:00, with an
     * interval of 30.
     */
    int start = 8 * 60; // 开始时间，单位：分钟
    int end = 22 * 60;   // 结束时间，单位：分钟
    int Intervals = 30; // 间隔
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
