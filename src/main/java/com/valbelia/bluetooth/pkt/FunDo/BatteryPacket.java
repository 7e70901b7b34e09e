/*
 * Battery frames of type BATTERY_CODE, created through builder(). The only behaviour beyond the
 * base packet is resolveAck, which takes the flag from the first payload byte when no flag is
 * supplied. The level constants run in single steps from 0xC0 to 0xCD.
 */
package com.valbelia.bluetooth.pkt.FunDo;

public class BatteryPacket extends Packet {
    public static final int BATTERY_CODE = 0x0C;
    public static final int BATTERY_LEVEL_192 = 0xC0;
    public static final int BATTERY_LEVEL_193 = 0xC1;
    public static final int BATTERY_LEVEL_194 = 0xC2;
    public static final int BATTERY_LEVEL_195 = 0xC3;
    public static final int BATTERY_LEVEL_196 = 0xC4;
    public static final int BATTERY_LEVEL_197 = 0xC5;
    public static final int BATTERY_LEVEL_198 = 0xC6;
    public static final int BATTERY_LEVEL_199 = 0xC7;
    public static final int BATTERY_LEVEL_200 = 0xC8;
    public static final int BATTERY_LEVEL_201 = 0xC9;
    public static final int BATTERY_LEVEL_202 = 0xCA;
    public static final int BATTERY_LEVEL_203 = 0xCB;
    public static final int BATTERY_LEVEL_204 = 0xCC;
    public static final int BATTERY_LEVEL_205 = 0xCD;

    public BatteryPacket(byte[] bytes) {
        super(bytes);
    }

    public BatteryPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(BATTERY_CODE);}

    @Override
    public void resolveAck(Boolean flag) {
        // A non-null flag argument leaves the flag field untouched here; only when it is null and
        // the payload has at least one byte does byte 0 decide it, so 0x00 gives false and any
        // other value, such as 0x01, gives true.
        byte[] payload = getPayload();
        if (payload.length > 0 && flag == null)
            this.flag = payload[0] != 0;
    }
}
