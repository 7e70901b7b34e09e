/*
 * Setting frames of type SETTING_CODE looked up by command: 0x52 is the only acknowledgement and
 * 0x50 the only command with match codes, which list just itself.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class SettingPacket extends Packet {
    public static final int SETTING_CODE = 0x05;
    public static final int SETTING_80 = 0x50;
    public static final int SETTING_81 = 0x51;
    public static final int SETTING_82 = 0x52;

    /**
     * Any command other than 0x52, including 0x50 and 0x51, makes isAck return false.
     */
    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>() {
        {
        put(SETTING_82, true);
    }
    };
    /**
     * Commands 0x51 and 0x52 have no row, so getMatchCodes returns null for them.
     */
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        put(SETTING_80, new int[] { SETTING_80 });
    }
    };

    public SettingPacket(byte[] bytes) {
        super(bytes);
    }

    public SettingPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(SETTING_CODE);}

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
