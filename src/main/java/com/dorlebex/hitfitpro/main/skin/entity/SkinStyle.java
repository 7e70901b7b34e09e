/*
 * Serializable bean for one skin style, holding a type, a style id, an image string, and a
 * background color string and background drawable string. Each field is read and written through
 * plain getters and setters.
 */
package com.dorlebex.hitfitpro.main.skin.entity;

import java.io.Serializable;

/**
 * 皮肤样式 ：  风格，颜色，背景图片这些
 */

public class SkinStyle implements Serializable {
    /**
     * No constructor sets this, so it stays 0 until setType is called.
     */
    int type;
    int styleId;
    String img;
    String bgColor; // 背景色
    String bgDrawable; // 背景图

    public SkinStyle() {
    }

    /**
     * Leaves type at 0 and bgColor and bgDrawable at null.
     */
    public SkinStyle(int styleId, String img) {
        this.styleId = styleId;
        this.img = img;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public String getImg() {
        return img;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getType() {
        return type;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
