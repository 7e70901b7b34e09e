// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.OxygenData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class OxygenData {
    private long timeStamp;
    private int oxygen;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

}
