/*
 * Control frames of type CONTROL_CODE whose command selects behaviour from two static tables:
 * commands in the first are acknowledgements, and the second maps a sending command to itself plus
 * its acknowledgement command. CONTROL_MODE_ON and CONTROL_MODE_ACK share the values 1 and 2 with
 * CONTROL_ON and CONTROL_ACK, so each pair lands on the same keys.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class ControlPacket extends Packet {
    public static final int CONTROL_CODE = 0x16;
    public static final int CONTROL_ON = 0x01;
    public static final int CONTROL_ACK = 0x02;
    public static final int CONTROL_MODE_ON = 1;
    public static final int CONTROL_MODE_ACK = 2;

    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>() {
        {
        put(CONTROL_ACK, true);
        put(CONTROL_MODE_ACK, true);
    }
    };
    /**
     * The second put replaces the first under key 1 with an equal array, so command 1 yields {1,
     * 2} and every other command, including 2, yields null.
     */
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        put(CONTROL_ON, new int[] { CONTROL_ON, CONTROL_ACK });
        put(CONTROL_MODE_ON, new int[] { CONTROL_MODE_ON, CONTROL_MODE_ACK });
    }
    };

    public ControlPacket(byte[] bytes) {
        super(bytes);
    }

    public ControlPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(CONTROL_CODE);}

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
