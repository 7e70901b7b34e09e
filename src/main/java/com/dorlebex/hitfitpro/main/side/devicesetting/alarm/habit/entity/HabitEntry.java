/*
 * Holds one habit entry as a plain mutable record: every field has a getter and a setter, and no
 * setter checks its value, so whatever is passed in is stored as it is. It implements
 * Serializable, and every field is a primitive or a String, so default Java serialization covers
 * the whole object.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.entity;

import java.io.Serializable;

public class HabitEntry implements Serializable {
    /**
     * Fields have package access, so code in the same package can read and write them without
     * going through the accessors.
     */
    long id;
    /**
     * Starts as seven '0' characters instead of null, so getRepeat on a new entry never returns
     * null until setRepeat stores one; setRepeat checks neither length nor content.
     */
    String repeat = "0000000";
    int startTime;
    int endTime;
    int allDay;
    String message;
    int achievted;
    int maxAchieveted;
    int type;
    long createTime;
    long updateTime;
    boolean enable;

    public int getAchievted() {
        return achievted;
    }

    public int getAllDay() {
        return allDay;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public long getId() {
        return id;
    }

    public int getMaxAchieveted() {
        return maxAchieveted;
    }

    public String getMessage() {
        return message;
    }

    public String getRepeat() {
        return repeat;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAchievted(int achievted) {
        this.achievted = achievted;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaxAchieveted(int maxAchieveted) {
        this.maxAchieveted = maxAchieveted;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
