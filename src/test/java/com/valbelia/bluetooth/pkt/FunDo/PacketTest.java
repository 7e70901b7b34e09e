/*
 * Builds one frame through Packet.PacketFactory and feeds it to Packet.StreamParser. The test
 * checks the header, the CRC field and the parsed fields, then feeds the frame in two pieces and
 * again with one corrupted byte. The parser keeps partial input between feed calls, and returns a
 * Packet, null, or the raw bytes.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FunDo 0xBA frame: built with its CRC8, read back by StreamParser, and dropped when the CRC8 does not match. */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    private static byte[] frame() {
        // The three-byte payload yields a 16-byte frame, per the length assertion below.
        return Packet.PacketFactory.create(0x0A, 0xa4, false, false, false, 7, new byte[]{72, 1, 2}, false, null).toBytes();
    }

    @Test
    public void frameCarriesCrc8AndParsesBack() {
        byte[] bytes = frame();
        assertEquals(16, bytes.length);
        assertEquals(Packet.MAGIC, bytes[0]);
        // The CRC is read big-endian from bytes 4 and 5.
        int crc = ((bytes[4] & 0xff) << 8) | (bytes[5] & 0xff);
        assertNotEquals(0, crc);
        Object parsed = new Packet.StreamParser().feed(bytes);
        assertTrue(parsed instanceof Packet);
        Packet p = (Packet) parsed;
        assertEquals(0x0A, p.getType());
        assertEquals(0xa4, p.getCommand());
        assertArrayEquals(new byte[]{72, 1, 2}, p.getPayload());
    }

    @Test
    public void splitFrameWaitsForTheRestAndBadCrcIsDropped() {
        byte[] bytes = frame();
        Packet.StreamParser parser = new Packet.StreamParser();
        // The first 10 bytes are too short, so feed returns null and keeps them; the remaining 6
        // bytes complete the frame.
        assertNull(parser.feed(Arrays.copyOfRange(bytes, 0, 10)));
        assertTrue(parser.feed(Arrays.copyOfRange(bytes, 10, bytes.length)) instanceof Packet);

        byte[] bad = frame();
        // Flipping the last byte's low bit breaks the CRC match, and the parser then hands back
        // the bytes instead of a Packet.
        bad[bad.length - 1] ^= 0x01;
        Object dropped = new Packet.StreamParser().feed(bad);
        assertTrue(dropped instanceof byte[]);
    }
}
