/*
 * Status frames of type STATUS_CODE with one request and one acknowledgement: command 2 is the
 * acknowledgement, and command 1 carries match codes {1, 2}.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class StatusPacket extends Packet {
    public static final int STATUS_CODE = 0x15;
    public static final int STATUS_ON = 0x01;
    public static final int STATUS_ACK = 0x02;

    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>() {
        {
        put(STATUS_ACK, true);
    }
    };
    /**
     * Command 2 has no row of its own, so getMatchCodes returns null for it, as for any command
     * other than 1.
     */
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        put(STATUS_ON, new int[] { STATUS_ON, STATUS_ACK });
    }
    };

    public StatusPacket(byte[] bytes) {
        super(bytes);
    }

    public StatusPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(STATUS_CODE);}

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
