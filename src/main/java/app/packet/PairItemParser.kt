/*
 * Turns each 2-byte packet into a PairItem at the given offset. It keeps the item only when both
 * unsigned bytes are nonzero and the offset is within the maximum.
 */
package app.packet

import model.PairItem

class PairItemParser: PacketParser() {
    override fun getLength(): Int = 2

    override fun parse(offset: Long, itemPacket: ByteArray) {
        if (offset > getMaxTimestamp()) {
            return
        }
        val a = itemPacket[0].toUByte()
        val b = itemPacket[1].toUByte()
        if (a > 0u && b > 0u) {
            getItems().add(PairItem(offset, a.toInt(), b.toInt()))
        }
    }
}
