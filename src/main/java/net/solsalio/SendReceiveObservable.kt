package net.solsalio

import app.packet.Packet

/**
 * Sends a [Packet] and waits for a [Packet] response.
 */
class SendReceiveObservable(send: Packet, receive: Packet) : ExchangeObservable() {

    override val send: Packet = send

    /**
     * A non-null reply here means ExchangeObservable always waits for a match.
     */
    override val receive: Packet? = receive
}
