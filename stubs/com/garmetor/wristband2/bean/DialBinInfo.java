// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.DialBinInfo (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class DialBinInfo {
    private int uiNum;
    private String uiSerial;
    private int dialNum;
    private int binVersion;
    private int dialPosition;
    private int lcd;
    private String toolVersion;
    private String shape;
    private java.util.List<DialSubBinInfo> subBinList;

    public int getUiNum() {
        return uiNum;
    }

    public void setUiNum(int uiNum) {
        this.uiNum = uiNum;
    }

    public String getUiSerial() {
        return uiSerial;
    }

    public void setUiSerial(String uiSerial) {
        this.uiSerial = uiSerial;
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

    public int getDialPosition() {
        return dialPosition;
    }

    public void setDialPosition(int dialPosition) {
        this.dialPosition = dialPosition;
    }

    public int getLcd() {
        return lcd;
    }

    public void setLcd(int lcd) {
        this.lcd = lcd;
    }

    public String getToolVersion() {
        return toolVersion;
    }

    public void setToolVersion(String toolVersion) {
        this.toolVersion = toolVersion;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public java.util.List<DialSubBinInfo> getSubBinList() {
        return subBinList;
    }

    public void setSubBinList(java.util.List<DialSubBinInfo> subBinList) {
        this.subBinList = subBinList;
    }

}
