/*
 * Serializable pair of a sleep summary from the common entity package and its list of SleepItem
 * entries. The summary type shares this class's simple name, so it is written fully qualified
 * here.
 */
package com.dorlebex.hitfitpro.main.service.entity;

import com.dorlebex.hitfitpro.common.entity.SleepItem;

import java.io.Serializable;
import java.util.List;

public class SleepRecord implements Serializable {
    List<SleepItem> list;
    com.dorlebex.hitfitpro.common.entity.SleepRecord sleep;

    public List<SleepItem> getList() {
        return list;
    }

    public com.dorlebex.hitfitpro.common.entity.SleepRecord getSleep() {
        return sleep;
    }

    public void setList(List<SleepItem> list) {
        this.list = list;
    }

    public void setSleep(com.dorlebex.hitfitpro.common.entity.SleepRecord sleep) {
        this.sleep = sleep;
    }
}
