/*
 * Tests single bits of feature masks. Two helpers read the app and extended module masks from
 * BLEController and test a one-based bit; the others test fixed bits of a given value.
 */
package com.dorlebex.hitfitpro.ble.manager;

import com.dorlebex.hitfitpro.ble.BLEController;

public abstract class BleFeatureFlags {

    // bitIndex is one-based
    public static boolean hasFeatureBit(int bitIndex) {
        long flags = BLEController.getInstance().getAppModule();
        // With bitIndex 3 the mask is shifted by 2, so this tests the bit worth 4.
        return ((flags >> (bitIndex - 1)) % 2L == 1L);
    }

    public static boolean hasExtendedFeatureBit(int bitIndex) {
        long flags = BLEController.getInstance().getModule();

        return ((flags >> (bitIndex - 1)) % 2L == 1L);
    }

    public static boolean isFirstBitSet(long value) {
        return (value % 2L == 1L);
    }

    // zero-based bit 5
    public static boolean isBit5Set(long value) {
        return ((value & 0x20L) != 0);
    }

    // zero-based bit 2
    public static boolean isBit2Set(long value) {
        return ((value & 4L) != 0);
    }

}
