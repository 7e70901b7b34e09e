// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.GameSpace (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class GameSpace {
    private int gameType;
    private int skinNum;
    private int binFlag;
    private int spaceSize;

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getSkinNum() {
        return skinNum;
    }

    public void setSkinNum(int skinNum) {
        this.skinNum = skinNum;
    }

    public int getBinFlag() {
        return binFlag;
    }

    public void setBinFlag(int binFlag) {
        this.binFlag = binFlag;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

}
