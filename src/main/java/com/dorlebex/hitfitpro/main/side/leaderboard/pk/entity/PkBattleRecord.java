/*
 * Holds one PK battle result: the red and blue sides' total scores, the member ranking list and a
 * start time, all read and written through plain getters and setters.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * PK战绩记录实体类
 */
public class PkBattleRecord implements Serializable {
    int redValue; // 红方总分值
    int blueValue; // 蓝方总分值
    /**
     * Java serialization succeeds only if the assigned List implementation is serializable too;
     * the PkRankEntry elements already implement Serializable.
     */
    List<PkRankEntry> list; // 成员榜单
    long startTime;


    public int getBlueValue() {
        return blueValue;
    }

    public List<PkRankEntry> getList() {
        return list;
    }

    public int getRedValue() {
        return redValue;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setBlueValue(int blueValue) {
        this.blueValue = blueValue;
    }

    public void setList(List<PkRankEntry> list) {
        this.list = list;
    }

    public void setRedValue(int redValue) {
        this.redValue = redValue;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
