// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.utils.Utils: bit-flag helpers.
package com.garmetor.wristband2.utils;

public final class Utils {
    private Utils() {
    }

    public static boolean isFlagEnable(int value, int flag) {
        return (value & flag) == flag;
    }

    public static int addFlag(int value, int flag) {
        return value | flag;
    }

    public static int clearFlag(int value, int flag) {
        return value & ~flag;
    }
}
