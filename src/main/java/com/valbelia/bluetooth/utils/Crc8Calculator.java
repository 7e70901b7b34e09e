/*
 * Computes an 8-bit CRC from a 256-entry table built once in the static block. Static compute
 * calls start from a given value or from 0xff, while an instance keeps a running value across
 * chained update calls. Every overload funnels into compute(crc, data, offset, length).
 */
package com.valbelia.bluetooth.utils;

public class Crc8Calculator {
    public static final int INITIAL_CRC = 0xff;
    /** CRC-8, polynomial 0x07, most significant bit first. */
    private static final byte[] CRC_TABLE = new byte[256];

    static {
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int bit = 0; bit < 8; bit++) {
                // For entry 1 the set bit reaches 0x80 after seven shifts, and the eighth gives
                // 0x100 ^ 0x07, so the table stores 0x07.
                c = (c & 0x80) != 0 ? (c << 1) ^ 0x07 : c << 1;
            }
            CRC_TABLE[i] = (byte) c;
        }
    }

    private int crc = INITIAL_CRC;

    public Crc8Calculator() {
    }

    public int getValue() {
        return crc;
    }

    public Crc8Calculator update(byte[] data) {
        crc = compute(crc, data, 0, data.length);
        return this;
    }

    public static int compute(int crc, byte[] data) {
        return  compute(crc, data, 0, data.length);
    }

    public Crc8Calculator update(byte[] data, int offset) {
        crc = compute(crc, data, offset, data.length - offset);
        return this;
    }

    public static int compute(int crc, byte[] data, int offset) {
        return  compute(crc, data, offset, data.length - offset);
    }

    public Crc8Calculator update(byte[] data, int offset, int length) {
        crc = compute(crc, data, offset, length);
        return this;
    }

    public static int compute(int crc, byte[] data, int offset, int length) {
        // A null array, a negative offset or length, or a range past the end leaves crc unchanged,
        // so compute(new byte[0]) returns 0xff.
        if (data != null && offset >= 0 && length >= 0 && offset + length <= data.length) {
            for (int i = offset, nbytes = offset + length; i < nbytes; ++i) {
                // crc must lie in 0..255 on entry for the table index to be valid; the & 0xff
                // keeps each new value in that range.
                crc = CRC_TABLE[crc ^ (data[i] & 0xff)] & 0xff;
            }
        }
        return crc;
    }

    public static int compute(byte[] data) {
        return compute(INITIAL_CRC, data);
    }

    public static int compute(byte[] data, int offset) {
        return compute(INITIAL_CRC, data, offset);
    }

    public static int compute(byte[] data, int offset, int length) {
        return compute(INITIAL_CRC, data, offset, length);
    }
}
