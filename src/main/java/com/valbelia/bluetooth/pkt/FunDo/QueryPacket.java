/*
 * Query frames of type QUERY_CODE looked up by command: commands 3 and 4 count as
 * acknowledgements, command 2 matches {2, 3, 4}, commands 1 and 5 list only themselves, and any
 * other command gets null from getMatchCodes. The type value 0x10 is the same number as
 * ReplyPacket.REPLY_CODE.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

public class QueryPacket extends Packet {
    public static final int QUERY_CODE = 0x10;
    public static final int QUERY_KIND_1 = 1;
    public static final int QUERY_KIND_2 = 2;
    public static final int QUERY_KIND_3 = 3;
    public static final int QUERY_KIND_4 = 4;
    public static final int QUERY_KIND_5 = 5;

    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>() {
        {
        put(QUERY_KIND_3, true);
        put(QUERY_KIND_4, true);
    }
    };
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        put(QUERY_KIND_1, new int[] { QUERY_KIND_1 });
        // Command 2 is the only row in this file with two acknowledgement codes after the request.
        put(QUERY_KIND_2, new int[] { QUERY_KIND_2, QUERY_KIND_3, QUERY_KIND_4 });
        put(QUERY_KIND_5, new int[] { QUERY_KIND_5 });
    }
    };

    public QueryPacket(byte[] bytes) {
        super(bytes);
    }

    public QueryPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(QUERY_CODE);}

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
