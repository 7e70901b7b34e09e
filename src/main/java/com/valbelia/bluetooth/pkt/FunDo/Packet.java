/*
 * Models one packet of a Bluetooth protocol on the wire: an 8-byte fixed header (magic, flag bits,
 * frame length, checksum, sequence), then a 5-byte sub-header (type, reserved, command, payload
 * length), then the payload. Outgoing packets are assembled field by field in the nine-argument
 * constructor, usually reached through PacketBuilder and PacketFactory.create, which picks a
 * subclass by type byte. Incoming chunks go to StreamParser, which joins them, checks magic,
 * lengths and checksum, and builds the packet through PacketFactory.parse. Subclasses supply
 * per-command tables through isAck and getMatchCodes, which the constructors and isReplyTo consult
 * to settle the ack state and to pair replies with requests.
 */
package com.valbelia.bluetooth.pkt.FunDo;

import android.util.Log;
import android.util.SparseArray;

import com.valbelia.bluetooth.utils.ByteUtils;
import com.valbelia.bluetooth.utils.Crc8Calculator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class Packet
        extends com.valbelia.bluetooth.pkt.Packet {
    /**
     * First byte of every packet; both the byte[] constructor and StreamParser reject data that
     * does not start with it.
     */
    public static final byte MAGIC = (byte) 0xBA;
    public static final int FIXED_HEADER_LENGTH = 8;
    /**
     * 8 + 5 = 13 is the smallest packet that holds both headers, the bound used by the byte[]
     * constructor, getSubHeader and StreamParser.
     */
    public static final int SUB_HEADER_LENGTH = 5;
    /**
     * Bits of the second fixed-header byte; the building constructor ORs them in and the byte[]
     * constructor tests them.
     */
    private static final int FLAG_ACK = 0x10;
    private static final int FLAG_SECURE = 0x20;
    private static final int FLAG_URGENT = 0x40;
    /**
     * Low nibble of the flags byte, kept in crcNibble when parsing; built packets store 0 there.
     */
    private static final int TYPE_MASK = 0x0F;
    private static final int FLAG_NONE = 0x00;
    private static final int SUB_NONE = 0x00;
    /**
     * Applied to the reserved sub-header byte on parse, so only its low six bits are kept.
     */
    private static final int PAYLOAD_MASK = 0x3F;

    private final int crcNibble;
    /**
     * Not final because resolveAck may replace it; for subclasses it ends up holding their
     * per-command table value unless an explicit flag was passed.
     */
    protected boolean ack;
    private final boolean flagSecure;
    private final boolean flagUrgent;

    /**
     * Frame length from the header: sub-header plus payload, so payload length + 5 for a
     * consistent packet.
     */
    private final int length;
    private final int checksum;
    private final int sequence2;

    private final int type;
    private final int reserved;
    private final int command;
    private final int payloadLength;

    /**
     * The building constructor fills these four arrays; the parsing constructor leaves them null,
     * and the synchronized getters below derive them lazily from toBytes().
     */
    private byte[] payload;
    private byte[] frame;
    private byte[] subHeader;
    private byte[] fixedHeader;

    /**
     * Builds an outgoing packet. A null payload becomes an empty array and a null sequence takes
     * the next value from the base class counter. Example: a 3-byte payload gives a frame of 5 + 3
     * = 8 bytes and a full packet of 16 bytes.
     */
    public Packet(int type, int command, boolean ack, boolean secure, boolean flagUrgent, Integer sequence, byte[] payload, Boolean flag, Long timestamp) {
        this.payloadLength = payload == null ? 0 : payload.length;
        this.payload = new byte[this.payloadLength];
        if (this.payloadLength > 0) {
            System.arraycopy((Object) payload, 0, (Object) this.payload, 0, this.payload.length);
        }
        // sub header: type, reserved, command, payload length
        this.subHeader = new byte[SUB_HEADER_LENGTH];
        this.type = type;
        this.subHeader[0] = (byte) (type & 0xFF);
        this.reserved = SUB_NONE;
        this.subHeader[1] = (byte) SUB_NONE;
        this.command = command;
        this.subHeader[2] = (byte) (command & 0xFF);
        // Sub-header bytes 3 and 4 carry the payload length.
        ByteUtils.ByteParser.writeShort(this.subHeader, 3, this.payload.length);
        // The frame is sub-header plus payload; it is the part the checksum below is computed
        // over.
        this.frame = new byte[this.subHeader.length + this.payload.length];
        System.arraycopy((Object) this.subHeader, 0, (Object) this.frame, 0, this.subHeader.length);
        System.arraycopy((Object) this.payload, 0, (Object) this.frame, this.subHeader.length, this.payload.length);
        this.crcNibble = FLAG_NONE;
        this.ack = ack;
        this.flagSecure = secure;
        this.flagUrgent = flagUrgent;
        this.length = this.frame.length;
        // An explicit sequence wins; otherwise getAndIncrement on the shared counter gives this
        // packet the next number.
        this.sequence2 = sequence != null ? sequence.intValue() : com.valbelia.bluetooth.pkt.Packet.sequence.getAndIncrement();
        // flag defaults to the inverse of the ack argument and is replaced by a non-null flag
        // argument; resolveAck may then change both.
        this.flag = !ack;
        if (flag != null) {
            this.flag = flag.booleanValue();
        }
        if (timestamp != null) {
            this.timestamp = timestamp.longValue();
        }
        // Must run before the flags byte is written: for subclasses it replaces ack with the
        // per-command isAck() value, and the ACK bit below is taken from the result.
        resolveAck(flag);

        // fixed header: magic, flags, frame length, checksum, sequence
        this.fixedHeader = new byte[FIXED_HEADER_LENGTH];
        this.fixedHeader[0] = MAGIC;
        // Flags start at 0 and ACK (0x10), SECURE (0x20) and URGENT (0x40) are ORed in; all three
        // set gives 0x70.
        byte flags = this.fixedHeader[1] = (byte) FLAG_NONE;
        if (this.ack) {
            this.fixedHeader[1] = (byte) (flags | FLAG_ACK);
        }
        if (secure) {
            byte[] header = this.fixedHeader;
            header[1] = (byte) (header[1] | FLAG_SECURE);
        }
        if (flagUrgent) {
            byte[] header = this.fixedHeader;
            header[1] = (byte) (header[1] | FLAG_URGENT);
        }
        // Fixed-header bytes 2 to 7 hold frame length, checksum and sequence at offsets 2, 4 and
        // 6.
        ByteUtils.ByteParser.writeShort(this.fixedHeader, 2, this.frame.length);
        // Checksum covers only the frame, not the fixed header, matching the range StreamParser
        // checks from offset 8.
        this.checksum = Crc8Calculator.compute(this.frame);
        ByteUtils.ByteParser.writeShort(this.fixedHeader, 2 + 2, this.checksum);
        ByteUtils.ByteParser.writeShort(this.fixedHeader, 2 + 2 + 2, this.sequence2);

        // cachedBytes gets the full packet, fixed header then frame, and is added to chunks as a
        // single piece; packets from StreamParser instead get the received pieces through
        // setFrames.
        this.cachedBytes = new byte[this.fixedHeader.length + this.frame.length];
        System.arraycopy((Object) this.fixedHeader, 0, (Object) this.cachedBytes, 0, this.fixedHeader.length);
        System.arraycopy((Object) this.frame, 0, (Object) this.cachedBytes, this.fixedHeader.length, this.frame.length);
        this.chunks.add(this.cachedBytes);
    }

    /**
     * Acts only when no explicit flag was given: ack becomes isAck(), which subclasses answer from
     * their command table, and flag becomes its inverse. With a non-null flag both fields keep
     * what the caller set. In the base class isAck() returns ack itself, so only flag changes.
     */
    public void resolveAck(Boolean flag) {
        if (flag == null) {
            if (this.isAck()) {
                this.ack = true;
                this.flag = false;
            } else {
                this.ack = false;
                this.flag = true;
                return;
            }
        }
    }

    /**
     * Accepts only data of at least 13 bytes that starts with MAGIC; anything else throws
     * RuntimeException. Only header fields are read here; payload, frame and the header arrays
     * stay null until their getters derive them from toBytes().
     */
    public Packet(byte[] data) {
        super(data);
        if (data.length >= 13) {
            if (data[0] == MAGIC) {
                int flags = data[1] & 0xFF;
                this.crcNibble = flags & TYPE_MASK;
                this.ack = (flags & FLAG_ACK) != 0;
                this.flagSecure = (flags & FLAG_SECURE) != 0;
                this.flagUrgent = (flags & FLAG_URGENT) != 0;
                // Lengths and checksum are stored as read; StreamParser is what compares them
                // against the received bytes.
                this.length = ByteUtils.ByteParser.readShort(data, 2);
                this.checksum = ByteUtils.ByteParser.readShort(data, 2 + 2);
                this.sequence2 = ByteUtils.ByteParser.readShort(data, 2 + 2 + 2);
                this.type = data[8] & 0xFF;
                this.reserved = data[9] & PAYLOAD_MASK;
                this.command = data[10] & 0xFF;
                // Every field is read before resolveAck, which needs getCommand() for the subclass
                // tables; in subclasses the ACK bit read from the wire is therefore replaced by
                // the table value.
                this.payloadLength = ByteUtils.ByteParser.readShort(data, 11);
                this.flag = !this.ack;
                this.resolveAck((Boolean) null);
                return;
            }
        }
        throw new RuntimeException("invalid Pkt data");
    }

    /**
     * Clears the chunk list and adds the given pieces to it; later adds or removals on the
     * argument list do not change this packet's list.
     */
    public void setFrames(List<byte[]> chunks) {
        this.chunks.clear();
        this.chunks.addAll(chunks);
    }

    /**
     * Subclasses override this with a per-command lookup; resolveAck relies on that override to
     * settle ack.
     */
    public boolean isAck() {
        return this.ack;
    }

    /**
     * Matches when the types agree and the request's command is allowed. The allowed set comes
     * from this packet's own getMatchCodes(); null or empty means the commands must be equal.
     * Example: a Packet2 with command 44 gets {44, 45}, so a request with command 45 matches,
     * while a Packet2 with command 45 has no table entry and needs a request of 45.
     */
    public boolean isReplyTo(Packet request) {
        if (request.getType() != this.getType()) {
            return false;
        }
        int[] codes = this.getMatchCodes();
        if (codes == null || codes.length == 0) {
            return request.getCommand() == this.getCommand();
        }
        for (int code : codes) {
            if (request.getCommand() != code) continue;
            return true;
        }
        return false;
    }

    /**
     * Generic entry point: only packets of this family that are not acks, have flag set and carry
     * the same sequence number as the request reach the type and command check. Since flag
     * defaults to !ack, a packet whose ack resolved to true fails here.
     */
    @Override
    public boolean isReplyTo(com.valbelia.bluetooth.pkt.Packet request) {
        Packet req;
        return request instanceof Packet
                && this.isNotAck()
                && this.getFlag()
                && (req = (Packet) request).getSequence() == this.getSequence()
                && this.isReplyTo(req);
    }

    public static PacketBuilder newBuilder() {
        return new PacketBuilder();
    }

    /**
     * Base packets have no table, so isReplyTo falls back to command equality.
     */
    public int[] getMatchCodes() {
        return null;
    }

    /**
     * Returns the stored field, unlike isAck, which subclasses replace with a table lookup;
     * isNotAck builds on this stored value.
     */
    public boolean isAckFlag() {
        return this.ack;
    }

    public boolean isNotAck() {
        return !this.isAckFlag();
    }

    /**
     * Answered from the URGENT bit (0x40), which PacketBuilder sets by default because its
     * needsReply starts true.
     */
    @Override
    public boolean needsReply() {
        return this.flagUrgent;
    }

    public int getLength() {
        return this.length;
    }

    public int getChecksum() {
        return this.checksum;
    }

    public int getSequence() {
        return this.sequence2;
    }

    public int getType() {
        return this.type;
    }

    public int getCommand() {
        return this.command;
    }

    public int getPayloadLength() {
        return this.payloadLength;
    }

    /**
     * Returns the array set by the building constructor. For parsed packets it copies the first 8
     * bytes of toBytes() once and caches them, or caches an empty array when fewer than 8 exist.
     * The cached array itself is returned, so writing into it changes what later calls see.
     */
    public synchronized byte[] getFixedHeader() {
        if (this.fixedHeader != null) {
            return this.fixedHeader;
        }
        byte[] data = this.toBytes();
        if (data.length < FIXED_HEADER_LENGTH) {
            this.fixedHeader = new byte[0];
        } else {
            this.fixedHeader = new byte[FIXED_HEADER_LENGTH];
            System.arraycopy((Object) data, 0, (Object) this.fixedHeader, 0, this.fixedHeader.length);
        }
        return this.fixedHeader;
    }

    /**
     * Same caching for bytes 8 to 12; it needs all 13 bytes, otherwise it caches an empty array.
     */
    public synchronized byte[] getSubHeader() {
        if (this.subHeader != null) {
            return this.subHeader;
        }
        byte[] data = this.toBytes();
        if (data.length < 13) {
            this.subHeader = new byte[0];
        } else {
            this.subHeader = new byte[SUB_HEADER_LENGTH];
            System.arraycopy((Object) data, FIXED_HEADER_LENGTH, (Object) this.subHeader, 0, this.subHeader.length);
        }
        return this.subHeader;
    }

    /**
     * Everything after the fixed header; with 8 bytes or fewer in toBytes() the cached frame is
     * empty.
     */
    public synchronized byte[] getFrame() {
        if (this.frame != null) {
            return this.frame;
        }
        byte[] data = this.toBytes();
        if (data.length < FIXED_HEADER_LENGTH) {
            this.frame = new byte[0];
        } else {
            this.frame = new byte[data.length - FIXED_HEADER_LENGTH];
            System.arraycopy((Object) data, FIXED_HEADER_LENGTH, (Object) this.frame, 0, this.frame.length);
        }
        return this.frame;
    }

    /**
     * Everything from byte 13 on, sized from the actual length of toBytes() rather than from the
     * header's payload-length field.
     */
    public synchronized byte[] getPayload() {
        if (this.payload != null) {
            return this.payload;
        }
        byte[] data = this.toBytes();
        if (data.length < FIXED_HEADER_LENGTH + SUB_HEADER_LENGTH) {
            this.payload = new byte[0];
        } else {
            this.payload = new byte[data.length - (FIXED_HEADER_LENGTH + SUB_HEADER_LENGTH)];
            System.arraycopy((Object) data, FIXED_HEADER_LENGTH + SUB_HEADER_LENGTH, (Object) this.payload, 0, this.payload.length);
        }
        return this.payload;
    }

    /**
     * Chooses the concrete class for a type byte. Types missing from the table, such as 0x0B and
     * 0x18, and any reflection failure fall back to the base Packet, so each method returns a
     * Packet or throws.
     */
    public static class PacketFactory {
        private static final SparseArray<Class<? extends Packet>> typeClasses = new SparseArray<Class<? extends Packet>>() {
            {
                this.put(0x01, ReplyPacket.class);
                this.put(0x02, Packet2.class);
                this.put(0x03, ControlPacket2.class);
                this.put(0x04, MediaPacket.class);
                this.put(0x05, SettingPacket.class);

                this.put(0x06, Packet6.class);
                this.put(0x07, ConfigPacket2.class);
                this.put(0x08, DeviceStatusPacket.class);
                this.put(0x09, Packet9.class);
                this.put(0x0A, MessagePacket.class);

                this.put(0x0C, BatteryPacket.class);
                this.put(0x0D, ResetPacket.class);
                this.put(0x0E, Packet14.class);
                this.put(0x0F, ConfigPacket.class);

                this.put(0x10, QueryPacket.class);
                this.put(0x11, AlertPacket.class);
                this.put(0x12, HeartbeatPacket.class);
                this.put(0x13, TimedPacket.class);

                this.put(0x14, DataPacket.class);
                this.put(0x15, StatusPacket.class);
                this.put(0x16, ControlPacket.class);
                this.put(0x17, Packet23.class);
                this.put(0x19, Packet25.class);

                this.put(0xfe, Packet254.class);
            }
        };

        /**
         * Looks up the nine-argument constructor with exactly these parameter kinds: primitive int
         * and boolean for the first five, boxed Integer, Boolean and Long for the nullable ones.
         * Any exception, including one thrown inside the subclass constructor, is logged, and the
         * base Packet is built with the same arguments.
         */
        public static Packet create(int type, int command, boolean ack, boolean secure, boolean flagUrgent, Integer sequence, byte[] payload, Boolean flag, Long timestamp) {
            Class clazz = typeClasses.get(type);
            if (clazz != null) {
                try {
                    Constructor constructor = clazz.getDeclaredConstructor(Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.class, byte[].class, Boolean.class, Long.class);
                    return (Packet) constructor.newInstance(type, command, ack, secure, flagUrgent, sequence, payload, flag, timestamp);
                } catch (Exception e) {
                    Log.w("Pkt", String.format("newInstance: 0x%02X", new Object[]{type}), e);
                }
            }
            return new Packet(type, command, ack, secure, flagUrgent, sequence, payload, flag, timestamp);
        }

        /**
         * Takes a sub-header plus payload, with no fixed header, and a caller-chosen sequence;
         * urgent is false and flag and timestamp are left null.
         */
        public static Packet createWithSequence(boolean ack, boolean secure, int sequence, byte[] bytes) {
            return PacketFactory.createFromRaw(ack, secure, false, sequence, bytes, null, null);
        }

        /**
         * Input is the sub-header followed by the payload: type from byte 0, command from byte 2,
         * payload from byte 5 on. Bytes 3 and 4 are not read; the payload length comes from the
         * array size, and 5 bytes or fewer give an empty payload. At least 3 bytes are needed or
         * indexing throws.
         */
        public static Packet createFromRaw(boolean ack, boolean secure, boolean urgent, Integer sequence, byte[] data, Boolean flag, Long timestamp) {
            byte[] payload;
            int type = data[0] & 0xFF;
            int command = data[2] & 0xFF;
            payload = data.length > 5 ? new byte[data.length - 5] : null;
            if (payload != null) {
                System.arraycopy((Object) data, SUB_HEADER_LENGTH, (Object) payload, 0, payload.length);
            }
            return PacketFactory.create(type, command, ack, secure, urgent, sequence, payload, flag, timestamp);
        }

        /**
         * Takes a full wire packet and reads the type from byte 8, the first sub-header byte, so
         * at least 9 bytes are needed. If the subclass constructor rejects the data, the
         * reflection exception is logged and the fallback new Packet(data) then throws the same
         * RuntimeException to the caller.
         */
        public static Packet parse(byte[] data) {
            int type = data[8] & 0xFF;
            Class clazz = typeClasses.get(type);
            if (clazz != null) {
                try {
                    Constructor constructor = clazz.getConstructor(byte[].class);
                    return (Packet) constructor.newInstance((Object) data);
                } catch (Exception e) {
                    Log.w("Pkt", String.format("newInstance: 0x%02X", new Object[]{type}), e);
                }
            }
            return new Packet(data);
        }

        /**
         * Builds a new packet from sub-header plus payload with secure set, a fresh sequence, and
         * the ack argument used as the explicit flag, so resolveAck leaves ack false.
         */
        public static Packet parseWithAck(byte[] data, boolean ack) {
            return PacketFactory.createFromRaw(false, true, false, null, data, ack, null);
        }

        /**
         * Same as parseWithAck but with no flag, so the subclass table decides ack and flag.
         */
        public static Packet parseDefault(byte[] data) {
            return PacketFactory.createFromRaw(false, true, false, null, data, null, null);
        }
    }

    /**
     * Collects fields for PacketFactory.create. type and command are Integer but are passed as
     * int, so build() throws NullPointerException if either is unset. needsReply is sent as the
     * URGENT flag and starts true.
     */
    public static class PacketBuilder {
        private Integer type;
        private Integer command;
        private boolean ack;
        private boolean secure;
        private boolean needsReply = true;
        private Integer sequence;
        private byte[] payload;
        private Boolean overrideFlag;
        private Long timestamp;

        private boolean isAck() {
            return this.ack;
        }

        private boolean isSecure() {
            return this.secure;
        }

        private Integer getSequence() {
            return this.sequence;
        }

        private Integer getType() {
            return this.type;
        }

        private Integer getCommand() {
            return this.command;
        }

        private byte[] getPayload() {
            return this.payload;
        }

        private boolean isAckSet() {
            return this.ack;
        }

        public PacketBuilder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public PacketBuilder setType(int t) {
            this.type = t;
            return this;
        }

        public PacketBuilder setCommand(int command) {
            this.command = command;
            return this;
        }

        public PacketBuilder setOverrideFlag(boolean flag) {
            this.overrideFlag = flag;
            return this;
        }

        public PacketBuilder setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public PacketBuilder setNeedsReply(boolean needsReply) {
            this.needsReply = needsReply;
            return this;
        }

        public PacketBuilder setSecure(boolean secure) {
            this.secure = secure;
            return this;
        }

        public PacketBuilder setAck(boolean ack) {
            this.ack = ack;
            return this;
        }

        /**
         * Builds a new packet on every call; without setSequence each call takes a fresh sequence
         * number.
         */
        public byte[] toBytes() {
            return this.build().toBytes();
        }

        public PacketBuilder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public Packet build() {
            return PacketFactory.create(this.type, this.command, this.ack, this.secure, this.needsReply, this.sequence, this.payload, this.overrideFlag, this.timestamp);
        }
    }

    /**
     * Reassembles packets from chunks that may split a packet anywhere. chunks holds unconsumed
     * pieces and bufferedLength their total size; partial is the joined start of the current
     * packet and pending its parsed header. partial survives between calls only when both headers
     * are complete and the body is still short.
     */
    public static class StreamParser {
        private static final String TAG = "c";
        private final List<byte[]> chunks = new ArrayList<byte[]>();
        private Packet pending;
        private int bufferedLength;
        private byte[] partial;

        public synchronized Packet getPending() {
            return this.pending;
        }

        /**
         * Buffers the chunk and tries to assemble a packet. Returns the packet when complete,
         * a dropped chunk when the data is invalid, or null when more data is needed.
         */
        public synchronized Object feed(byte[] chunk) {
            int chunkIndex;
            byte[] removed;
            List<byte[]> frames;
            int i;
            int totalLen;
            Packet pkt;
            int crc;
            byte[] combined;
            // A null chunk adds nothing but reruns assembly on what is buffered, which lets a
            // caller retry after a chunk was dropped.
            if (chunk != null) {
                this.chunks.add(chunk);
                this.bufferedLength += chunk.length;
            }
            if (this.chunks.isEmpty()) {
                return null;
            }
            chunkIndex = 0;
            // When partial is carried over from an earlier call its headers are already complete,
            // so the joining loop below is skipped and chunkIndex 0 is never used.
            if (this.partial == null) {
                this.partial = this.chunks.get(0);
                chunkIndex = 1;
            }
            // Bad first byte: only the first buffered chunk is dropped and returned; the rest stay
            // for the next call.
            if (this.partial[0] != Packet.MAGIC) {
                Log.v(TAG, "try: invalid protocol");
                removed = this.chunks.remove(0);
                this.bufferedLength -= removed.length;
                this.pending = null;
                this.partial = null;
                return removed;
            }
            // join chunks until both headers are available
            while (this.partial.length < 13) {
                // Too few chunks for 13 bytes: partial is discarded but the chunks stay buffered,
                // so the next call rebuilds it from chunk 0.
                if (this.chunks.size() <= chunkIndex) {
                    Log.v(TAG, "try: need more");
                    this.partial = null;
                    return null;
                }
                combined = new byte[this.partial.length + this.chunks.get(chunkIndex).length];
                System.arraycopy((Object) this.partial, 0, (Object) combined, 0, this.partial.length);
                System.arraycopy(this.chunks.get(chunkIndex), 0, combined, this.partial.length, this.chunks.get(chunkIndex).length);
                this.partial = combined;
                ++chunkIndex;
            }
            try {
                // Any exception from parsing drops and returns the first chunk in the same way.
                this.pending = PacketFactory.parse(this.partial);
            } catch (Exception e) {
                Log.v(TAG, "try: invalid data", e);
                removed = this.chunks.remove(0);
                this.bufferedLength -= removed.length;
                this.pending = null;
                this.partial = null;
                return removed;
            }
            // The header's frame length must equal payload length + 5; a payload length of 3 needs
            // a length field of 8.
            if (this.pending.getLength() != this.pending.getPayloadLength() + 5) {
                Log.v(TAG, "try: invalid len1 or len2");
                byte[] removed2 = this.chunks.remove(0);
                this.bufferedLength -= removed2.length;
                this.pending = null;
                this.partial = null;
                return removed2;
            }
            Log.v(TAG, "try: len1=" + this.pending.getLength() + ", len2=" + this.pending.getPayloadLength() + ", len=" + this.bufferedLength);
            // The whole packet is 8 + 5 + payload bytes, 16 for a 3-byte payload. Too little
            // buffered returns null but keeps partial and pending for the next call.
            int full_len = this.pending.getPayloadLength() + 13;
            if (this.bufferedLength < full_len) {
                Log.v(TAG, "try: need more");
                return null;
            }
            frames = new ArrayList<byte[]>();
            int consumed = 0;
            totalLen = 0;
            // Chunks are taken whole until at least full_len bytes are gathered, so combined can
            // be longer than full_len when the last chunk carries more bytes.
            while (consumed < this.chunks.size()) {
                byte[] part = this.chunks.get(consumed);
                totalLen += part.length;
                frames.add(part);
                consumed++;
                if (totalLen >= full_len) {
                    break;
                }
            }
            // checksum covers everything after the fixed header
            combined = new byte[totalLen];
            int offset = 0;
            for (i = 0; i < frames.size(); ++i) {
                System.arraycopy(frames.get(i), 0, combined, offset, frames.get(i).length);
                offset += frames.get(i).length;
            }
            crc = Crc8Calculator.compute(combined, 8);
            // A stored checksum of 0 skips the comparison; otherwise a mismatch drops and returns
            // the first chunk.
            if (crc != this.pending.getChecksum() && this.pending.getChecksum() != 0) {
                Log.v(TAG, "try: the c is error: getC=" + this.pending.getChecksum() + ", c=" + crc);
                removed = this.chunks.remove(0);
                this.bufferedLength -= removed.length;
                this.pending = null;
                this.partial = null;
                return removed;
            }
            // Only after every check passes are the used chunks removed and bufferedLength
            // reduced; the packet then keeps those pieces as its chunks.
            for (i = 0; i < consumed; ++i) {
                removed = this.chunks.remove(0);
                this.bufferedLength -= removed.length;
            }
            this.pending.setFrames(frames);
            pkt = this.pending;
            this.pending = null;
            this.partial = null;
            return pkt;
        }
    }
}
