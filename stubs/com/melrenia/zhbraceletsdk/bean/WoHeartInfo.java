// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.WoHeartInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class WoHeartInfo {
    private String woHeartDate;
    private int woHeartSleepMax;
    private int woHeartSleepMin;
    private int woHeartSleepAvg;
    private int woHeartDayMax;
    private int woHeartDayMin;
    private int woHeartDayAvg;
    private int woHeartRecent;
    private java.util.List<Integer> woHeartData = new java.util.ArrayList<>();

    public String getWoHeartDate() {
        return woHeartDate;
    }

    public void setWoHeartDate(String woHeartDate) {
        this.woHeartDate = woHeartDate;
    }

    public int getWoHeartSleepMax() {
        return woHeartSleepMax;
    }

    public void setWoHeartSleepMax(int woHeartSleepMax) {
        this.woHeartSleepMax = woHeartSleepMax;
    }

    public int getWoHeartSleepMin() {
        return woHeartSleepMin;
    }

    public void setWoHeartSleepMin(int woHeartSleepMin) {
        this.woHeartSleepMin = woHeartSleepMin;
    }

    public int getWoHeartSleepAvg() {
        return woHeartSleepAvg;
    }

    public void setWoHeartSleepAvg(int woHeartSleepAvg) {
        this.woHeartSleepAvg = woHeartSleepAvg;
    }

    public int getWoHeartDayMax() {
        return woHeartDayMax;
    }

    public void setWoHeartDayMax(int woHeartDayMax) {
        this.woHeartDayMax = woHeartDayMax;
    }

    public int getWoHeartDayMin() {
        return woHeartDayMin;
    }

    public void setWoHeartDayMin(int woHeartDayMin) {
        this.woHeartDayMin = woHeartDayMin;
    }

    public int getWoHeartDayAvg() {
        return woHeartDayAvg;
    }

    public void setWoHeartDayAvg(int woHeartDayAvg) {
        this.woHeartDayAvg = woHeartDayAvg;
    }

    public int getWoHeartRecent() {
        return woHeartRecent;
    }

    public void setWoHeartRecent(int woHeartRecent) {
        this.woHeartRecent = woHeartRecent;
    }

    public java.util.List<Integer> getWoHeartData() {
        return woHeartData;
    }

    public void setWoHeartData(java.util.List<Integer> woHeartData) {
        this.woHeartData = woHeartData;
    }

}
