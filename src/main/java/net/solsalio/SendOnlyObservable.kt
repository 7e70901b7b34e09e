package net.solsalio

import app.packet.Packet

/**
 * Sends a [Packet] object without waiting for a response.
 */
class SendOnlyObservable(override val send: Packet) : ExchangeObservable() {

    /**
     * A null reply makes ExchangeObservable send and complete without waiting.
     */
    override val receive: Packet? = null
}
