/*
 * Serializable settings holder made of an on/off flag and three integers: start, end and interval.
 * Each field has a plain getter and setter. Nothing checks ranges, and nothing checks that start
 * comes before end, so callers must supply values the receiving side accepts. A new instance
 * starts disabled with all three numbers at zero.
 */
package com.dorlebex.ble.sdk.ht.entity;

public class HealthConfig implements java.io.Serializable {
    private boolean enable;
    private int start;
    private int end;
    private int interval;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

}
