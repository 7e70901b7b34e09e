/*
 * Serializable set of three boolean display options, icon, label and repeat; each starts as false
 * and is read or written through plain getters and setters.
 */
package com.dorlebex.hitfitpro.ble.entity.devicesetting;

import java.io.Serializable;

public class DisplaySettings implements Serializable {
    boolean icon;
    boolean label;
    boolean repeat;

    public boolean isIcon() {
        return icon;
    }

    public boolean isLabel() {
        return label;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setIcon(boolean icon) {
        this.icon = icon;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }
}
