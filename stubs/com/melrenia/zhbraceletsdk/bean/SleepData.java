// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.SleepData (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class SleepData {
    private String startTime;
    private String sleep_type;
    private int minutes;
    private int status;
    private int value;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSleep_type() {
        return sleep_type;
    }

    public void setSleep_type(String sleep_type) {
        this.sleep_type = sleep_type;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
