/*
 * A plain holder of five int fields that tie a user to a match, with game and match type codes and
 * an sn value. Every field is zero until it is set.
 */
package com.dorlebex.http.utils.leader.entity;

import java.io.Serializable;

public class PkUserInfo implements Serializable {
    /**
     * No field is checked or derived; each setter stores its argument as given.
     */
    int gameType;
    int pkId;
    int pkType;
    int sn;
    int userId;

    public int getGameType() {
        return gameType;
    }

    public int getPkId() {
        return pkId;
    }

    public int getPkType() {
        return pkType;
    }

    public int getSn() {
        return sn;
    }

    public int getUserId() {
        return userId;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
