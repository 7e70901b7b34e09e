/*
 * Holds one medal for the medal screens and is Serializable so it can travel as an Intent extra to
 * the detail screen. type matches the owning group's type, number locates the medal on click, and
 * has sets both its opacity and whether it opens.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity;

import java.io.Serializable;

public class MedalEntity implements Serializable {
    int type;
    int level = 0;
    int number;
    /**
     * Milliseconds as fed to Calendar.setTimeInMillis.
     */
    long time;
    String medalContent;

    //是否已经获取
    boolean has;

    public int getLevel() {
        return level;
    }

    public String getMedalContent() {
        return medalContent;
    }

    public int getNumber() {
        return number;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMedalContent(String medalContent) {
        this.medalContent = medalContent;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
