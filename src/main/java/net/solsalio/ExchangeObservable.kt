/*
 * Sends one packet through the queue. When a reply packet is set, it forwards the first received
 * packet that matches the reply to the emitter. Subclasses supply send and receive, and a null
 * receive makes the exchange send-only.
 */
package net.solsalio

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableTransformer
import java.util.concurrent.TimeUnit
import app.packet.Packet
import app.device.fcqueue.FcProtocolQueue
import sync.Releasable

/**
 * Define an exchange of [Packet] objects using a
 * reactive [Observable] interface.
 */
abstract class ExchangeObservable : BaseExchangeObservable<Any>() {

    abstract val send: Packet

    /**
     * When null, the exchange completes right after the send. Otherwise received packets are
     * matched against this one.
     */
    abstract val receive: Packet?

    open val transformers: ObservableTransformer<Packet, Packet>? = null

    override fun subscribeActual(
            emitter: ObservableEmitter<Any>,
            releaseSemaphore: Releasable,
            fcProtocol: FcProtocolQueue
    ) {

        val sendPacket = this.send

        val receivePacket = this.receive

        // On the send-only path the semaphore is released before completion or error is signalled.
        if (null == receivePacket) {

            try {

                fcProtocol.send(sendPacket, releaseSemaphore)

                releaseSemaphore.release()

                emitter.onComplete()

            } catch (ex: Exception) {

                releaseSemaphore.release()
                emitter.tryOnError(ex)
            }

        } else {

            // The reply stream is subscribed before the packet is sent. If no match arrives within
            // 15 seconds, the timeout error reaches the emitter through this observer.
            val observer = ForwardingObserver(emitter, releaseSemaphore)

            // Wait for the first matching packet, giving up after 15 seconds
            fcProtocol.getReceive().filter {

                it.matches(receivePacket)

            }.firstOrError().timeout(
                    15,
 TimeUnit.SECONDS
            ).toObservable().let {

                // The optional transformer is applied after the filter and the timeout.
                this.transformers?.let { tr ->

                    it.compose(tr)

                } ?: it

            }.subscribe(observer)

            try {

                fcProtocol.send(sendPacket, releaseSemaphore)

            } catch (e: Exception) {

                // A failed send goes through the observer, which disposes the pending receive,
                // releases the semaphore and reports the error.
                observer.onError(e)
            }
        }
    }

    companion object
}
