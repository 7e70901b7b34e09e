/*
 * Reads one unsigned byte per packet and adds a SimpleByteItem at the offset when it is nonzero
 * and the offset is within the maximum.
 */
package app.packet

import model.SimpleByteItem

class SimpleByteParser: PacketParser() {
    override fun getLength(): Int = 1

    override fun parse(offset: Long, itemPacket: ByteArray) {
        if (offset > getMaxTimestamp()) {
            return
        }
        val value = itemPacket[0].toUByte()
        if (value > 0u) {
            getItems().add(SimpleByteItem(offset, value.toInt()))
        }
    }
}
