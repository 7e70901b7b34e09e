// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.GameRankingTrend (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class GameRankingTrend {
    private int gameType;
    private int ranking;
    private int trend;

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getTrend() {
        return trend;
    }

    public void setTrend(int trend) {
        this.trend = trend;
    }

}
