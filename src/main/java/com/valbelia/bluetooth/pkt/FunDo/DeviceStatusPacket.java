/*
 * Describes packets of main type 8 with request command 128 and response command 129. isAck is
 * true only for 129, and getMatchCodes returns {128, 129} when the command is 128 and null
 * otherwise. newBuilder presets type 8, and both constructors pass straight through to Packet.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class DeviceStatusPacket extends Packet {

    public static final int MAIN_TYPE = 8;
    public static final int SUB_TYPE_REQUEST = 128;
    public static final int SUB_TYPE_RESPONSE = 129;

    private static final SparseArray<Boolean> ackSubTypes = new SparseArray<Boolean>() {{
        put(SUB_TYPE_RESPONSE, true);
    }};

    /**
     * Only the request command has an entry, so a 129 packet gets null from getMatchCodes.
     */
    private static final SparseArray<int[]> subTypeGroups = new SparseArray<int[]>() {{
        int[] tmp;
        tmp = new int[]{SUB_TYPE_REQUEST, SUB_TYPE_RESPONSE};
        put(SUB_TYPE_REQUEST, tmp);
    }};

    public DeviceStatusPacket(int type, int command, boolean ack, boolean flag,
                              boolean check, Integer sequence, byte[] payload,
                              Boolean sendWithTimestamps, Long timestamp) {
        super(type, command, ack, flag, check, sequence, payload, sendWithTimestamps, timestamp);
    }

    public DeviceStatusPacket(byte[] packet) {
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
