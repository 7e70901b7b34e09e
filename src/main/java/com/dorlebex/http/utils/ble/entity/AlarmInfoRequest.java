/*
 * Wraps the reminder list so it serializes as one object with an alarmList key.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Body of alarm/replace: the full reminder list of the user.
 */
public class AlarmInfoRequest implements Serializable {
    /**
     * With Gson's default settings a null list is left out of the JSON, not sent as null.
     */
    List<AlarmInfo> alarmList;

    public List<AlarmInfo> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<AlarmInfo> alarmList) {
        this.alarmList = alarmList;
    }

}
