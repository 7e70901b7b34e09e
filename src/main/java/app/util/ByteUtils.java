/*
 * Static helpers for the band protocol's fixed-width fields, built on one read loop and one write
 * loop. readInt, readShort, bytes2Int and bytesToInt all end in readLong, and int2Bytes and
 * long2Bytes end in the length-based toBytes.
 */
package app.util;

/**
 * Integer <-> byte conversions of the band protocol. The boolean selects big-endian (most
 * significant byte first, the protocol's order) when true, little-endian when false. Reads are
 * unsigned over the given length.
 */
public final class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    public static long readLong(byte[] data, int offset, int length, boolean bigEndian) {
        long value = 0;
        // Big-endian shifts earlier bytes up, and little-endian puts byte i at bit 8*i. For
        // example, {0x12, 0x34} reads as 0x1234 = 4660 big-endian and as 0x3412 = 13330
        // little-endian.
        for (int i = 0; i < length; i++) {
            int b = data[offset + i] & 0xff;
            if (bigEndian) {
                value = (value << 8) | b;
            } else {
                value |= ((long) b) << (8 * i);
            }
        }
        return value;
    }

    public static int readInt(byte[] data, int offset, int length, boolean bigEndian) {
        // Truncates to 32 bits, so four 0xFF bytes, read as the long 4294967295, come back as -1.
        return (int) readLong(data, offset, length, bigEndian);
    }

    public static int readShort(byte[] data, int offset, int length, boolean bigEndian) {
        return readInt(data, offset, length, bigEndian);
    }

    public static int bytes2Int(byte[] data, int offset, int length, boolean bigEndian) {
        return readInt(data, offset, length, bigEndian);
    }

    public static int bytesToInt(byte[] data, int offset, int length, boolean bigEndian) {
        return readInt(data, offset, length, bigEndian);
    }

    /** Writes value into length bytes. */
    public static byte[] toBytes(long value, int length, boolean bigEndian) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // Takes only the low length bytes of value and drops the higher ones; for example,
            // 0x12345 in two bytes big-endian gives {0x23, 0x45}.
            byte b = (byte) (value >>> (8 * i));
            if (bigEndian) {
                out[length - 1 - i] = b;
            } else {
                out[i] = b;
            }
        }
        return out;
    }

    /** 4 bytes. */
    public static byte[] toBytes(int value, boolean bigEndian) {
        // The mask limits negative values to their 32-bit form, so -1 gives FF FF FF FF.
        return toBytes(value & 0xffffffffL, 4, bigEndian);
    }

    public static byte[] int2Bytes(int value, boolean bigEndian) {
        return toBytes(value, bigEndian);
    }

    /** 8 bytes. */
    public static byte[] long2Bytes(long value, boolean bigEndian) {
        return toBytes(value, 8, bigEndian);
    }

    /** Upper-case hex, bytes separated by a space, e.g. "0A FF 01". */
    public static String bytes2HexStr(byte[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            // The & 0x0f undoes sign extension: byte 0xA5 (-91) >> 4 is -6, and its low nibble 0xA
            // gives 'A'.
            sb.append(HEX[(data[i] >> 4) & 0x0f]).append(HEX[data[i] & 0x0f]);
        }
        return sb.toString();
    }
}
