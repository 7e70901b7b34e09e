/*
 * Holds one slice of a sleep period: an id, start and end times, and a type code.
 */
package com.dorlebex.ble.entity.data;

public class SleepSegment implements java.io.Serializable {
    /**
     * A primitive long, so it is 0 rather than null until set.
     */
    private long id;
    private int startTime;
    private int endTime;
    /**
     * Gson reads and writes type under the key sleepStatus, so {"sleepStatus": 2} sets type to 2.
     */
    @com.google.gson.annotations.SerializedName("sleepStatus")
    private int type;

    public SleepSegment() {
    }

    public SleepSegment(long id, int startTime, int endTime, int type) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
