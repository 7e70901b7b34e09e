/*
 * Describes packets of main type 0x03 whose commands run from 0x30 to 0x37. isAck is true for
 * 0x32, 0x34 and 0x36 alone. getMatchCodes looks the command up in subTypeGroups: 0x31 gives
 * {0x31, 0x32}, 0x33 gives {0x33, 0x34} and 0x35 gives {0x35, 0x36}. 0x30 and 0x37 map to
 * themselves, and the ack commands yield null. newBuilder presets type 0x03.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * A packet-03 implementation.
 *
 */
public class ControlPacket2 extends Packet {

    public static final int MAIN_TYPE = 0x03;
    public static final int SUB_TYPE_BASE = 0x30;
    public static final int SUB_TYPE_1 = SUB_TYPE_BASE + 0x01;
    public static final int SUB_TYPE_2 = SUB_TYPE_BASE + 0x02;
    public static final int SUB_TYPE_3 = SUB_TYPE_BASE + 0x03;
    public static final int SUB_TYPE_4 = SUB_TYPE_BASE + 0x04;
    public static final int SUB_TYPE_5 = SUB_TYPE_BASE + 0x05;
    public static final int SUB_TYPE_6 = SUB_TYPE_BASE + 0x06;
    public static final int SUB_TYPE_7 = SUB_TYPE_BASE + 0x07;

    /**
     * Any command not listed here, including each request command, reads as not an ack.
     */
    private static final SparseArray<Boolean> ackSubTypes = new SparseArray<Boolean>() {{
        put(SUB_TYPE_2, true);
        put(SUB_TYPE_4, true);
        put(SUB_TYPE_6, true);
    }};

    private static final SparseArray<int[]> subTypeGroups = new SparseArray<int[]>() {{
        // Associate each request subtype with the subtypes that answer it.
        put(SUB_TYPE_BASE, new int[]{SUB_TYPE_BASE});
        put(SUB_TYPE_1, new int[]{SUB_TYPE_1, SUB_TYPE_2});
        // SUB_TYPE_BASE + 0x3 equals SUB_TYPE_3 (0x33), so this pairs 0x33 with 0x34; the next
        // lines follow the same arithmetic for 0x35/0x36 and 0x37.
        put(SUB_TYPE_BASE + 0x3, new int[]{SUB_TYPE_BASE + 0x3, SUB_TYPE_BASE + 0x4});
        put(SUB_TYPE_BASE + 0x5, new int[]{SUB_TYPE_BASE + 0x5, SUB_TYPE_BASE + 0x6});
        put(SUB_TYPE_BASE + 0x7, new int[]{SUB_TYPE_BASE + 0x7});
    }};

    public ControlPacket2(int type, int command, boolean flag, boolean check, boolean ack,
                          Integer sequence, byte[] payload, Boolean sendWithTimestamps, Long timestamp) {
        super(type, command, flag, check, ack, sequence, payload, sendWithTimestamps, timestamp);
    }

    public ControlPacket2(byte[] packet) {
        super(packet);
    }

    public static PacketBuilder newBuilder() { return new PacketBuilder().setType(MAIN_TYPE); }

    @Override
    public boolean isAck() { return ackSubTypes.get(getCommand(), false); }

    @Override
    public int[] getMatchCodes() { return subTypeGroups.get(getCommand()); }
}
