/*
 * Uses the timestamp decoded from the packet start, not the offset argument, both as the item time
 * and for the maximum-timestamp filter. Byte 4 is the value, and nonzero values become
 * RangeByteItems.
 */
package app.packet

import app.protocol.PacketCodec
import model.RangeByteItem
import java.util.GregorianCalendar

class TimestampedRangeByteParser: PacketParser() {
    private val calendar = GregorianCalendar()

    override fun getLength(): Int = 5

    override fun parse(offset: Long, itemPacket: ByteArray) {
        val convertedOffset = PacketCodec.decodeTimestamp(itemPacket, 0, calendar)
        if (convertedOffset > getMaxTimestamp()) {
            return
        }
        val value = itemPacket[4].toUByte()
        if (value > 0u && value < 256u) {
            getItems().add(RangeByteItem(convertedOffset, value.toInt()))
        }
    }
}
