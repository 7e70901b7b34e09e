package app.device.fetch

import app.protocol.PacketCodec
import net.solsalio.ExchangeObservable
import app.packet.Packet

/**
 * 同步时间
 */
class CurrentTimeProvider() : ExchangeObservable() {
    /**
     * The clock is read when the packet is built, so each send carries the current time.
     */
    override fun getSend(): Packet {
        return PacketCodec.buildTimeCommand(System.currentTimeMillis())
    }

    /**
     * No receive packet is defined for this exchange.
     */
    override fun getReceive1(): Packet? {
        return null
    }

}
