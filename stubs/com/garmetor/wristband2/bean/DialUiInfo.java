// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.DialUiInfo (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class DialUiInfo {
    private int uiNum;
    private String uiSerial;
    private int styleIndex;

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

    public int getStyleIndex() {
        return styleIndex;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

}
