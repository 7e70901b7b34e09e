/*
 * Holds one theme's settings: identifiers, background image path and color strings, text color,
 * per-component colors, and flags saying whether the background color, background drawable or a
 * downloaded skin should be applied. SkinStyleManager stores it as JSON with Gson under
 * KEY_STYLE_CONFIG and reads it back in loadSkin2, so field names act as stored keys.
 */
package com.dorlebex.hitfitpro.skin;

import java.io.Serializable;
import java.util.List;

/**
 * Renaming a field leaves earlier stored JSON unmatched for that field, which then keeps its
 * default value.
 */
public class ThemeConfig implements Serializable {
    private String themeId;
    private String themePath;
    private String themeName;
    private String themeBgPath;
    private String themeBgColor;
    private String themeTextColor;
    private List<Integer> homeComponentBgColor;
    private boolean hasBgColor;
    private boolean hasBgDrawable;
    /**
     * Package-private unlike the others, yet still written and read by Gson, which handles
     * non-static, non-transient fields whatever their access.
     */
    boolean noBgDrawable;
    private boolean otherTheme;
    /**
     * Compared with SkinEntry ids in loadSkin2 when otherTheme is set; defaults to 0.
     */
    private int otherThemeId;

    /**
     * Leaves every flag false and otherThemeId at 0; loadSkin2 relies on this when the stored JSON
     * cannot be parsed.
     */
    public ThemeConfig() {
    }

    /**
     * Sets neither themeBgPath nor any flag, and keeps the given color list by reference rather
     * than copying it.
     */
    public ThemeConfig(String themeId, String themePath, String themeName, String themeBgColor, String themeTextColor,List<Integer> homeComponentBgColor) {
        this.themeId = themeId;
        this.themePath = themePath;
        this.themeName = themeName;
        this.themeBgColor = themeBgColor;
        this.themeTextColor = themeTextColor;
        this.homeComponentBgColor = homeComponentBgColor;
    }

    public List<Integer> getHomeComponentBgColor() {
        return homeComponentBgColor;
    }

    public int getOtherThemeId() {
        return otherThemeId;
    }

    public String getThemeBgColor() {
        return themeBgColor;
    }

    public String getThemeBgPath() {
        return themeBgPath;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemePath() {
        return themePath;
    }

    public String getThemeTextColor() {
        return themeTextColor;
    }

    public boolean isHasBgColor() {
        return hasBgColor;
    }

    public boolean isHasBgDrawable() {
        return hasBgDrawable;
    }

    public boolean isNoBgDrawable() {
        return noBgDrawable;
    }

    public boolean isOtherTheme() {
        return otherTheme;
    }

    public void setHasBgColor(boolean hasBgColor) {
        this.hasBgColor = hasBgColor;
    }

    public void setHasBgDrawable(boolean hasBgDrawable) {
        this.hasBgDrawable = hasBgDrawable;
    }

    public void setHomeComponentBgColor(List<Integer> homeComponentBgColor) {
        this.homeComponentBgColor = homeComponentBgColor;
    }

    public void setNoBgDrawable(boolean noBgDrawable) {
        this.noBgDrawable = noBgDrawable;
    }

    public void setOtherTheme(boolean otherTheme) {
        this.otherTheme = otherTheme;
    }

    public void setOtherThemeId(int otherThemeId) {
        this.otherThemeId = otherThemeId;
    }

    public void setThemeBgColor(String themeBgColor) {
        this.themeBgColor = themeBgColor;
    }

    public void setThemeBgPath(String themeBgPath) {
        this.themeBgPath = themeBgPath;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public void setThemeTextColor(String themeTextColor) {
        this.themeTextColor = themeTextColor;
    }
}
