/*
 * Serializable record of one calendar event: its id, its event and confirm times, a separate
 * year/month/day split, and the ReminderCommand it targets. Every field is set on its own, and
 * nothing here keeps the times and the date parts in step.
 */
package com.dorlebex.ble.entity.cmd;

public class CalendarData implements java.io.Serializable {
    private int eventId;
    private long eventTime;
    private long confirmTime;
    private int year;
    private int month;
    private int day;
    /**
     * Null until setTarget runs. It is serialized with this object, and ReminderCommand is itself
     * Serializable, so the whole graph can be written.
     */
    private ReminderCommand target;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public long getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(long confirmTime) {
        this.confirmTime = confirmTime;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public ReminderCommand getTarget() {
        return target;
    }

    public void setTarget(ReminderCommand target) {
        this.target = target;
    }

}
