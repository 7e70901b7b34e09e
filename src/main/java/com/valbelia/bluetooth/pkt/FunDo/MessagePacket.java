/*
 * Describes packets of main type 10 whose commands span 0xA0 to 0xB6, plus status codes 0xB7 and
 * 0xBA. isAck reads the ackSubTypes table, while resolveAck sets ack and flag directly for 0xB3,
 * 0xB4 and 0xB5 and defers to Packet for every other command. getSubCode reads the first payload
 * byte of 0xA0 and 0xA6 commands, and getMatchCodes combines it with the command into a lookup
 * key. isReplyTo uses those codes, plus one fixed rule for a type 0x11, command 0x05 packet, to
 * decide whether this packet answers another.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * A packet-0A implementation.
 *
 */
public class MessagePacket extends Packet {
    public static final int STATUS_ERROR_CODE = 0xB7;

    public static final int STATUS_ACK_CODE = 0xBA;

    /**
     * Returned by getSubCode() when the command carries no subcode
     */
    public static final int NO_SUB_CODE = -0x10000;
    public static final int SUB_CODE_0 = 0x00;
    public static final int SUB_CODE_1 = 0x01;
    public static final int SUB_CODE_2 = 0x02;
    public static final int SUB_CODE_3 = 0x03;
    public static final int SUB_CODE_4 = 0x04;
    public static final int SUB_CODE_5 = 0x05;
    public static final int SUB_CODE_6 = 0x06;
    public static final int SUB_CODE_7 = 0x07;

    /**
     * Shares the value -0x10000 with NO_SUB_CODE, which lies outside 0..255, so it cannot collide
     * with a subcode taken from a payload byte.
     */
    public static final int NO_VALUE = -0x10000;
    public static final int VALUE_1 = 0x01;
    public static final int VALUE_2 = 0x02;
    public static final int VALUE_3 = 0x03;
    public static final int VALUE_4 = 0x04;
    public static final int VALUE_5 = 0x05;

    public static final int MAIN_TYPE = 10;

    public static final int SUB_TYPE_A0 = 0xA0;
    public static final int SUB_TYPE_A1 = 0xA1;
    public static final int SUB_TYPE_A2 = 0xA2;
    public static final int SUB_TYPE_A3 = 0xA3;
    public static final int SUB_TYPE_A4 = 0xA4;
    public static final int SUB_TYPE_A5 = 0xA5;
    public static final int SUB_TYPE_A6 = 0xA6;
    public static final int SUB_TYPE_A7 = 0xA7;
    public static final int SUB_TYPE_A8 = 0xA8;
    public static final int SUB_TYPE_A9 = 0xA9;
    public static final int SUB_TYPE_AA = 0xAA;
    public static final int SUB_TYPE_AB = 0xAB;
    public static final int SUB_TYPE_AC = 0xAC;
    public static final int SUB_TYPE_B1 = 0xB1;
    public static final int SUB_TYPE_B2 = 0xB2;
    public static final int SUB_TYPE_B3 = 0xB3;
    public static final int SUB_TYPE_B4 = 0xB4;
    public static final int SUB_TYPE_B5 = 0xB5;
    public static final int SUB_TYPE_B6 = 0xB6;

    public static final int SUB_TYPE_AF = 0xAF;
    public static final int SUB_TYPE_AD = 0xAD;
    public static final int SUB_TYPE_B7 = 0xB6;

    private static final SparseArray<Boolean> ackSubTypes = new SparseArray<Boolean>() {{
        put(SUB_TYPE_A1, true);
        put(SUB_TYPE_A2, true);
        put(SUB_TYPE_A3, true);
        put(SUB_TYPE_A4, true);
        put(SUB_TYPE_A5, true);
        put(SUB_TYPE_A7, true);
        put(SUB_TYPE_A8, true);
        put(SUB_TYPE_A9, true);
        put(SUB_TYPE_AA, true);
        put(SUB_TYPE_AB, true);

        put(SUB_TYPE_AC, true);
        put(SUB_TYPE_B1, true);
        put(SUB_TYPE_B2, true);

        put(SUB_TYPE_AF, true);
        put(SUB_TYPE_AD, true);

        // Both status codes are listed, so a packet whose command equals 0xB7 or 0xBA counts as an
        // ack.
        put(STATUS_ERROR_CODE , true);
        put(STATUS_ACK_CODE , true);
    }};

    private static final SparseArray<int[]> subTypeGroups = new SparseArray<int[]>() {{
        put(SUB_TYPE_A0, new int[]{});
        put(SUB_TYPE_A6, new int[]{});
        put(SUB_TYPE_B3, new int[]{});
        put(SUB_TYPE_B5, new int[]{});

    }};

    public MessagePacket(int type, int command, boolean ack, boolean flag, boolean check,
                         Integer sequence, byte[] payload, Boolean sendWithTimestamps, Long timestamp) {
        super(type, command, ack, flag, check, sequence, payload, sendWithTimestamps, timestamp);
    }

    @Override
    public void resolveAck(Boolean result) {
        // 0xB3 and 0xB5 clear both ack and flag, 0xB4 sets ack and clears flag, and result is
        // ignored for all three; only other commands reach super.resolveAck.
        switch (getCommand()) {
            case SUB_TYPE_B3:
            case SUB_TYPE_B5:
                this.ack = false;
                this.flag = false;
                break;
            case SUB_TYPE_B4:
                this.ack = true;
                this.flag = false;
                break;
            default:
                super.resolveAck(result);
                return;
        }
    }

    public MessagePacket(byte[] packet) {
        super(packet);
    }

    @Override
    public boolean isAck() {
        return ackSubTypes.get(getCommand(), false);
    }

    @Override
    public boolean isReplyTo(Packet other) {
        // A packet of type 0x11, command 0x05 is answered by B6, or by A0 with subcode 6
        if (other.getType() == 0x11 && other.getCommand() == 0x05) {
            return getCommand() == SUB_TYPE_B6 ||
                    (getCommand() == SUB_TYPE_A0 && getSubCode() == SUB_CODE_6);
        }

        // Past the special case above, packets of different main types never match.
        if (other.getType() != getType()) {
            return false;
        }

        int[] match = getMatchCodes();
        // A null or empty code list accepts every packet of the same type; otherwise the other
        // packet's command must equal one of the listed codes.
        if (match == null || match.length == 0) {
            return true;
        }

        for (int code : match) {
            if (other.getCommand() == code) {
                return true;
            }
        }

        return false;
    }

    public static PacketBuilder newBuilder() {
        return new PacketBuilder().setType(MAIN_TYPE);
    }

    @Override
    public int[] getMatchCodes() {
        // The command sits above the low byte and the subcode fills it, so command 0xA0 with a
        // payload starting 0x06 gives key 0xA006.
        int subcode = (getCommand() << 8) | getSubCode();
        return subTypeGroups.get(subcode);
    }

    public int getSubCode() {
        switch (getCommand()) {
            case SUB_TYPE_A0:
            case SUB_TYPE_A6: {
                byte[] payload = getPayload();
                // Masking with 0xff turns the signed byte into 0..255, so a first byte of 0xFF
                // yields 255, not -1; an empty payload gives NO_SUB_CODE.
                return payload.length > 0 ? payload[0] & 0xff: NO_SUB_CODE;
            }
            default:
                return NO_SUB_CODE;
        }
    }
}
