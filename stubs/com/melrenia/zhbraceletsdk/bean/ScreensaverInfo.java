// Stands in for the Melrenia ZhBracelet SDK class com.melrenia.zhbraceletsdk.bean.ScreensaverInfo (not on Maven Central): a plain data holder.
package com.melrenia.zhbraceletsdk.bean;

public class ScreensaverInfo {
    private int screenShape;
    private int screenWidth;
    private int screenHeight;
    private int timeWidth;
    private int timeHeight;

    public int getScreenShape() {
        return screenShape;
    }

    public void setScreenShape(int screenShape) {
        this.screenShape = screenShape;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getTimeWidth() {
        return timeWidth;
    }

    public void setTimeWidth(int timeWidth) {
        this.timeWidth = timeWidth;
    }

    public int getTimeHeight() {
        return timeHeight;
    }

    public void setTimeHeight(int timeHeight) {
        this.timeHeight = timeHeight;
    }

}
