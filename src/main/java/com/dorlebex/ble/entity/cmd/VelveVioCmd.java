/*
 * Serializable cycle settings: the last period date as a string, the menstrual and period lengths,
 * and a reminder flag.
 */
package com.dorlebex.ble.entity.cmd;

public class VelveVioCmd implements java.io.Serializable {
    /**
     * Kept as the caller's string; no format is parsed or checked.
     */
    private String lastMenstruation;
    /**
     * menstrualLength and periodLength are separate counts, and neither is checked against the
     * other.
     */
    private int menstrualLength;
    private int periodLength;
    /**
     * Starts false, and the lengths start at 0, until their setters run.
     */
    private boolean reminderEnabled;

    public String getLastMenstruation() {
        return lastMenstruation;
    }

    public void setLastMenstruation(String lastMenstruation) {
        this.lastMenstruation = lastMenstruation;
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

    public boolean isReminderEnabled() {
        return reminderEnabled;
    }

    public void setReminderEnabled(boolean reminderEnabled) {
        this.reminderEnabled = reminderEnabled;
    }
}
