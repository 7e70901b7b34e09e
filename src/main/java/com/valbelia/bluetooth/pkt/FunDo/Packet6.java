/*
 * Type 6 packet variant whose ack table is empty, so isAck() is always false and packets built or
 * parsed without an explicit flag end with ack false and flag true. Commands 96, 100 and 101 match
 * only requests of the same command.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class Packet6
        extends Packet {
    public static final int TYPE = 6;
    public static final int CMD_96 = 96;
    public static final int CMD_100 = 100;
    public static final int CMD_101 = 101;
    public static final int CMD_102 = 102;
    private static final SparseArray<Boolean> ackByCommand;
    private static final SparseArray<int[]> matchCodes;

    static {
        ackByCommand = new SparseArray<Boolean>() {
        };
        matchCodes = new SparseArray<int[]>() {
            {
                this.put(96, new int[]{96});
                this.put(100, new int[]{100});
                this.put(101, new int[]{101});
            }
        };
    }

    public Packet6(int type, int command, boolean ack, boolean secure, boolean flagUrgent, Integer sequence, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, ack, secure, flagUrgent, sequence, payload, flag, timestamp);
    }

    public Packet6(byte[] data) {
        super(data);
    }

    public static Packet.PacketBuilder newTypedBuilder() {
        return new Packet.PacketBuilder().setType(6);
    }

    @Override
    public boolean isAck() {
        return ackByCommand.get(this.getCommand(), false).booleanValue();
    }

    @Override
    public int[] getMatchCodes() {
        // Command 102 has no entry; the null result makes isReplyTo compare commands directly,
        // which gives the same answer.
        return matchCodes.get(this.getCommand());
    }
}
