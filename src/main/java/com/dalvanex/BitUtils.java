/*
 * Static bit helpers that join two bytes into an unsigned 16-bit value, split values at bit 14,
 * read single bits and pack boolean flags into an int.
 */
package com.dalvanex;

// 位运算工具类
public class BitUtils {
    // 两个字节转为短整型
    public static int bytesToShort(byte b1, byte b2) {
        // Masking with 0xFF stops negative bytes from sign-extending, and b1 is the high byte, so
        // 0x12 and 0x34 give 0x1234.
        return (0xFF & b1) * 256 + (0xFF & b2) & 0xFFFF;
    }

    // 取低14位
    public static int maskLow14Bits(int value) {
        return value & 0x3FFF;
    }

    // 获取指定位的值
    public static int getBit(int value, int bitPosition) {
        return (value >> bitPosition) & 1;
    }

    // 按位打包布尔数组
    public static int packBits(boolean[] bits) {
        int result = 0;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i]) {
                result |= 1 << i;
            }
        }

        // Index i sets bit i, and an empty or all-false array yields 0x80 instead of 0.
        return result == 0 ? 0x80 : result;// 避免全零值
    }

    // 获取第14位及以上的高位
    public static int getHighBits(int value) {
        return value >> 14;
    }
}
