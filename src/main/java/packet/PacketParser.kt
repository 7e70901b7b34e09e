/*
 * Single-method contract; callers must handle a null result when no event applies.
 */
package packet

import app.packet.Packet
import event.DeviceEvent

/**
 * Turns a packet the band sends on its own (not a reply) into a [DeviceEvent], or null.
 */
interface PacketParser {
    fun decodePacket(packet: Packet): DeviceEvent?
}
