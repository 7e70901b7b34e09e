/*
 * Handles 5-byte packets whose start decodes through PacketCodec into a timestamp. Byte 4 is an
 * unsigned value that becomes a SimpleByteItem when nonzero and not later than the maximum
 * timestamp.
 */
package app.packet

import app.protocol.PacketCodec
import model.SimpleByteItem
import java.util.GregorianCalendar

class TimestampedSimpleByteParser: PacketParser() {
    private val calendar = GregorianCalendar()

    override fun getLength(): Int = 5

    override fun parse(offset: Long, itemPacket: ByteArray) {
        val convertedOffset = PacketCodec.decodeTimestamp(itemPacket, 0, calendar)
        if (convertedOffset > getMaxTimestamp()) {
            return
        }
        val value = itemPacket[4].toUByte()
        if (value > 0u) {
            getItems().add(SimpleByteItem(convertedOffset, value.toInt()))
        }
    }
}
