/*
 * Decodes a timestamp from the packet start, then reads unsigned bytes 4 and 5 as a pair. It adds
 * a TimestampedPairItem when the timestamp is within the maximum and both bytes are nonzero.
 */
package app.packet

import app.protocol.PacketCodec
import model.TimestampedPairItem
import java.util.GregorianCalendar

class TimestampedPairParser(
    private val hasExtra: Boolean,
): PacketParser() {
    /**
     * With hasExtra, each packet carries a seventh byte, read at index 6 as extra. Without it,
     * packets are 6 bytes and extra is 0.
     */
    private val length = if (hasExtra) 7 else 6
    private val calendar = GregorianCalendar()

    override fun getLength(): Int = length

    override fun parse(offset: Long, itemPacket: ByteArray) {
        val convertedOffset = PacketCodec.decodeTimestamp(itemPacket, 0, calendar)
        if (convertedOffset > getMaxTimestamp()) {
            return
        }
        val a = itemPacket[4].toUByte()
        val b = itemPacket[5].toUByte()
        if (a > 0u && b > 0u) {
            val extra = if (hasExtra) itemPacket[6].toUByte().toInt() else 0
            getItems().add(TimestampedPairItem(convertedOffset, a.toInt(), b.toInt(), extra))
        }
    }
}
