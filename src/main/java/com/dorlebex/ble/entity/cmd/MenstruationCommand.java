/*
 * Serializable cycle settings: an on/off flag, cycle and duration counts, and the latest start
 * date. They start as false, 0 and null.
 */
package com.dorlebex.ble.entity.cmd;

public class MenstruationCommand implements java.io.Serializable {
    private boolean enabled;
    private int cycle;
    private int duration;
    /**
     * Null until set. The getter returns this same Date object, so changing that object alters the
     * stored value.
     */
    private java.util.Date latestDate;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public java.util.Date getLatestDate() {
        return latestDate;
    }

    public void setLatestDate(java.util.Date latestDate) {
        this.latestDate = latestDate;
    }

}
