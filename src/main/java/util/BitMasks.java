/*
 * Static helpers only; the private constructor prevents instances.
 */
package util;

/** Bit and byte helpers for band payloads. */
public final class BitMasks {
    private BitMasks() {
    }

    /** Writes the 4 bytes of value into dest at offset, big-endian or little-endian. */
    public static void writeInt(byte[] dest, int value, int offset, boolean bigEndian) {
        for (int i = 0; i < 4; i++) {
            // value 0x01020304 is written as 01 02 03 04 big-endian and 04 03 02 01 little-endian;
            // the byte cast keeps the low 8 bits.
            int shift = bigEndian ? (3 - i) * 8 : i * 8;
            dest[offset + i] = (byte) (value >>> shift);
        }
    }

    /** True when every bit of flag is set in value. */
    public static boolean hasFlag(int value, int flag) {
        // Every flag bit must be set, and a flag of 0 is always true.
        return (value & flag) == flag;
    }

    public static boolean hasFlag(long value, long flag) {
        return (value & flag) == flag;
    }
}
