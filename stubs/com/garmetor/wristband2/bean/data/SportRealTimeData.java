// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.SportRealTimeData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class SportRealTimeData {
    private int sportTimeId;
    private int step;
    private int heartRate;

    public int getSportTimeId() {
        return sportTimeId;
    }

    public void setSportTimeId(int sportTimeId) {
        this.sportTimeId = sportTimeId;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

}
