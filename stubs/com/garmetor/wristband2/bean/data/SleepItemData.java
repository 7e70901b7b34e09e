// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.SleepItemData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class SleepItemData {
    private int status;
    private long startTime;
    private long endTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
