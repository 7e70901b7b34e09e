/*
 * Describes alert frames for the FunDo protocol: builder() presets the type to ALERT_CODE, and two
 * static tables keyed by the packet's command drive the overrides. isAck reports whether the
 * command is one of kinds 2 to 5, and getMatchCodes returns a code list only for command 1.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class AlertPacket extends Packet {
    public static final int ALERT_CODE = 0x11;
    public static final int ALERT_KIND_1 = 1;
    public static final int ALERT_KIND_2 = 2;
    public static final int ALERT_KIND_3 = 3;
    public static final int ALERT_KIND_4 = 4;
    public static final int ALERT_KIND_5 = 5;

    /**
     * Commands present here count as acknowledgements; any other command, including 1, falls back
     * to the default false in isAck.
     */
    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>() {
        {
        put(ALERT_KIND_2, true);
        put(ALERT_KIND_3, true);
        put(ALERT_KIND_4, true);
        put(ALERT_KIND_5, true);
    }
    };
    /**
     * Only command 1 has match codes, listing itself; getMatchCodes returns null for the rest, as
     * SparseArray.get does for absent keys.
     */
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        put(ALERT_KIND_1, new int[] { ALERT_KIND_1 });
    }
    };

    public AlertPacket(byte[] bytes) {
        super(bytes);
    }

    public AlertPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(ALERT_CODE);}

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
