/*
 * Holds three int values for a UI style: a UI number, a style index and a UI serial.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

public class UiStyleConfig implements Serializable {
    /**
     * Unlike most classes here, these fields are private, so the accessors are the only way in;
     * each starts at zero.
     */
    private int uiNum;
    private int styleIndex;
    private int uiSerial;

    public int getStyleIndex() {
        return styleIndex;
    }

    public int getUiNum() {
        return uiNum;
    }

    public int getUiSerial() {
        return uiSerial;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public void setUiNum(int uiNum) {
        this.uiNum = uiNum;
    }

    public void setUiSerial(int uiSerial) {
        this.uiSerial = uiSerial;
    }
}
