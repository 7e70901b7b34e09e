/*
 * Type 9 packet variant: command 145 resolves to an ack packet when no explicit flag is passed; a
 * packet of command 144 accepts a request of 144 or 145, and one of 146 only 146.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class Packet9 extends Packet {
    public static final int TYPE = 9;
    public static final int CMD_144 = 144;
    public static final int CMD_145 = 145;
    public static final int CMD_146 = 146;

    private static final SparseArray<Boolean> ackByCommand;
    private static final SparseArray<int[]> matchCodes;

    public Packet9(int type, int command, boolean ack, boolean secure, boolean flagUrgent, Integer sequence, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, ack, secure, flagUrgent, sequence, payload, flag, timestamp);
    }

    public Packet9(byte[] data) {
        super(data);
    }

    public static Packet.PacketBuilder newTypedBuilder() {
        return new Packet.PacketBuilder().setType(9);
    }

    @Override
    public boolean isAck() {
        return ackByCommand.get(this.getCommand(), false).booleanValue();
    }

    @Override
    public int[] getMatchCodes() {
        return matchCodes.get(this.getCommand());
    }

    static {
        // This static block sits after the methods but still runs during class initialization,
        // before any constructor calls isAck().
        ackByCommand = new SparseArray<Boolean>() {
            {
                this.put(145, true);
            }
        };
        matchCodes = new SparseArray<int[]>() {
            {
                this.put(144, new int[]{144, 145});
                this.put(146, new int[]{146});
            }
        };
    }
}
