/*
 * Configuration frames of type CONFIG_CODE, following the command-keyed table pattern of the other
 * FunDo packets. Its acknowledgement table is empty, so isAck returns false for every command.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class ConfigPacket extends Packet {
    public static final int CONFIG_CODE = 0x0F;
    public static final int CONFIG_MASK = 0xF0;

    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>();
    /**
     * Command 0xF0 is the only one with match codes, listing itself; any other command yields null
     * from getMatchCodes.
     */
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        put(CONFIG_MASK, new int[] { CONFIG_MASK });
    }
    };

    public ConfigPacket(byte[] bytes) {
        super(bytes);
    }

    public ConfigPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(CONFIG_CODE);}

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
