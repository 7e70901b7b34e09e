/*
 * Carries five on/off device function options as plain booleans with matching is/set accessors.
 */
package com.dorlebex.ble.sdk.ht.entity;

import java.io.Serializable;

/**
 * Every option starts false, so a fresh instance reports all five as off until a setter changes
 * them. The fields are package-private, so classes in this package can also change them directly.
 */
public class FunctionConfig2 implements Serializable {
    boolean rightHand;
    /**
     * Units and hour style are each stored as a single boolean, so each can express only two
     * choices.
     */
    boolean temperatureUnit;
    boolean lengthUnit;
    boolean hourStyle;
    boolean strengthenTest;

    public boolean isHourStyle() {
        return hourStyle;
    }

    public boolean isLengthUnit() {
        return lengthUnit;
    }

    public boolean isRightHand() {
        return rightHand;
    }

    public boolean isStrengthenTest() {
        return strengthenTest;
    }

    public boolean isTemperatureUnit() {
        return temperatureUnit;
    }

    public void setHourStyle(boolean hourStyle) {
        this.hourStyle = hourStyle;
    }

    public void setLengthUnit(boolean lengthUnit) {
        this.lengthUnit = lengthUnit;
    }

    public void setRightHand(boolean rightHand) {
        this.rightHand = rightHand;
    }

    public void setStrengthenTest(boolean strengthenTest) {
        this.strengthenTest = strengthenTest;
    }

    public void setTemperatureUnit(boolean temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }
}
