/*
 * Records one game's rank and trend, keyed by an int game type; all three values start at zero and
 * are stored without checks.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

public class GameRank implements Serializable {

    int gameType;
    int rank;
    int trend;

    public int getGameType() {
        return gameType;
    }

    public int getRank() {
        return rank;
    }

    public int getTrend() {
        return trend;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }
}
