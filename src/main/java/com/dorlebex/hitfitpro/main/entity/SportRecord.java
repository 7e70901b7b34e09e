/*
 * Mutable record of one sport session: date, start time and end time strings, a float distance,
 * integer duration, calories and type, plus title, subtitle and note text. All fields are public,
 * and each has a getter and a setter that read or write it directly. The time strings are not
 * parsed and the numbers are not checked, so keeping start, end and duration consistent is left to
 * callers.
 */
package com.dorlebex.hitfitpro.main.entity;

public class SportRecord {

    public String date;

    public String endTime;

    public String startTime;

    public float distance;

    public int duration;

    public int calories;

    public String title;

    public String subtitle;

    /**
     * A plain int; nothing in this class ties it to an enum or range.
     */
    public int type;

    public String note;

    public int getDuration() {
        return duration;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getCalories() {
        return calories;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public float getDistance() {
        return distance;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(int type) {
        this.type = type;
    }
}
