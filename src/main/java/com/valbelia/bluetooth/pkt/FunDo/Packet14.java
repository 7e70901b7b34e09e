/*
 * Type 14 packet variant whose command table lists 224 and 225, each matching only a request with
 * the same command. Its ack table is empty, so isAck() is always false and, when no explicit flag
 * is given, the constructors end with ack false and flag true whatever the ack argument or wire
 * bit said.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class Packet14
        extends Packet {
    public static final int TYPE = 14;
    public static final int CMD_224 = 224;
    public static final int CMD_225 = 225;

    private static final SparseArray<Boolean> ackByCommand;
    private static final SparseArray<int[]> matchCodes;

    public Packet14(int type, int command, boolean ack, boolean secure, boolean flagUrgent, Integer sequence, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, ack, secure, flagUrgent, sequence, payload, flag, timestamp);
    }

    public Packet14(byte[] data) {
        super(data);
    }

    public static Packet.PacketBuilder newTypedBuilder() {
        return new Packet.PacketBuilder().setType(14);
    }

    @Override
    public boolean isAck() {
        return ackByCommand.get(this.getCommand(), false).booleanValue();
    }

    static {
        ackByCommand = new SparseArray<Boolean>() {
        };
        matchCodes = new SparseArray<int[]>() {
            {
                this.put(224, new int[]{224});
                this.put(225, new int[]{225});
            }
        };
    }

    @Override
    public int[] getMatchCodes() {
        // Commands other than 224 and 225 get null, which isReplyTo treats as plain command
        // equality.
        return matchCodes.get(this.getCommand());
    }
}
