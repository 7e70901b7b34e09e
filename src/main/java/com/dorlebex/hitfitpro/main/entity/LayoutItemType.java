/*
 * Enumerates five layout item kinds with codes 1 to 5. valueOf(int) maps a code back to its
 * constant and returns TITLE_DATA for any other number; allTypes() returns a new array in code
 * order.
 */
package com.dorlebex.hitfitpro.main.entity;

/**
 * 布局子项类型
 */
public enum  LayoutItemType {

    TITLE_DATA(1),
    TITLE_ICON_DATA(2),
    TITLE_BUTTON(3),
    ICON_DATA(4),
    DATA_BUTTON(5);

    /**
     * Package-private with no getter, so only code in this package can read it.
     */
    int value;

    LayoutItemType(int value){
        this.value = value;
    }

    public static LayoutItemType[] allTypes(){
        return new LayoutItemType[]{
                TITLE_DATA, TITLE_ICON_DATA, TITLE_BUTTON, ICON_DATA, DATA_BUTTON
        };
    }

    public static LayoutItemType valueOf(int value){
        switch (value) {
            case 1:
                return TITLE_DATA;
            case 2:
                return TITLE_ICON_DATA;
            case 3:
                return TITLE_BUTTON;
            case 4:
                return ICON_DATA;
            case 5:
                return DATA_BUTTON;
            default:
                return TITLE_DATA;
        }
    }
}
