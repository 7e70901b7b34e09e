/*
 * Serializable pair of a sport summary from the common entity package and its list of TrackPoint
 * entries. The summary type shares this class's simple name, so it is written fully qualified
 * here.
 */
package com.dorlebex.hitfitpro.main.service.entity;

import com.dorlebex.hitfitpro.common.entity.TrackPoint;

import java.io.Serializable;
import java.util.List;

public class SportRecord implements Serializable {
    List<TrackPoint> list;
    com.dorlebex.hitfitpro.common.entity.SportRecord sport;

    public List<TrackPoint> getList() {
        return list;
    }

    public com.dorlebex.hitfitpro.common.entity.SportRecord getSport() {
        return sport;
    }

    public void setList(List<TrackPoint> list) {
        this.list = list;
    }

    public void setSport(com.dorlebex.hitfitpro.common.entity.SportRecord sport) {
        this.sport = sport;
    }
}
