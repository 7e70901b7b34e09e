/*
 * Describes heartbeat packets of main type 0x12 with request command 0x01 and response command
 * 0x02. isAck is true only for 0x02, and getMatchCodes returns {0x01, 0x02} for a 0x01 command and
 * null for any other. newBuilder presets type 0x12, and both constructors hand their arguments to
 * Packet unchanged.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * A heartbeat packet
 *
 */
public class HeartbeatPacket extends Packet {

    public static final int MAIN_TYPE = 0x12;
    public static final int SUB_TYPE_REQUEST = 0x01;
    public static final int SUB_TYPE_RESPONSE = 0x02;

    /**
     * SUB_TYPE_ACK has the same value as SUB_TYPE_RESPONSE, so the response command is the single
     * ack subtype.
     */
    public static final int SUB_TYPE_ACK = 0x02;

    private static final SparseArray<Boolean> ackSubTypes = new SparseArray<Boolean>() {{
        put(SUB_TYPE_ACK, true);
    }};

    private static final SparseArray<int[]> subTypeGroups = new SparseArray<int[]>() {{
        int temp[] = new int[]{SUB_TYPE_REQUEST, SUB_TYPE_RESPONSE};
        put(SUB_TYPE_REQUEST, temp);

    }};

    public HeartbeatPacket(int type, int command, boolean ack, boolean flag, boolean check,
                           Integer sequence, byte[] payload, Boolean sendWithTimestamps, Long timestamp) {
        super(type, command, ack, flag, check, sequence, payload, sendWithTimestamps, timestamp);
    }

    public HeartbeatPacket(byte[] packet) {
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
