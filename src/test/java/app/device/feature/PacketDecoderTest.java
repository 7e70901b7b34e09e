/*
 * Checks how PacketDecoder maps a packet's type and command to a DeviceEvent code. Plain commands
 * give a fixed code. Commands that carry a payload read it, and give null when it is missing, too
 * short or holds an unknown value. Unknown type and command pairs give null.
 */
package app.device.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.packet.Packet;
import event.DeviceEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketDecoderTest {

    private final PacketDecoder decoder = new PacketDecoder();

    private DeviceEvent decode(int type, int command, byte... payload) {
        // An empty payload is passed as null data, so the decoder's payload branches see no bytes
        // rather than an empty array.
        return decoder.decodePacket(new Packet((byte) type, (byte) command, payload.length == 0 ? null : payload));
    }

    @Test
    public void plainCommandsMapToTheirEvents() {
        assertEquals(1, decode(2, 0x3C).getCode());
        assertEquals(11, decode(4, 32).getCode());
        assertEquals(21, decode(7, 1).getCode());
        assertNull(decode(2, 0x01));
        assertNull(decode(9, 0x3C));
    }

    @Test
    public void payloadBranchesReadTheirBytesOrGiveNull() {
        assertEquals(52, decode(2, 0x92, (byte) 2).getCode());
        assertNull(decode(2, 0x92, (byte) 9));
        assertNull(decode(2, 0x92));
        assertEquals(31, decode(7, 3, (byte) 1).getCode());
        assertEquals(35, decode(7, 3, (byte) 6).getCode());
        assertNull(decode(7, 3, (byte) 7));
        // The first payload byte gives the name's length; the two bytes after it become the
        // payload string.
        DeviceEvent named = decode(2, 0x95, (byte) 2, (byte) 'H', (byte) 'F');
        assertEquals(12, named.getCode());
        assertEquals("HF", named.getPayload());
        // The first byte 5 asks for more name bytes than the single one that follows, so the
        // decoder gives null.
        assertNull(decode(2, 0x95, (byte) 5, (byte) 'H'));
        assertNull(decode(2, 0xBE, (byte) 1, (byte) 'a', (byte) 0));
        assertEquals(10001, decode(2, 0x84, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 1).getCode());
        // Ten zero bytes under type 5 and command 68 give no event.
        assertNull(decode(5, 68, new byte[10]));
    }
}
