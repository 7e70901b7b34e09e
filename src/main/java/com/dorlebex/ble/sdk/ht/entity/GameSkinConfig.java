/*
 * Describes a game skin by game type, skin number, a one-byte flag and a space size, with an
 * optional timestamp.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

/**
 * There is no no-argument constructor, so every instance must be built with at least the first
 * four values.
 */
public class GameSkinConfig implements Serializable {
    int gameType;
    int skinNum;
    /**
     * A Java byte is signed, so a flag above 127 reads back as a negative number from getBinFlag.
     */
    byte binFlag;
    int spaceSize;
    /**
     * Set only by the five-argument constructor; the four-argument one leaves it at zero, and this
     * class offers no accessor for it.
     */
    long timestamp;

    public GameSkinConfig(int gameType, int skinNum, byte binFlag, int spaceSize) {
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

    public GameSkinConfig(int gameType, int skinNum, byte binFlag, int spaceSize,long timestamp) {
        this.gameType = gameType;
        this.skinNum = skinNum;
        this.binFlag = binFlag;
        this.spaceSize = spaceSize;
        this.timestamp = timestamp;
    }

}
