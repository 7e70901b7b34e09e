/*
 * Reset frames of type RESET_CODE created through builder(). They keep no command tables; instead
 * resolveAck clears both the ack and flag fields whatever flag argument is passed.
 */
package com.valbelia.bluetooth.pkt.FunDo;

public class ResetPacket extends Packet {
    public static final int RESET_CODE = 0x0D;
    public static final int RESET_KIND_1 = 1;
    public static final int RESET_KIND_2 = 2;
    public static final int RESET_KIND_3 = 3;
    public static final int RESET_KIND_4 = 4;
    public static final int RESET_KIND_5 = 5;
    public static final int RESET_KIND_6 = 6;
    public static final int RESET_KIND_7 = 7;

    public ResetPacket(byte[] bytes) {
        super(bytes);
    }

    public ResetPacket(int type, int command, boolean priority, boolean multipart, boolean reply, Integer parts, byte[] payload, Boolean flag, Long timestamp) {
        super(type, command, priority, multipart, reply, parts, payload, flag, timestamp);
    }

    public static PacketBuilder builder() {
    return new PacketBuilder().setType(RESET_CODE);}

    @Override
    public void resolveAck(Boolean flag) {
        // The argument is ignored, so even Boolean.TRUE leaves ack false and the flag false.
        ack = false;
        this.flag = false;
    }
}
