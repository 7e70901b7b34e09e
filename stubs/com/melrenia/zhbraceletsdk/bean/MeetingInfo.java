// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.MeetingInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class MeetingInfo {
    private boolean open;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    public boolean isOpen() {
        return open;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

}
