/*
 * Emits a RangeByteItem for each nonzero unsigned byte whose offset does not exceed the maximum
 * timestamp. Zero bytes are skipped.
 */
package app.packet

import model.RangeByteItem

class RangeByteParser: PacketParser() {
    override fun getLength(): Int = 1

    override fun parse(offset: Long, itemPacket: ByteArray) {
        if (offset > getMaxTimestamp()) {
            return
        }
        val value = itemPacket[0].toUByte()
        if (value > 0u && value < 256u) {
            getItems().add(RangeByteItem(offset, value.toInt()))
        }
    }
}
