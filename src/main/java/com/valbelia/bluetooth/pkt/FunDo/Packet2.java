/*
 * Type 2 packet variant that drives ack resolution and reply matching from two command tables.
 * Commands 45 and 47 resolve to ack packets; a packet of command 44 also accepts a request of 45
 * and one of 46 also accepts 47, while the other listed commands match only themselves.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class Packet2
        extends Packet {
    public static final int TYPE = 2;
    public static final int CMD_1 = 1;
    public static final int CMD_32 = 32;
    public static final int CMD_33 = 33;
    public static final int CMD_34 = 34;
    public static final int CMD_35 = 35;
    public static final int CMD_36 = 36;
    public static final int CMD_37 = 37;
    public static final int CMD_38 = 38;
    public static final int CMD_39 = 39;
    public static final int CMD_40 = 40;
    public static final int CMD_41 = 41;
    public static final int CMD_44 = 44;
    public static final int CMD_45 = 45;
    public static final int CMD_46 = 46;
    public static final int CMD_47 = 47;
    public static final int CMD_48 = 48;
    public static final int CMD_49 = 49;
    public static final int CMD_50 = 50;
    public static final int CMD_51 = 51;
    /**
     * Looked up by isAck() with default false, and copied into ack by resolveAck when no explicit
     * flag is given; a command-45 packet built that way therefore fails the isNotAck test in
     * isReplyTo.
     */
    private static final SparseArray<Boolean> ackByCommand;
    private static final SparseArray<int[]> matchCodes;

    static {
        ackByCommand = new SparseArray<Boolean>() {
            {
                this.put(45, true);
                this.put(47, true);
            }
        };

        // Keyed by this packet's own command; 45 and 47 have no entry, so they fall back to exact
        // command equality in isReplyTo.
        matchCodes = new SparseArray<int[]>() {
            {
                this.put(1, new int[]{1});
                this.put(32, new int[]{32});
                this.put(33, new int[]{33});
                this.put(34, new int[]{34});
                this.put(35, new int[]{35});
                this.put(36, new int[]{36});
                this.put(37, new int[]{37});
                this.put(38, new int[]{38});
                this.put(39, new int[]{39});
                this.put(39, new int[]{39});
                this.put(40, new int[]{40});
                this.put(41, new int[]{41});
                this.put(44, new int[]{44, 45});
                this.put(46, new int[]{46, 47});
                this.put(48, new int[]{48});
                this.put(49, new int[]{49});
                this.put(50, new int[]{50});
                this.put(51, new int[]{51});
            }
        };
    }

    public Packet2(int type, int command, boolean ack, boolean secure, boolean flagUrgent, Integer sequence, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, ack, secure, flagUrgent, sequence, payload, flag, timestamp);
    }

    public Packet2(byte[] data) {
        super(data);
    }

    /**
     * Preset to type 2; PacketFactory maps 0x02 to this class, so build() returns a Packet2.
     */
    public static Packet.PacketBuilder newTypedBuilder() {
        return new Packet.PacketBuilder().setType(2);
    }

    @Override
    public boolean isAck() {
        return ackByCommand.get(this.getCommand(), false).booleanValue();
    }

    @Override
    public int[] getMatchCodes() {
        return matchCodes.get(this.getCommand());
    }
}
