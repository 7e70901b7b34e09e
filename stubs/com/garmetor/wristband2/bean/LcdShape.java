// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.LcdShape (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class LcdShape {
    private int width;
    private int height;

    public LcdShape(int width, int height) {
        this.width = width;
        this.height = height;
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
