// Stand-in for the Dalvanex BLE SDK's com.dalvanex.BleDataUtil: frame matching and big-endian number reads of SN frames.
package com.dalvanex;

public final class BleDataUtil {
    private BleDataUtil() {
    }

    /** True when the frame's hex text (upper case) starts with the given hex prefix. */
    public static boolean matchesHead(byte[] data, String hexPrefix) {
        if (data == null || hexPrefix == null || hexPrefix.length() > data.length * 2) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < (hexPrefix.length() + 1) / 2; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString().startsWith(hexPrefix.toUpperCase());
    }

    /** Big-endian value of bytes from..to (inclusive); length is the byte count the caller expects. */
    public static int bytesToInt(byte[] data, int length, int from, int to) {
        int value = 0;
        for (int i = from; i <= to && i < data.length && i - from < length; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }
}
