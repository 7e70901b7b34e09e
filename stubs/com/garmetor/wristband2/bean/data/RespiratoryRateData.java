// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.RespiratoryRateData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class RespiratoryRateData {
    private long timeStamp;
    private int rate;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

}
