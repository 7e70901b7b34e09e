/*
 * Enumerates eight watch face styles with codes 0 to 7 in declaration order. value() and
 * valueOf(int) convert between a constant and its code, and allStyles() returns a new array of all
 * eight. getNameByValue maps a style to a lowercase name string.
 */
package com.dorlebex.hitfitpro.main.entity;

public enum WatchFaceStyle {

    DEFAULT(0),

    MAN(1),

    FEMALE(2),

    LITE(3),

    TEEN(4),

    ONE(5),

    TEENTWO(6),

    XMAS(7);

    private int value;

    WatchFaceStyle(int value){
        this.value = value;
    }

    public static WatchFaceStyle[] allStyles(){
        return new WatchFaceStyle[]{
                DEFAULT,

                MAN,

                FEMALE,

                LITE,

                TEEN,

                ONE,

                TEENTWO,

                XMAS
        };
    }

    /**
     * DEFAULT has no named branch, so it breaks out and reaches the final return. A null style
     * throws NullPointerException, because a switch on a null enum does.
     */
    public static String  getNameByValue(WatchFaceStyle style){
        switch (style) {
            case DEFAULT:
                break;

            case MAN:
                return "man";

            case FEMALE:
                return "female";

            case LITE:
                return "lite";

            case TEEN:
                return "teen";

            case ONE:
                return "one";

            case TEENTWO:
                return "teentwo";

            case XMAS:
                return "xmas";

        }
        return "";
    }

    public int value(){
        return value;
    }

    /**
     * Any code outside 0 to 7 returns DEFAULT, so DEFAULT is also the result for bad input.
     */
    public static WatchFaceStyle valueOf(int value){
        switch (value){
            case 0:
                return DEFAULT;
            case 1:
                return MAN;
            case 2:
                return FEMALE;
            case 3:
                return LITE;
            case 4:
                return TEEN;
            case 5:
                return ONE;
            case 6:
                return TEENTWO;
            case 7:
                return XMAS;
            default:
                return DEFAULT;
        }
    }
}
