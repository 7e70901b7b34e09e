/*
 * Serializable bundle of leaderboard query parameters: trend, area type, game type, sort order,
 * user id and time. It can travel as a Serializable extra in an Intent or Bundle; the fields are
 * package-private, so other code uses the accessors.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.entity;

import java.io.Serializable;

public class LeaderboardQuery implements Serializable {

    /**
     * Numeric fields default to 0 and userId to null until set.
     */
    int trend;
    int areaType;
    int gameType;
    int sort;
    String userId;
    //时间
    long time;

    public int getAreaType() {
        return areaType;
    }

    public int getGameType() {
        return gameType;
    }

    public int getSort() {
        return sort;
    }

    public long getTime() {
        return time;
    }

    public int getTrend() {
        return trend;
    }

    public String getUserId() {
        return userId;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
