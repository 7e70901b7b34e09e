/*
 * Describes packets of main type 7 whose command is request 112 or response 113. newBuilder
 * presets that type, and isAck is true only when the command is 113. getMatchCodes gives {112,
 * 113} for a 112 command and null for any other, since SparseArray.get returns null for a missing
 * key.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class ConfigPacket2 extends Packet {

    public static final int MAIN_TYPE = 7;
    public static final int SUB_TYPE_REQUEST = 112;
    public static final int SUB_TYPE_RESPONSE = 113;

    /**
     * Commands absent from this table read as false through get(key, false).
     */
    private static final SparseArray<Boolean> ackSubTypes = new SparseArray<Boolean>() {{
        put(SUB_TYPE_RESPONSE, true);
    }};

    private static final SparseArray<int[]> subTypeGroups = new SparseArray<int[]>() {{
        put(SUB_TYPE_REQUEST, new int[]{SUB_TYPE_REQUEST, SUB_TYPE_RESPONSE});
    }};

    public ConfigPacket2(int type, int command, boolean ack, boolean flag, boolean check,
                         Integer sequence, byte[] payload, Boolean sendWithTimestamps, Long timestamp) {
        super(type, command, ack, flag, check, sequence, payload, sendWithTimestamps, timestamp);
    }

    public ConfigPacket2(byte[] packet) {
        super(packet);
    }

    public static PacketBuilder newBuilder() {
        return new PacketBuilder().setType(MAIN_TYPE);
    }

    @Override
    public boolean isAck() {
        return ackSubTypes.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return subTypeGroups.get(getCommand());
    }
}
