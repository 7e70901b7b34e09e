/*
 * Mutable triple filled by DiyImageSelectView.dominantColor from Color.RGBToHSV, so h is in
 * degrees and s and b are fractions. All three start at 0, which is black.
 */
package com.dorlebex.hitfitpro.dial.entity;

/**
 * A colour in hue (0-360), saturation and brightness (0-1), as extracted for AI dial styles.
 */
public class HsbColor {
    public float h = 0;
    public float s = 0;
    public float b = 0;

    public float getH() {
        return h;
    }

    public void setH(float h) {
        this.h = h;
    }

    public float getS() {
        return s;
    }

    public void setS(float s) {
        this.s = s;
    }

    public float getB() {
        return b;
    }

    public void setB(float b) {
        this.b = b;
    }
}
