// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.HeartRateData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class HeartRateData {
    private long timeStamp;
    private int heartRate;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

}
