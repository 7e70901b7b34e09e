/*
 * Builds a time-sync command from the current wall-clock milliseconds and expects no reply packet.
 */
package app.device.fetch

import app.protocol.PacketCodec
import net.solsalio.ExchangeObservable
import app.packet.Packet

/**
 * 同步时间
 */
class CurrentTimeProvider() : ExchangeObservable() {
    override val send: Packet get() {
        return PacketCodec.buildTimeCommand(System.currentTimeMillis())
    }

    override val receive: Packet? get() {
        return null
    }

}
