// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.data.BloodPressureMeasureData (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.data;

public class BloodPressureMeasureData {
    private long timeStamp;
    private int sbp;
    private int dbp;
    private int heartRate;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getSbp() {
        return sbp;
    }

    public void setSbp(int sbp) {
        this.sbp = sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public void setDbp(int dbp) {
        this.dbp = dbp;
    }

}
