/*
 * Sends each packet in list order and then releases the semaphore and completes. If any send
 * throws, the remaining packets are skipped, the semaphore is released and the error is reported.
 */
package net.solsalio

import io.reactivex.rxjava3.core.ObservableEmitter
import app.packet.Packet
import app.device.fcqueue.FcProtocolQueue
import sync.Releasable

/**
 * Sends a list of [Packet] objects without waiting for a response.
 */
class PacketListObservable(private val packets: List<Packet>) : BaseExchangeObservable<Any>() {

    override fun subscribeActual(
            emitter: ObservableEmitter<Any>,
            releaseSemaphore: Releasable,
            fcProtocol: FcProtocolQueue
    ) {

        try {
            for (packet in this.packets) {
                fcProtocol.send(packet, releaseSemaphore)
            }

            releaseSemaphore.release()

            emitter.onComplete()

        } catch (ex: Exception) {
            releaseSemaphore.release()
            // tryOnError does not route the error to the global handler when the emitter is
            // already disposed.
            emitter.tryOnError(ex)
        }
    }
}
