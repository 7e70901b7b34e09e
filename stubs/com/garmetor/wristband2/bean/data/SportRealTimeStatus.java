// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.SportRealTimeStatus (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class SportRealTimeStatus {
    private long time;
    private int value;

    public SportRealTimeStatus(long time, int value) {
        this.time = time;
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public SportRealTimeStatus(int value, long time) {
        this(time, value);
    }
}
