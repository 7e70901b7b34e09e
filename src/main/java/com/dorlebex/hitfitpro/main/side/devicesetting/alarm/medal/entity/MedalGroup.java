/*
 * Holds one titled row: type picks the title and the list index, and medals holds the MedalEntity
 * items for one grid.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity;

import java.util.List;

public class MedalGroup {
    public int type;
    public List medals;

    public List getMedals() {
        return medals;
    }

    public int getType() {
        return type;
    }

    public void setMedals(List medals) {
        this.medals = medals;
    }

    public void setType(int type) {
        this.type = type;
    }
}
