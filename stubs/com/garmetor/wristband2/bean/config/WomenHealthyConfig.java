// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.config.WomenHealthyConfig (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.config;

public class WomenHealthyConfig implements com.garmetor.wristband2.bean.BytesEnabled {
    private int mode;
    private int remindTime;
    private int menstruationAdvance;
    private int menstruationCycle = 28;
    private int menstruationDuration = 5;
    private int menstruationEndDay;
    private java.util.Date menstruationLatest;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(int remindTime) {
        this.remindTime = remindTime;
    }

    public int getMenstruationAdvance() {
        return menstruationAdvance;
    }

    public void setMenstruationAdvance(int menstruationAdvance) {
        this.menstruationAdvance = menstruationAdvance;
    }

    public int getMenstruationCycle() {
        return menstruationCycle;
    }

    public void setMenstruationCycle(int menstruationCycle) {
        this.menstruationCycle = menstruationCycle;
    }

    public int getMenstruationDuration() {
        return menstruationDuration;
    }

    public void setMenstruationDuration(int menstruationDuration) {
        this.menstruationDuration = menstruationDuration;
    }

    public int getMenstruationEndDay() {
        return menstruationEndDay;
    }

    public void setMenstruationEndDay(int menstruationEndDay) {
        this.menstruationEndDay = menstruationEndDay;
    }

    public java.util.Date getMenstruationLatest() {
        return menstruationLatest;
    }

    public void setMenstruationLatest(java.util.Date menstruationLatest) {
        this.menstruationLatest = menstruationLatest;
    }

    @Override
    public byte[] getBytes() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        if (menstruationLatest != null) c.setTime(menstruationLatest);
        return new byte[]{(byte) mode, (byte) (remindTime >> 8), (byte) remindTime, (byte) menstruationAdvance, (byte) menstruationCycle,
                (byte) menstruationDuration, (byte) menstruationEndDay, (byte) (c.get(java.util.Calendar.YEAR) - 2000),
                (byte) (c.get(java.util.Calendar.MONTH) + 1), (byte) c.get(java.util.Calendar.DAY_OF_MONTH)};
    }
}
