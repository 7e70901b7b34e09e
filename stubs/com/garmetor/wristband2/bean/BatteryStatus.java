// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.BatteryStatus (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class BatteryStatus {
    private int status;
    private int percentage;
    private boolean charging;

    public BatteryStatus() {
    }

    public BatteryStatus(int status, int percentage, boolean charging) {
        this.status = status;
        this.percentage = percentage;
        this.charging = charging;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public boolean isCharging() {
        return charging;
    }

    public boolean getCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

}
