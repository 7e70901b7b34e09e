/*
 * Adds a ValueItem at the offset for each nonzero unsigned byte, skipping offsets past the maximum
 * timestamp.
 */
package app.packet

import model.ValueItem

class ValueParser: PacketParser() {
    override fun getLength(): Int = 1

    override fun parse(offset: Long, itemPacket: ByteArray) {
        if (offset > getMaxTimestamp()) return
        val value = itemPacket[0].toUByte()
        if(value > 0u) {
            getItems().add(ValueItem(offset, value.toInt()))
        }
    }
}
