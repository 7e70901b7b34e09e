// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.config.NotDisturbConfig (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.config;

public class NotDisturbConfig implements com.garmetor.wristband2.bean.BytesEnabled {
    private boolean enable;
    private boolean enableAllDay;
    private int start = 22 * 60;
    private int end = 8 * 60;

    public boolean isEnable() {
        return enable;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnableAllDay() {
        return enableAllDay;
    }

    public boolean getEnableAllDay() {
        return enableAllDay;
    }

    public void setEnableAllDay(boolean enableAllDay) {
        this.enableAllDay = enableAllDay;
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

    @Override
    public byte[] getBytes() {
        // switch byte: bit 0 the period switch, bit 1 the all-day switch
        return new byte[]{(byte) ((enable ? 1 : 0) | (enableAllDay ? 2 : 0)), (byte) (start >> 8), (byte) start, (byte) (end >> 8), (byte) end};
    }
}
