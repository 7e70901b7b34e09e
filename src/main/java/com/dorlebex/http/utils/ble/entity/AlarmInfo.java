/*
 * Holds one reminder record as a plain Gson-mapped bean; it is the element type of
 * AlarmInfoRequest.alarmList.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
    /**
     * An int key missing from the JSON reads as 0, which cannot be told apart from a real 0.
     */
    int id;
    int userId;
    int alarmType;
    int delStatus;
    int iconType;
    String title;
    String message;
    int messageType;
    /**
     * period is kept as the raw string; nothing here parses or validates it.
     */
    String period;
    int reminderTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getDelStatus() {
        return delStatus;
    }

    public void setDelStatus(int delStatus) {
        this.delStatus = delStatus;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(int reminderTime) {
        this.reminderTime = reminderTime;
    }

}
