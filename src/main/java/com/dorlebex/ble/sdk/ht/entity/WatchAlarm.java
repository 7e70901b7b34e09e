/*
 * Serializable description of one alarm: a type, an hour and minute, a label, a repeat value and
 * an enabled flag. Every setter stores its value as given, with no check that hour or minute are
 * in range. The label may be null, and a new instance starts disabled with every number at zero.
 * The repeat value is an int, so its meaning comes from whoever reads it.
 */
package com.dorlebex.ble.sdk.ht.entity;

public class WatchAlarm implements java.io.Serializable {
    private int type;
    private int hour;
    private int minute;
    private String label;
    private int repeat;
    private boolean enabled;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
