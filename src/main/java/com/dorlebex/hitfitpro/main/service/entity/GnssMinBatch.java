/*
 * Serializable container for one batch of GNSS samples: a header of scalar fields with a timestamp
 * split into year, month, day, hour and min, plus the GpsPoint list that carries the samples.
 * Every header field is public and also has a getter and setter that read or write it with no
 * checks, so both routes reach the same value.
 */
package com.dorlebex.hitfitpro.main.service.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GnssMinBatch implements Serializable {
    public String cmd;
    public int ctrl;
    public int freq;
    public int index;
    public int num;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int min;

    public List<GpsPoint> getmGnssMinDataList() {
        return mGnssMinDataList;
    }

    public void setmGnssMinDataList(List<GpsPoint> mGnssMinDataList) {
        this.mGnssMinDataList = mGnssMinDataList;
    }

    /**
     * Starts as an empty ArrayList, so getmGnssMinDataList returns a usable list until
     * setmGnssMinDataList replaces it. The setter stores the caller's list reference itself, and
     * passing null makes the getter return null.
     */
    public List<GpsPoint> mGnssMinDataList = new ArrayList<>();

    public String getCmd() {
        return cmd;
    }

    public int getCtrl() {
        return ctrl;
    }

    public int getDay() {
        return day;
    }

    public int getFreq() {
        return freq;
    }

    public int getHour() {
        return hour;
    }

    public int getIndex() {
        return index;
    }

    public int getMin() {
        return min;
    }

    public int getMonth() {
        return month;
    }

    public int getNum() {
        return num;
    }

    public int getYear() {
        return year;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCtrl(int ctrl) {
        this.ctrl = ctrl;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
