/*
 * Serializable holder for a calendar date (year, month, day) with a start and end index, written
 * and read only through plain setters and getters. The class does not check any of the values or
 * say whether end_index is inclusive.
 */
package com.dorlebex.hitfitpro.main.entity;

/**
 * Index range of stored GPS batches of one day, as reported by the watch.
 */
public class ActivityRange implements java.io.Serializable {

    private int year;
    private int month;
    private int day;
    /**
     * Nothing enforces start_index <= end_index; readers must handle any order.
     */
    private int start_index;
    private int end_index;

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

    public int getStart_index() {
        return start_index;
    }

    public void setStart_index(int start_index) {
        this.start_index = start_index;
    }

    public int getEnd_index() {
        return end_index;
    }

    public void setEnd_index(int end_index) {
        this.end_index = end_index;
    }
}
