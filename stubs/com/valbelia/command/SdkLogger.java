// Stand-in for the KCT (valbelia) SDK's com.valbelia.command.SdkLogger: takes the L2 part (sub header + payload) out of a FunDo frame.
package com.valbelia.command;

public final class SdkLogger {
    private static final int L1_HEADER_LENGTH = 8;
    private static final int L2_HEADER_LENGTH = 5;

    private SdkLogger() {
    }

    /**
     * The bytes after the 8-byte L1 header, cut to the L2 payload length the sub header states;
     * null when the data is not a whole 0xBA frame.
     */
    public static byte[] unpackL2(byte[] data) {
        if (data == null || data.length < L1_HEADER_LENGTH + L2_HEADER_LENGTH || data[0] != (byte) 0xBA) {
            return null;
        }
        int payloadLength = ByteReader.readUInt16(data, L1_HEADER_LENGTH + 3);
        int l2Length = L2_HEADER_LENGTH + payloadLength;
        if (data.length < L1_HEADER_LENGTH + l2Length) {
            return null;
        }
        byte[] l2 = new byte[l2Length];
        System.arraycopy(data, L1_HEADER_LENGTH, l2, 0, l2Length);
        return l2;
    }
}
