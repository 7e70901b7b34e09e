/*
 * Three ints for the screen: a type code, a width and a height.
 */
package com.dorlebex.http.utils.ble.entity;

import java.io.Serializable;

public class DeviceDetail implements Serializable {
    int type;
    /**
     * Each missing key leaves its int at 0.
     */
    int width;
    int height;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
