/*
 * One entry in the pkRecords list of RecordDetail: codes for game and match type, a player count,
 * a start time and a win flag, all filled by Gson from JSON keys of the same names.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

public class PkRecordItem implements Serializable {
    int gameType;
    int personNums;
    int pkType;
    long startTime;
    /**
     * Gson matches the JSON key win to this field, and a missing key leaves it false.
     */
    boolean win;

    public int getGameType() {
        return gameType;
    }

    public int getPersonNums() {
        return personNums;
    }

    public int getPkType() {
        return pkType;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isWin() {
        return win;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setPersonNums(int personNums) {
        this.personNums = personNums;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setWin(boolean win) {
        this.win = win;
    }
}
