/*
 * Declares one outgoing packet that carries the encoded date and time, with no expected response,
 * for the exchange base class to send.
 */
package app.device.fetch

import app.packet.Packet
import app.protocol.PacketCodec
import net.solsalio.ExchangeObservable

/**
 * Sets the band's clock to the given local date and time (month zero-based, as Calendar gives
 * it), sent as the band's packed 4-byte time; the band sends no reply.
 */
class SportGoalsOperation(
    year: Int,
    month: Int,
    dayOfMonth: Int,
    hourOfDay: Int,
    minute: Int,
    second: Int,
) : ExchangeObservable() {
    /**
     * Command 2/0x01; the date fields are passed unchanged to PacketCodec for encoding.
     */
    override val send: Packet = Packet(0x02, 0x01, PacketCodec.encodeDateTimeBytes(year, month, dayOfMonth, hourOfDay, minute, second))

    override val receive: Packet? = null
}
