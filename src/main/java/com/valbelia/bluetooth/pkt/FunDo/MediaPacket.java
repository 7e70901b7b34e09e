/*
 * Media frames of type MEDIA_CODE whose command, in the range 0x40 to 0x54 or MEDIA_ALT_CODE, is
 * looked up in two static tables. isAck is true for 0x41, 0x43, 0x45, 0x50, 0x52 and 0x54.
 * getMatchCodes returns a command with its following acknowledgement for 0x40, 0x42, 0x44, 0x4F,
 * 0x51 and 0x53, a single-entry array for 0x46 to 0x4E and for 0x15, and null for everything else,
 * including the acknowledgement commands themselves.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class MediaPacket extends Packet {
    public static final int MEDIA_CODE = 0x04;
    public static final int MEDIA_BASE = 0x40;
    public static final int MEDIA_ITEM_65 = 0x41;
    public static final int MEDIA_ITEM_66 = 0x42;
    public static final int MEDIA_ITEM_67 = 0x43;
    public static final int MEDIA_ITEM_68 = 0x44;
    public static final int MEDIA_ITEM_69 = 0x45;
    public static final int MEDIA_ITEM_70 = 0x46;
    public static final int MEDIA_ITEM_71 = 0x47;
    public static final int MEDIA_ITEM_72 = 0x48;
    public static final int MEDIA_ITEM_73 = 0x49;
    public static final int MEDIA_ITEM_74 = 0x4A;
    public static final int MEDIA_ITEM_75 = 0x4B;
    public static final int MEDIA_ITEM_76 = 0x4C;
    public static final int MEDIA_ITEM_77 = 0x4D;
    public static final int MEDIA_ITEM_78 = 0x4E;
    public static final int MEDIA_ITEM_79 = 0x4F;
    public static final int MEDIA_ITEM_80 = 0x50;
    public static final int MEDIA_ITEM_81 = 0x51;
    public static final int MEDIA_ITEM_82 = 0x52;
    public static final int MEDIA_ITEM_83 = 0x53;
    public static final int MEDIA_ITEM_84 = 0x54;
    /**
     * MEDIA_ALT_CODE lies outside the 0x40 to 0x54 run and has the same value as
     * StatusPacket.STATUS_CODE, though here it serves only as a command key.
     */
    public static final int MEDIA_ALT_CODE = 0x15;

    /**
     * Commands not listed, such as 0x40 or 0x46, make isAck return false.
     */
    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>() {
        {
        put(MEDIA_ITEM_65, true);
        put(MEDIA_ITEM_67, true);
        put(MEDIA_ITEM_69, true);
        put(MEDIA_ITEM_80, true);
        put(MEDIA_ITEM_82, true);
        put(MEDIA_ITEM_84, true);
    }
    };
    /**
     * Each paired row puts the acknowledgement one above its request, e.g. 0x4F maps to {0x4F,
     * 0x50}, and 0x50 appears in the acknowledgement table above; rows with one entry list only
     * their own command.
     */
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        put(MEDIA_BASE, new int[] { MEDIA_BASE, MEDIA_ITEM_65 });
        put(MEDIA_ITEM_66, new int[] { MEDIA_ITEM_66, MEDIA_ITEM_67 });
        put(MEDIA_ITEM_68, new int[] { MEDIA_ITEM_68, MEDIA_ITEM_69 });
        put(MEDIA_ITEM_70, new int[] { MEDIA_ITEM_70 });
        put(MEDIA_ITEM_71, new int[] { MEDIA_ITEM_71 });
        put(MEDIA_ITEM_72, new int[] { MEDIA_ITEM_72 });
        put(MEDIA_ITEM_73, new int[] { MEDIA_ITEM_73 });
        put(MEDIA_ITEM_74, new int[] { MEDIA_ITEM_74 });
        put(MEDIA_ITEM_75, new int[] { MEDIA_ITEM_75 });
        put(MEDIA_ITEM_76, new int[] { MEDIA_ITEM_76 });
        put(MEDIA_ITEM_77, new int[] { MEDIA_ITEM_77 });
        put(MEDIA_ITEM_78, new int[] { MEDIA_ITEM_78 });
        put(MEDIA_ITEM_79, new int[] { MEDIA_ITEM_79, MEDIA_ITEM_80 });
        put(MEDIA_ITEM_81, new int[] { MEDIA_ITEM_81, MEDIA_ITEM_82 });
        put(MEDIA_ITEM_83, new int[] { MEDIA_ITEM_83, MEDIA_ITEM_84 });
        put(MEDIA_ALT_CODE, new int[] { MEDIA_ALT_CODE });
    }
    };

    public MediaPacket(byte[] bytes) {
        super(bytes);
    }

    public MediaPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(MEDIA_CODE);}

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
