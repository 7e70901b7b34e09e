/*
 * Checks how FcProtocolQueue frames packets in both directions. send splits a packet into writes
 * of at most 17 bytes, given the 20 passed to the constructor. onReceive joins notifications into
 * a frame, checks its CRC, passes good packets to the receive stream and writes an ack for every
 * frame that has a header. Every write the queue makes lands in written, so the tests read
 * outgoing parts and acks from one list.
 */
package app.device.fcqueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.packet.Packet;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sync.Releasable;

@RunWith(RobolectricTestRunner.class)
public class FcProtocolQueueTest {

    private final List<byte[]> written = new CopyOnWriteArrayList<>();
    /**
     * The callback returns Kotlin's Unit because the queue takes a Kotlin function; it records
     * each byte array in the order written.
     */
    private final FcProtocolQueue queue = new FcProtocolQueue(b -> {
        written.add(b);
        return kotlin.Unit.INSTANCE;
    }, 20);

    /**
     * Passed to send as a Releasable that never reports itself released and does nothing on
     * release.
     */
    private static final Releasable HELD = new Releasable() {
        public boolean isReleased() {
            return false;
        }

        public void release() {
        }
    };

    /** A packet longer than one MTU goes out in parts that join into header + body with the body's CRC. */
    @Test
    public void sendSplitsOneFrameWithLengthAndCrc() {
        byte[] data = new byte[30];
        Arrays.fill(data, (byte) 7);
        queue.send(new Packet((byte) 2, (byte) 0x20, data), HELD);
        assertTrue(written.size() > 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : written) {
            // With the 20 given to the queue, no part may exceed 17 bytes.
            assertTrue(part.length <= 17);
            out.write(part, 0, part.length);
        }
        byte[] frame = out.toByteArray();
        // The header is eight bytes: 0xAB first, the big-endian length in bytes 2 and 3, and the
        // body's CRC in bytes 4 and 5.
        byte[] body = Arrays.copyOfRange(frame, 8, frame.length);
        assertEquals((byte) 0xAB, frame[0]);
        // 35 is the five body bytes before the data plus the 30 data bytes.
        assertEquals(35, ((frame[2] & 0xff) << 8) | (frame[3] & 0xff));
        assertEquals(FcProtocolQueue.crc16(body), ((frame[4] & 0xff) << 8) | (frame[5] & 0xff));
        // The body starts with the packet's 2, a zero and its 0x20, then the data length 30 as two
        // big-endian bytes.
        assertArrayEquals(new byte[]{2, 0, 0x20, 0, 30}, Arrays.copyOf(body, 5));
    }

    /** Bytes without a header are dropped unacked; a frame split over two notifications gives one packet and one ack. */
    @Test
    public void badFrameIsDroppedAndSplitFrameIsJoined() {
        List<Packet> packets = new CopyOnWriteArrayList<>();
        queue.getReceive().subscribe(packets::add);
        // Nine bytes that do not start with 0xAB give neither a packet nor an ack.
        queue.onReceive(new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09});
        assertEquals(0, packets.size());
        assertEquals(0, written.size());

        byte[] body = {2, 0, 0x1C, 0, 3, 0, 80, 1};
        int crc = FcProtocolQueue.crc16(body);
        // Byte 3 holds the body's length 8 and bytes 4 and 5 its CRC; byte 7 comes back in the
        // ack.
        byte[] header = {(byte) 0xAB, 0, 0, (byte) body.length, (byte) (crc >> 8), (byte) crc, 0, 5};
        // Only three of the eight body bytes arrive here, so the queue holds them and waits for
        // the rest.
        queue.onReceive(concat(header, Arrays.copyOf(body, 3)));
        assertEquals(0, packets.size());
        queue.onReceive(Arrays.copyOfRange(body, 3, body.length));
        assertEquals(1, packets.size());
        assertEquals(0x1C, packets.get(0).getId());
        // The body's two bytes after the id give length 3, so the data is its last three bytes.
        assertArrayEquals(new byte[]{0, 80, 1}, packets.get(0).getData());
        assertEquals(1, written.size());
        // A good frame's ack carries 0x10 in byte 1 and repeats the received byte 7, here 5.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x10, 0, 0, 0, 0, 0, 5}, written.get(0));
    }

    /** A frame whose body does not match its CRC gives no packet and is answered with an error ack. */
    @Test
    public void corruptedFrameIsNotPassedOn() {
        List<Packet> packets = new CopyOnWriteArrayList<>();
        queue.getReceive().subscribe(packets::add);
        byte[] body = {2, 0, 0x1C, 0, 3, 0, 80, 1};
        // XOR with 0x0101 flips one bit in each CRC byte, so the check fails.
        int crc = FcProtocolQueue.crc16(body) ^ 0x0101;
        byte[] header = {(byte) 0xAB, 0, 0, (byte) body.length, (byte) (crc >> 8), (byte) crc, 0, 6};
        queue.onReceive(concat(header, body));
        assertEquals(0, packets.size());
        assertEquals(1, written.size());
        // The error ack carries 0x30 in byte 1 and still echoes byte 7, here 6.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0x30, 0, 0, 0, 0, 0, 6}, written.get(0));
    }

    /**
     * Joins two arrays, a's bytes then b's.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
