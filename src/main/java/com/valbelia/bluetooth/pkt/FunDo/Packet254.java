/*
 * Type 254 packet variant, registered under 0xFE in PacketFactory. Command 242 resolves to an ack
 * packet when no explicit flag is passed, and a packet of command 241 accepts a request of command
 * 241 or 242.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class Packet254
        extends Packet {
    public static final int TYPE = 254;
    public static final int CMD_241 = 241;
    public static final int CMD_242 = 242;
    private static final SparseArray<Boolean> ackByCommand;
    private static final SparseArray<int[]> matchCodes;

    static {
        ackByCommand = new SparseArray<Boolean>() {
            {
                this.put(242, true);
            }
        };
        matchCodes = new SparseArray<int[]>() {
            {
                this.put(241, new int[]{241, 242});
            }
        };
    }

    public Packet254(int type, int command, boolean ack, boolean secure, boolean flagUrgent, Integer sequence, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, ack, secure, flagUrgent, sequence, payload, flag, timestamp);
    }

    public Packet254(byte[] data) {
        super(data);
    }

    public static Packet.PacketBuilder newTypedBuilder() {
        return new Packet.PacketBuilder().setType(254);
    }

    @Override
    public boolean isAck() {
        // Any command other than 242, 241 included, gives false.
        return ackByCommand.get(this.getCommand(), false).booleanValue();
    }

    @Override
    public int[] getMatchCodes() {
        return matchCodes.get(this.getCommand());
    }
}
