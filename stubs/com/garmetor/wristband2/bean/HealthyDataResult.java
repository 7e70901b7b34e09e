// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.HealthyDataResult (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class HealthyDataResult {
    private int heartRate;
    private int oxygen;
    private int diastolicPressure;
    private int systolicPressure;
    private int respiratoryRate;
    private float temperatureWrist;
    private float temperatureBody;
    private int pressure;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getOxygen() {
        return oxygen;
    }

    public void setOxygen(int oxygen) {
        this.oxygen = oxygen;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public void setDiastolicPressure(int diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public void setSystolicPressure(int systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public int getRespiratoryRate() {
        return respiratoryRate;
    }

    public void setRespiratoryRate(int respiratoryRate) {
        this.respiratoryRate = respiratoryRate;
    }

    public float getTemperatureWrist() {
        return temperatureWrist;
    }

    public void setTemperatureWrist(float temperatureWrist) {
        this.temperatureWrist = temperatureWrist;
    }

    public float getTemperatureBody() {
        return temperatureBody;
    }

    public void setTemperatureBody(float temperatureBody) {
        this.temperatureBody = temperatureBody;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

}
