/*
 * Data frames of type DATA_CODE, with create helpers that pack raw content into a payload and
 * build the packet through builder(). One family of overloads frames a byte slice behind an 8-byte
 * header and sends it as command 3; the other packs a type byte, a 32-bit kind and an optional
 * timestamp and sends it as command 1. The tables mark commands 2, 4 and 6 as acknowledgements and
 * pair 1, 3 and 5 with them for getMatchCodes.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.SparseArray;

import com.valbelia.bluetooth.utils.ByteUtils;
import com.valbelia.bluetooth.utils.Crc8Calculator;

public class DataPacket extends Packet {
    public static final int DATA_CODE = 0x14;
    /**
     * Several names below alias one value: DATA_KIND_1 equals DATA_STATE_1 (1), DATA_STATE_2
     * equals DATA_KIND_2 (2), and DATA_STATE_3, DATA_STATE_3_ALT and DATA_KIND_3 are all 3.
     */
    public static final int DATA_STATE_0 = 0;
    public static final int DATA_STATE_1 = 1;
    public static final int DATA_KIND_2 = 2;
    public static final int DATA_STATE_2 = DATA_KIND_2;
    public static final int DATA_KIND_1 = DATA_STATE_1;
    public static final int DATA_STATE_3 = 3;
    public static final int DATA_STATE_3_ALT = DATA_STATE_3;
    public static final int DATA_KIND_4 = 4;
    public static final int DATA_KIND_3 = DATA_STATE_3;
    public static final int DATA_KIND_6 = 6;
    public static final int DATA_KIND_5 = 5;

    private static final SparseArray<Boolean> booleanByType = new SparseArray<Boolean>() {
        {
        put(DATA_KIND_2, true);
        put(DATA_KIND_4, true);
        put(DATA_KIND_6, true);
    }
    };
    private static final SparseArray<int[]> typesByType = new SparseArray<int[]>() {
        {
        put(DATA_STATE_1, new int[] { DATA_STATE_1, DATA_KIND_2 });
        put(DATA_STATE_3, new int[] { DATA_STATE_3, DATA_KIND_4 });
        put(DATA_KIND_5, new int[] { DATA_KIND_5, DATA_KIND_6 });
    }
    };

    public DataPacket(byte[] bytes) {
        super(bytes);
    }

    public DataPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static Packet create(int type, int kind, byte[] payload) {
        return create(type, kind, payload, 0);
    }

    public static Packet create(int type, int kind, byte[] payload, int offset) {
        // The length defaults to everything after offset; with a 12-byte array and offset 2 the
        // slice is the last 10 bytes.
        return create(type, kind, payload, offset, payload.length - offset);
    }

    // 8-byte header (type, kind, length, checksum as 16-bit fields) followed by the payload
    public static Packet create(int type, int kind, byte[] payload, int offset, int length) {
        // Example: a 10-byte slice gives an 18-byte frame payload, with the slice copied from
        // offset into position 8 onward.
        byte[] packetData = new byte[8 + length];
        ByteUtils.ByteParser.putUInt16(packetData, 0, type);
        ByteUtils.ByteParser.putUInt16(packetData, 2, kind);
        ByteUtils.ByteParser.putUInt16(packetData, 4, length);
        // The checksum covers only the payload slice, not the header fields written just above.
        ByteUtils.ByteParser.putUInt16(packetData, 6, Crc8Calculator.compute(payload, offset, length));
        System.arraycopy(payload, offset, packetData, 8, length);

        // Command DATA_KIND_3 (3) is paired with acknowledgement 4 in typesByType.
        return builder()
                .setCommand(DATA_KIND_3)
                .setPayload(packetData)
                .build();
    }

    public static Packet create(int type, int kind) {
        return create(type, kind, (Long) null);
    }

    // one type byte and a 32-bit kind, optionally followed by the timestamp
    public static Packet create(int type, int kind, Long timestamp) {
        byte[] payload;
        // With a timestamp the payload is 9 bytes, type at 0, kind at 1 to 4 and the timestamp at
        // 5 to 8; without one it stops after the kind at 5 bytes.
        if (timestamp != null) {
            payload = new byte[9];
            ByteUtils.ByteParser.putUInt32(payload, 5, timestamp.longValue());
        } else {
            payload = new byte[5];
        }
        // Only the low 8 bits of type survive the cast, so 0x1A3 is stored as 0xA3.
        payload[0] = (byte) type;
        ByteUtils.ByteParser.putInt32(payload, 1, kind);

        // Command DATA_KIND_1 (1) is paired with acknowledgement 2 in the tables.
        return builder()
                .setCommand(DATA_KIND_1)
                .setPayload(payload)
                .build();
    }

    @Override
    public boolean isAck() {
        return booleanByType.get(getCommand(), false);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(DATA_CODE);}

    @Override
    public int[] getMatchCodes() {
        return typesByType.get(getCommand());
    }
}
