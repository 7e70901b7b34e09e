/*
 * Reply frames whose command picks a row in two static tables: commands 17, 19, 21, 23, 25, 33 and
 * 35 are acknowledgements, and each even request key is paired with the command one above it.
 * builder() presets the type to REPLY_KIND_1, that is 1.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class ReplyPacket extends Packet {
    public static final int REPLY_CODE = 0x10;
    public static final int REPLY_KIND_1 = 1;
    public static final int REPLY_MARK_171 = 171;
    public static final int REPLY_17 = 17;
    public static final int REPLY_18 = 18;
    public static final int REPLY_19 = 19;
    public static final int REPLY_20 = 20;
    public static final int REPLY_21 = 21;
    public static final int REPLY_22 = 22;
    public static final int REPLY_23 = 23;
    public static final int REPLY_24 = 24;
    public static final int REPLY_25 = 25;
    public static final int REPLY_32 = 32;
    public static final int REPLY_33 = 33;
    public static final int REPLY_34 = 34;
    public static final int REPLY_35 = 35;

    /**
     * Commands not listed here, such as the even keys 18 or 32, fall back to false in isAck.
     */
    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>() {
        {
        put(REPLY_17, true);
        put(REPLY_19, true);
        put(REPLY_21, true);
        put(REPLY_23, true);
        put(REPLY_25, true);
        put(REPLY_33, true);
        put(REPLY_35, true);
    }
    };
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        // REPLY_CODE is 16, so command 16 pairs with 17, the same even-to-odd pattern as the rows
        // below, e.g. 20 maps to {20, 21}; the odd commands have no row and get null.
        put(REPLY_CODE, new int[] { REPLY_CODE, REPLY_17 });
        put(REPLY_18, new int[] { REPLY_18, REPLY_19 });
        put(REPLY_20, new int[] { REPLY_20, REPLY_21 });
        put(REPLY_22, new int[] { REPLY_22, REPLY_23 });
        put(REPLY_24, new int[] { REPLY_24, REPLY_25 });
        put(REPLY_32, new int[] { REPLY_32, REPLY_33 });
        put(REPLY_34, new int[] { REPLY_34, REPLY_35 });
    }
    };

    public ReplyPacket(byte[] bytes) {
        super(bytes);
    }

    public ReplyPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(REPLY_KIND_1);}

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
