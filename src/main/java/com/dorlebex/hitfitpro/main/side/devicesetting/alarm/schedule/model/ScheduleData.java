/*
 * Holds one weekday entry for a week selection: a display name and a selected flag, both of which
 * can be changed after construction.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model;

import java.io.Serializable;

/**
 * 对应周
 *
 */
public class ScheduleData implements Serializable {
    //周名称
    private String weekName;
    //周默认选中  true:选中
    private boolean isFlag;

    public ScheduleData(String weekName, boolean isFlag) {
        this.weekName = weekName;
        this.isFlag = isFlag;
    }


    public String getWeekName() {
        return weekName;
    }

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    @Override
    public String toString() {
        // Builds a debug string in the form ScheduleData{weekName='Mon', isFlag=true}.
        return "ScheduleData{" +
                "weekName='" + weekName + '\'' +
                ", isFlag=" + isFlag +
                '}';
    }
}
