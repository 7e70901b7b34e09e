/*
 * Mutable holder for one activity's summary: title, subtitle and note text, a unit string, and
 * integer distance, steps, duration, calories, heart rate and maximum heart rate. Every field is
 * public, and the accessors store or return values unchanged, with no validation or unit
 * conversion. Callers must therefore agree among themselves on what the unit string names and what
 * each integer measures.
 */
package com.dorlebex.hitfitpro.main.entity;

public class ActivitySummary {

    public String title;

    public String unit;

    /**
     * Stored as an int, so a caller holding a fractional distance has to convert it first;
     * SportRecord keeps its distance as a float.
     */
    public int distance;

    public int steps;

    public int duration;

    public int calories;

    public int maxHeartRate;

    public int heartRate;

    public String subtitle;

    public String note;

    public int getHeartRate() {
        return heartRate;
    }

    public int getDuration() {
        return duration;
    }

    public String getUnit() {
        return unit;
    }

    public int getDistance() {
        return distance;
    }

    public int getSteps() {
        return steps;
    }

    public int getCalories() {
        return calories;
    }

    public String getTitle() {
        return title;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
