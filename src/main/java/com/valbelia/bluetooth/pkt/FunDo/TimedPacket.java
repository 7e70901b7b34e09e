/*
 * Describes packets of main type 19 that carry a timeout in the superclass timestamp field.
 * Requests 0x01, 0x03, 0x05, 0x07, 0x09, 0xA1, 0xA3, 0xA5 and 0xA7 map through subTypeGroups to
 * themselves plus their answering code. Those answering codes are exactly the ones isAck reports
 * as acks. The building constructor defaults a null timeout to 6000 ms, and the parsing
 * constructor sets 6000 ms once Packet has read the bytes.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

/**
 * A packet-13 implementation.
 *
 */
public class TimedPacket extends Packet {
    public static final int MAIN_TYPE = 19;
    public static final int SUB_TYPE_1 = 0x01;
    public static final int SUB_TYPE_2 = 0x02;

    public static final int SUB_TYPE_3 = 0x03;
    public static final int SUB_TYPE_4 = 0x04;

    public static final int SUB_TYPE_5 = 0x05;
    public static final int SUB_TYPE_6 = 0x06;

    public static final int SUB_TYPE_7 = 0x07;
    public static final int SUB_TYPE_8 = 0x08;

    public static final int SUB_TYPE_9 = 0x09;
    public static final int SUB_TYPE_160 = 0xa0;
	
	public static final int SUB_TYPE_161 = 0xa1;
    public static final int SUB_TYPE_162 = 0xa2;

    public static final int SUB_TYPE_163 = 0xa3;
    public static final int SUB_TYPE_164 = 0xa4;

    public static final int SUB_TYPE_165 = 0xa5;
    public static final int SUB_TYPE_166 = 0xa6;

    public static final int SUB_TYPE_167 = 0xa7;
    public static final int SUB_TYPE_168 = 0xa8;


    private static final long DEFAULT_TIMEOUT_MS = 6000L;

    private static final SparseArray<Boolean> ackSubTypes = new SparseArray<Boolean>() {{
        put(SUB_TYPE_2, true);
        put(SUB_TYPE_4, true);
        put(SUB_TYPE_6, true);
        put(SUB_TYPE_8, true);


        put(SUB_TYPE_160, true);
        put(SUB_TYPE_162, true);
        put(SUB_TYPE_164, true);
        put(SUB_TYPE_166, true);
        put(SUB_TYPE_168, true);
    }};

    private static final SparseArray<int[]> subTypeGroups = new SparseArray<int[]>() {{
        put(SUB_TYPE_1, new int[]{SUB_TYPE_1, SUB_TYPE_2});
        put(SUB_TYPE_3, new int[]{SUB_TYPE_3, SUB_TYPE_4});
        put(SUB_TYPE_5, new int[]{SUB_TYPE_5, SUB_TYPE_6});
        put(SUB_TYPE_7, new int[]{SUB_TYPE_7, SUB_TYPE_8});
        // Unlike the other pairs, 0x09 is answered by 0xA0 rather than 0x0A, which is why 0xA0
        // also appears in ackSubTypes.
        put(SUB_TYPE_9, new int[]{SUB_TYPE_9, SUB_TYPE_160});

        put(SUB_TYPE_161, new int[]{SUB_TYPE_161, SUB_TYPE_162});
        put(SUB_TYPE_163, new int[]{SUB_TYPE_163, SUB_TYPE_164});
        put(SUB_TYPE_165, new int[]{SUB_TYPE_165, SUB_TYPE_166});
        put(SUB_TYPE_167, new int[]{SUB_TYPE_167, SUB_TYPE_168});

    }};

    public TimedPacket(int type, int command, boolean flag, boolean check, boolean ack,
                       Integer sequence, byte[] payload, Boolean sendWithTimestamps, Long timeout) {
        // A null timeout becomes 6000 ms; any other value, including zero or a negative one, is
        // passed on unchanged.
        super(type, command, flag, check, ack, sequence, payload, sendWithTimestamps,
                timeout == null ? DEFAULT_TIMEOUT_MS: timeout);
    }

    public TimedPacket(byte[] packet) {
        super(packet);
        // This runs after super(packet), so it replaces whatever the byte-array constructor stored
        // in timestamp.
        timestamp = DEFAULT_TIMEOUT_MS;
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
