// Stand-in for the KCT (valbelia) SDK's com.valbelia.command.ByteReader: big-endian reads from L2 payloads.
package com.valbelia.command;

public final class ByteReader {
    private ByteReader() {
    }

    public static short readShort(byte[] data, int offset) {
        return (short) readUInt16(data, offset);
    }

    public static int readUInt16(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    public static int readInt32(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static long readUInt32(byte[] data, int offset) {
        return readInt32(data, offset) & 0xFFFFFFFFL;
    }
}
