/*
 * Turns the band's chunked transfers into timed records. Each chunk opens with a packed start
 * time, a sample rate and a record length. For each chunk, decodeChunks calls the parser's
 * onHeader, then feeds it fixed-size records with computed times, then calls flush. Header carries
 * a decoded start time and rate, and SleepRecord is a plain holder for a state change.
 */
package codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import app.packet.PacketParser;
import kf.ChunkRequest;

/**
 * Types read from the band's chunked data: the header that opens a block of samples and the
 * state records of a sleep block.
 */
public final class HeaderCodec {
    private HeaderCodec() {
    }

    /**
     * Bytes of a block header: start time (4 bytes: 6 bits year - 2000, 4 month, 5 day, 5 hour, 6 minute,
     * 6 second), sample rate, record length.
     */
    public static final int HEADER_LENGTH = 6;

    /**
     * Decodes the chunks of one chunked transfer. Each chunk is a block: a header, then records of
     * the parser's length (or, when the parser takes whole records, the header's record length).
     * Record i of a block is timed start + i * 1000 / sampleRate ms (one per minute when the rate
     * is 0). For each block the parser gets onHeader, every record, then flush. Returns the byte
     * array items the parser collected, or null when no chunk holds a header.
     */
    public static List<byte[]> decodeChunks(ChunkRequest request, PacketParser parser) {
        // One calendar serves every decodeTime call in this run; decodeTime clears it first so no
        // field carries over from the previous chunk.
        GregorianCalendar calendar = new GregorianCalendar();
        boolean any = false;
        for (byte[] chunk : request.getChunks()) {
            // A chunk too short for a header is skipped and never reaches the parser.
            if (chunk == null || chunk.length < HEADER_LENGTH) {
                continue;
            }
            any = true;
            Header header = new Header(decodeTime(chunk, calendar), chunk[4] & 0xff);
            // A positive parser length takes precedence over the chunk's record-length byte at
            // index 5.
            int length = parser.getLength() > 0 ? parser.getLength() : chunk[5] & 0xff;
            parser.onHeader(header);
            if (length > 0) {
                int index = 0;
                // The loop stops when fewer than length bytes remain, so a trailing partial record
                // is dropped; index starts again at 0 in every chunk.
                for (int o = HEADER_LENGTH; o + length <= chunk.length; o += length, index++) {
                    // Example: rate 4 at index 3 gives 3 * 1000 / 4 = 750 ms after the start, and
                    // rate 0 at index 3 gives 180000 ms.
                    long step = header.sampleRate > 0 ? index * 1000L / header.sampleRate : index * 60_000L;
                    parser.parse(header.timestamp + step, Arrays.copyOfRange(chunk, o, o + length));
                }
            }
            parser.flush(header);
        }
        // Null means no chunk had a header; an empty list means headers were seen but the parser
        // held no byte array items.
        if (!any) {
            return null;
        }
        List<byte[]> items = new ArrayList<>();
        for (Object item : parser.getItems()) {
            if (item instanceof byte[]) {
                items.add((byte[]) item);
            }
        }
        return items;
    }

    private static long decodeTime(byte[] b, GregorianCalendar calendar) {
        int p1 = b[0] & 0xff;
        int p2 = b[1] & 0xff;
        int p3 = b[2] & 0xff;
        int p4 = b[3] & 0xff;
        calendar.clear();
        // Months are 1-based in the packed bits but 0-based in Calendar, hence the minus one. For
        // the minute, a p3 low nibble of 7 and p4 top bits of 2 give 7 << 2 | 2 = 30.
        calendar.set(2000 + (p1 >> 2), ((p1 & 3) << 2 | p2 >> 6) - 1, (p2 >> 1) & 0x1f,
                (p2 & 1) << 4 | p3 >> 4, (p3 & 0xf) << 2 | p4 >> 6, p4 & 0x3f);
        return calendar.getTimeInMillis();
    }

    /** Start of a block of samples: its start time and samples per second. */
    public static class Header {
        public final long timestamp;
        public final int sampleRate;

        public Header(long timestamp, int sampleRate) {
            this.timestamp = timestamp;
            this.sampleRate = sampleRate;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getSampleRate() {
            return sampleRate;
        }
    }

    /** One sleep state change: from timestamp (ms) on, the sleeper is in state type (3 = awake). */
    public static class SleepRecord {
        public long timestamp;
        public int type;

        public SleepRecord(long timestamp, int type) {
            this.timestamp = timestamp;
            this.type = type;
        }
    }
}
