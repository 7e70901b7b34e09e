/*
 * Decodes each 12-byte packet into a daily record through PacketCodec, reusing one calendar. It
 * filters on the record's own timestamp, so the offset argument is unused.
 */
package app.packet

import app.protocol.PacketCodec
import java.util.GregorianCalendar

class DatedItemParser: PacketParser() {
    private val calendar = GregorianCalendar()

    override fun getLength(): Int = 12

    override fun parse(offset: Long, itemPacket: ByteArray) {
        val item = PacketCodec.decodeDailyRecord(itemPacket, 0, calendar)
        if (item.timestamp > getMaxTimestamp()) {
            return
        }
        getItems().add(item)
    }
}
