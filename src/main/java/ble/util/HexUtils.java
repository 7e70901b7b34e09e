/*
 * Formats bytes as hex text for logs, with one table lookup per nibble.
 */
package ble.util;

/**
 * Hex text of raw bytes, for logs.
 */
public final class HexUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    /** Two upper-case hex digits per byte, no separators; null gives "null". */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking drops the sign: byte -1 becomes 255, written as F and F, giving "FF".
            int v = data[i] & 0xff;
            out[i * 2] = DIGITS[v >>> 4];
            out[i * 2 + 1] = DIGITS[v & 0x0f];
        }
        return new String(out);
    }
}
