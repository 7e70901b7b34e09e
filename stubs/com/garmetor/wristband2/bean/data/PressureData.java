// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.PressureData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class PressureData {
    private long timeStamp;
    private int pressure;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

}
