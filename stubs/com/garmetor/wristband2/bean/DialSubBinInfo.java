// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.DialSubBinInfo (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class DialSubBinInfo {
    private int dialType;
    private int dialNum;
    private int binVersion;
    private int binFlag;
    private int dialSpace;
    private DialComponent[] components;

    public int getDialType() {
        return dialType;
    }

    public void setDialType(int dialType) {
        this.dialType = dialType;
    }

    public int getDialNum() {
        return dialNum;
    }

    public void setDialNum(int dialNum) {
        this.dialNum = dialNum;
    }

    public int getBinVersion() {
        return binVersion;
    }

    public void setBinVersion(int binVersion) {
        this.binVersion = binVersion;
    }

    public int getBinFlag() {
        return binFlag;
    }

    public void setBinFlag(int binFlag) {
        this.binFlag = binFlag;
    }

    public int getDialSpace() {
        return dialSpace;
    }

    public void setDialSpace(int dialSpace) {
        this.dialSpace = dialSpace;
    }

    public DialComponent[] getComponents() {
        return components;
    }

    public void setComponents(DialComponent[] components) {
        this.components = components;
    }

}
