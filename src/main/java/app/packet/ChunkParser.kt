/*
 * Each record is copied before it is stored, so later reuse of the caller's buffer leaves
 * collected items unchanged.
 */
package app.packet

/**
 * Collects the raw records of a chunked transfer unchanged (one byte array per record); the
 * record length comes from the chunk header, so [getLength] is 0 ("whole record").
 */
class ChunkParser : PacketParser() {
    override fun getLength(): Int = 0

    override fun parse(offset: Long, itemPacket: ByteArray) {
        getItems().add(itemPacket.copyOf())
    }
}
