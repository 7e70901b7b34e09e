// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.SleepInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class SleepInfo {
    private String sleepDate;
    private int sleepTotalTime;
    private int sleepDeepTime;
    private int sleepLightTime;
    private int sleepStayupTime;
    private int sleepWakingNumber;
    private int totalTime;
    private java.util.List<SleepData> sleepData = new java.util.ArrayList<>();

    public String getSleepDate() {
        return sleepDate;
    }

    public void setSleepDate(String sleepDate) {
        this.sleepDate = sleepDate;
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public void setSleepTotalTime(int sleepTotalTime) {
        this.sleepTotalTime = sleepTotalTime;
    }

    public int getSleepDeepTime() {
        return sleepDeepTime;
    }

    public void setSleepDeepTime(int sleepDeepTime) {
        this.sleepDeepTime = sleepDeepTime;
    }

    public int getSleepLightTime() {
        return sleepLightTime;
    }

    public void setSleepLightTime(int sleepLightTime) {
        this.sleepLightTime = sleepLightTime;
    }

    public int getSleepStayupTime() {
        return sleepStayupTime;
    }

    public void setSleepStayupTime(int sleepStayupTime) {
        this.sleepStayupTime = sleepStayupTime;
    }

    public int getSleepWakingNumber() {
        return sleepWakingNumber;
    }

    public void setSleepWakingNumber(int sleepWakingNumber) {
        this.sleepWakingNumber = sleepWakingNumber;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public java.util.List<SleepData> getSleepData() {
        return sleepData;
    }

    public void setSleepData(java.util.List<SleepData> sleepData) {
        this.sleepData = sleepData;
    }

}
