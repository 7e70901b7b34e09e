// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.config.SedentaryConfig (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.config;

public class SedentaryConfig implements com.garmetor.wristband2.bean.BytesEnabled {
    private boolean enable;
    private boolean notDisturbEnable;
    private int start = 8 * 60;
    private int end = 22 * 60;
    private int interval = 60;

    public boolean isEnable() {
        return enable;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isNotDisturbEnable() {
        return notDisturbEnable;
    }

    public boolean getNotDisturbEnable() {
        return notDisturbEnable;
    }

    public void setNotDisturbEnable(boolean notDisturbEnable) {
        this.notDisturbEnable = notDisturbEnable;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    @Override
    public byte[] getBytes() {
        return new byte[]{(byte) ((enable ? 1 : 0) | (notDisturbEnable ? 2 : 0)), (byte) (start >> 8), (byte) start, (byte) (end >> 8), (byte) end, (byte) interval};
    }
}
