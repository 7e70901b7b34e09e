/*
 * A generic packet held as a list of byte chunks, with a flag and an optional timestamp.
 * Parser.parse sends frames with the 0xBA marker and enough length to the FunDo factory and
 * otherwise wraps the raw bytes in a plain Packet; toBytes later joins the chunks into one cached
 * array.
 */
package com.valbelia.bluetooth.pkt;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Packet {
    public static class Parser {
        /**
         * bytes must be non-null and non-empty, since bytes[0] is read before the length test; a
         * 0xBA frame shorter than 13 bytes still becomes a plain Packet.
         */
        public static Packet parse(byte[] bytes) {
            // frames starting with 0xBA and at least 13 bytes long are handed to the FunDo parser
            if (bytes[0] == (byte) 0xBA && bytes.length >= 13)
                return com.valbelia.bluetooth.pkt.FunDo.Packet.PacketFactory.parse(bytes);
            else
                return new Packet(bytes);
        }
    }

    protected static final AtomicInteger sequence = new AtomicInteger();
    protected final List<byte[]> chunks = new ArrayList<>();
    protected boolean flag;
    protected Long timestamp;

    protected byte[] cachedBytes;

    public Packet() {
    }

    public Packet(List<byte[]> listChunks) {
        // Only the array references are added to the list, so later writes into those arrays show
        // up in the chunks.
        this.chunks.addAll(listChunks);
    }

    public Packet(byte[] chunk) {
        // A null chunk is skipped, leaving an empty list, so toBytes then returns a zero-length
        // array.
        if (chunk != null) chunks.add(chunk);
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * This base type never treats another packet as its request and never asks for a reply.
     */
    public boolean isReplyTo(Packet packet) { return false; }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean needsReply() {
        return false;
    }

    public List<byte[]> getChunks() {
        // The live list is returned, so chunks added through it after toBytes has run do not
        // change the cached bytes.
        return chunks;
    }

    public boolean getFlag() { return flag; }

    public Long getTimestamp() {
        return timestamp;
    }

    // joins all chunks into one array once and caches the result
    public synchronized byte[] toBytes() {
        // Once built, the cache is returned as is; nothing in this class resets cachedBytes, and
        // the method is synchronized so concurrent callers build it only once.
        if (cachedBytes != null) return cachedBytes;
        if (chunks.isEmpty()) return cachedBytes = new byte[0];

        int offset, index, length;
        // The first pass sums the lengths, e.g. chunks of 3 and 5 bytes give 8, and the second
        // pass then copies the 5-byte chunk to offset 3.
        for (index = 0, length = 0; index < chunks.size(); index++)
            length += chunks.get(index).length;

        cachedBytes = new byte[length];
        for (index = 0, offset = 0; index < chunks.size(); index++) {
            byte[] chunk = chunks.get(index);
            System.arraycopy(chunk, 0, cachedBytes, offset, chunk.length);
            offset += chunk.length;
        }

        return cachedBytes;
    }
}
