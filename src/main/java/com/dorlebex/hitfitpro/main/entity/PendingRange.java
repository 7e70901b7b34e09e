/*
 * Serializable value that pairs a date string with a start and an exclusive end index. It is built
 * either with the three-argument constructor or empty and then filled through setters.
 */
package com.dorlebex.hitfitpro.main.entity;

/**
 * A requested record range of a date that is not fully received yet; endIndex is exclusive.
 */
public class PendingRange implements java.io.Serializable {

    private String date;
    private int startIndex;
    /**
     * Exclusive end: start 10 and end 15 cover records 10 to 14, which is five records. Equal
     * indexes mean nothing is pending, and the class does not check the order.
     */
    private int endIndex;

    public PendingRange() {
    }

    public PendingRange(String date, int startIndex, int endIndex) {
        this.date = date;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
