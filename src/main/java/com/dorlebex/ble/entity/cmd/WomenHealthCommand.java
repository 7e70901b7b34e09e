/*
 * Serializable cycle settings: the last period date as a string, the menstrual and period lengths,
 * and a smart flag.
 */
package com.dorlebex.ble.entity.cmd;

public class WomenHealthCommand implements java.io.Serializable {
    /**
     * Stored as given; no date format is parsed or checked here.
     */
    private String lastDate;
    private int menstrualLength;
    private int periodLength;
    /**
     * Starts false, and the lengths start at 0, until set.
     */
    private boolean smart;

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public boolean isSmart() {
        return smart;
    }

    public void setSmart(boolean smart) {
        this.smart = smart;
    }

}
