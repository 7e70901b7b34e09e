/*
 * Serializable settings for one reminder: type, on/off, start and end, interval, repeat pattern, a
 * minute count, a timestamp, label, do-not-disturb and lunch-break flags, and a value. isOpen,
 * setOpen and isEnabled share the enable field. getStartMinutes, getEndMinutes, getRepeatDays and
 * getTimeMillis return start, end, repeatBits and timestamp unchanged.
 */
package com.dorlebex.ble.entity.cmd;

public class ReminderCommand implements java.io.Serializable {
    private int type;
    private boolean enable;
    private int start;
    private int end;
    private int interval;
    /**
     * Seven characters, all '0', until setRepeatBits replaces it. The setter accepts any string,
     * including null, without checking its length.
     */
    private String repeatBits = "0000000";
    /**
     * Held apart from timestamp; no method here converts between the two.
     */
    private long timeMinutes;
    private long timestamp;
    private String label;
    private boolean notDisturbEnable;
    private boolean lunchBreak;
    private int value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isOpen() {
        return enable;
    }

    /**
     * Writes the same enable field as setEnable, so whichever call comes later wins.
     */
    public void setOpen(boolean open) {
        this.enable = open;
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

    public String getRepeatBits() {
        return repeatBits;
    }

    public void setRepeatBits(String repeatBits) {
        this.repeatBits = repeatBits;
    }

    public long getTimeMinutes() {
        return timeMinutes;
    }

    public void setTimeMinutes(long timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isNotDisturbEnable() {
        return notDisturbEnable;
    }

    public void setNotDisturbEnable(boolean notDisturbEnable) {
        this.notDisturbEnable = notDisturbEnable;
    }

    public boolean isLunchBreak() {
        return lunchBreak;
    }

    public void setLunchBreak(boolean lunchBreak) {
        this.lunchBreak = lunchBreak;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enable;
    }

    /**
     * Returns start as stored, with no unit conversion.
     */
    public int getStartMinutes() {
        return start;
    }

    public int getEndMinutes() {
        return end;
    }

    public String getRepeatDays() {
        return repeatBits;
    }

    /**
     * Returns timestamp as stored, not timeMinutes scaled up.
     */
    public long getTimeMillis() {
        return timestamp;
    }
}
