/*
 * Type 25 packet variant, registered under 0x19 in PacketFactory. Without an explicit flag,
 * packets of command 2 or 4 resolve to ack true; a packet of command 1 pairs with a request of 1
 * or 2, and one of command 3 with 3 or 4.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class Packet25
        extends Packet {
    public static final int TYPE = 25;
    public static final int CMD_1 = 1;
    public static final int CMD_2 = 2;
    public static final int CMD_3 = 3;
    public static final int CMD_4 = 4;
    private static final SparseArray<Boolean> ackByCommand;
    private static final SparseArray<int[]> matchCodes;

    static {
        ackByCommand = new SparseArray<Boolean>() {
            {
                this.put(2, true);
                this.put(4, true);
            }
        };
        matchCodes = new SparseArray<int[]>() {
            {
                this.put(1, new int[]{1, 2});
                this.put(3, new int[]{3, 4});
            }
        };
    }

    public Packet25(int type, int command, boolean ack, boolean secure, boolean flagUrgent, Integer sequence, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, ack, secure, flagUrgent, sequence, payload, flag, timestamp);
    }

    public Packet25(byte[] data) {
        super(data);
    }

    public static Packet.PacketBuilder newTypedBuilder() {
        return new Packet.PacketBuilder().setType(25);
    }

    @Override
    public boolean isAck() {
        return ackByCommand.get(this.getCommand(), false).booleanValue();
    }

    @Override
    public int[] getMatchCodes() {
        // A null result for other commands, such as 2 or 4, makes isReplyTo require equal
        // commands.
        return matchCodes.get(this.getCommand());
    }
}
