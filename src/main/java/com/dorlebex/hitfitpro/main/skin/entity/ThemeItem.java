/*
 * Selectable theme entry pairing a style id and a type with a string value and a selected flag
 * that setSelected changes.
 */
package com.dorlebex.hitfitpro.main.skin.entity;

public class ThemeItem {
    public int type;
    public int styleId;
    public String value;
    public boolean selected; // 是否选中

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The argument order puts styleId before type, which is the reverse of the field declaration
     * order.
     */
    public ThemeItem(int styleId, int type, String value, boolean selected) {
        this.styleId = styleId;
        this.type = type;
        this.value = value;
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public int getStyleId() {
        return styleId;
    }
}
