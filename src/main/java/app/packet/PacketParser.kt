/*
 * Subclasses add decoded records through getItems in parse. The list belongs to the parser, is
 * never cleared here and is handed out by reference, so callers see additions as they happen.
 */
package app.packet

import codec.HeaderCodec.Header

/**
 * Decoder of fixed-length records of one synced data block. The block decoder calls
 * [onHeader] for each block header, [parse] for every record (offset = record time in ms), then
 * [flush]; parsed items collect in [getItems]. Records later than [getMaxTimestamp] are skipped.
 */
abstract class PacketParser {
    private val items = ArrayList<Any>()
    /**
     * Long.MAX_VALUE until set, so by default no record is later than the limit.
     */
    private var maxTimestamp = Long.MAX_VALUE

    /** Length of one record in bytes. */
    abstract fun getLength(): Int

    abstract fun parse(offset: Long, itemPacket: ByteArray)

    open fun onHeader(header: Header) {}

    open fun flush(header: Header) {}

    fun getItems(): MutableList<Any> = items

    fun getMaxTimestamp(): Long = maxTimestamp

    /** Upper time limit of accepted records, usually "now". */
    fun setMaxTimestamp(maxTimestamp: Long) {
        this.maxTimestamp = maxTimestamp
    }
}
