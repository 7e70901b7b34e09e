// Stands in for the Dalvanex BLE SDK class com.dalvanex.blesdk.decode.entity.sport.SportModeBean (not on Maven Central): a plain data holder.
package com.dalvanex.blesdk.decode.entity.sport;

public class SportModeBean {
    private String date;
    private String beginDateTime;
    private String endDateTime;
    private int modeType;
    private int step;
    private int calorie;
    private int distance;
    private int heartRateAvg;
    private int heartRateMax;
    private int heartRateMin;
    private int takeMinutes;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    public void setHeartRateMax(int heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public int getHeartRateMin() {
        return heartRateMin;
    }

    public void setHeartRateMin(int heartRateMin) {
        this.heartRateMin = heartRateMin;
    }

    public int getTakeMinutes() {
        return takeMinutes;
    }

    public void setTakeMinutes(int takeMinutes) {
        this.takeMinutes = takeMinutes;
    }

}
