/*
 * Serializable holder for four game settings with plain getters and setters; the no-argument
 * constructor leaves every field at 0.
 */
package com.dorlebex.hitfitpro.game.entity;

import java.io.Serializable;

public class GameConfig implements Serializable{
    byte binFlag;
    int gameType;
    int spaceSize;
    int skinNum;

    public GameConfig() {
    }

    /**
     * Arguments come in the order gameType, skinNum, binFlag, spaceSize, which differs from the
     * field order, so callers must follow this signature rather than the declarations.
     */
    public GameConfig(int gameType, int skinNum, byte binFlag, int spaceSize) {
        this.gameType = gameType;
        this.skinNum = skinNum;
        this.binFlag = binFlag;
        this.spaceSize = spaceSize;
    }

    public byte getBinFlag() {
        return binFlag;
    }

    public int getGameType() {
        return gameType;
    }

    public int getSkinNum() {
        return skinNum;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setBinFlag(byte binFlag) {
        this.binFlag = binFlag;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public void setSkinNum(int skinNum) {
        this.skinNum = skinNum;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

}
