/*
 * Pairs one SleepRecord summary with its list of SleepSegment slices. Either may be null, and the
 * two are not checked against each other.
 */
package com.dorlebex.ble.entity.data;

public class SleepWrapper implements java.io.Serializable {
    private SleepRecord sleep;
    private java.util.List<SleepSegment> list;

    public SleepRecord getSleep() {
        return sleep;
    }

    public void setSleep(SleepRecord sleep) {
        this.sleep = sleep;
    }

    public java.util.List<SleepSegment> getList() {
        return list;
    }

    public void setList(java.util.List<SleepSegment> list) {
        this.list = list;
    }

}
