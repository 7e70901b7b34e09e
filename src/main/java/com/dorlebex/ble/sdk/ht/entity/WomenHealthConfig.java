/*
 * Holds women's health settings: an on/off flag, a date kept as a string, a menstrual length and a
 * period length.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

public class WomenHealthConfig implements Serializable {
    boolean open; // 是否开启
    /**
     * Stored as a plain String with no parsing or format check, and null until setStrDate is
     * called.
     */
    String strDate;
    /**
     * Both lengths default to zero and are stored without checks.
     */
    int menstrualLength; // 经期长短
    int periodLength; // 月经周期

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public String getStrDate() {
        return strDate;
    }

    public boolean isOpen() {
        return open;
    }

    public void setMenstrualLength(int menstrualLength) {
        this.menstrualLength = menstrualLength;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }
}
