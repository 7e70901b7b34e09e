// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.DialComponent (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class DialComponent {
    private int width;
    private int height;
    private int positionX;
    private int positionY;
    private int styleCurrent;
    private int styleCount;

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

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public int getStyleCurrent() {
        return styleCurrent;
    }

    public void setStyleCurrent(int styleCurrent) {
        this.styleCurrent = styleCurrent;
    }

    public int getStyleCount() {
        return styleCount;
    }

    public void setStyleCount(int styleCount) {
        this.styleCount = styleCount;
    }

}
