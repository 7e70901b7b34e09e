// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.utils.ByteUtils: big-endian field access in FunDo frames.
package com.valbelia.bluetooth.utils;

public final class ByteUtils {
    private ByteUtils() {
    }

    /** Multi-byte fields of the FunDo frame are big-endian (most significant byte first). */
    public static final class ByteParser {
        private ByteParser() {
        }

        /** Unsigned 16-bit value at offset. */
        public static int readShort(byte[] data, int offset) {
            return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
        }

        public static void writeShort(byte[] data, int offset, int value) {
            data[offset] = (byte) (value >> 8);
            data[offset + 1] = (byte) value;
        }

        /** Unsigned 16-bit value at offset (the MTU field of the handshake reply). */
        public static int readInt(byte[] data, int offset) {
            return readShort(data, offset);
        }

        public static void putUInt16(byte[] data, int offset, int value) {
            writeShort(data, offset, value);
        }

        public static void putUInt32(byte[] data, int offset, long value) {
            data[offset] = (byte) (value >> 24);
            data[offset + 1] = (byte) (value >> 16);
            data[offset + 2] = (byte) (value >> 8);
            data[offset + 3] = (byte) value;
        }

        public static void putInt32(byte[] data, int offset, int value) {
            putUInt32(data, offset, value & 0xFFFFFFFFL);
        }
    }
}
