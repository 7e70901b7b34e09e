/*
 * Holds the one routine that the protocol-5 real-time operations call from subscribeActual. It
 * subscribes to incoming packets before it sends start, so data that arrives right after start is
 * already being listened for. It also sets a cancellable that stops the stream when the subscriber
 * disposes.
 */
package app.device.fetch

import app.device.fcqueue.FcProtocolQueue
import app.packet.Packet
import io.reactivex.rxjava3.core.ObservableEmitter
import sync.ReleaseSemaphore
import sync.Releasable

/**
 * Shared flow of the real-time streams of protocol 5: send [start], release the queue, pass on
 * every packet with id [dataId] until the subscriber disposes, then send [stop].
 */
internal object RealTimeStream {
    fun run(
        emitter: ObservableEmitter<Any>,
        releaseSemaphore: Releasable,
        queue: FcProtocolQueue,
        start: Packet,
        dataId: Int,
        stop: Packet,
        map: (Packet) -> Any?,
    ) {
        // Only protocol-5 packets whose key equals dataId pass, and other traffic on the queue is
        // ignored.
        val data = queue.packets()
            .filter { it.protocol.toInt() == 5 && it.key() == dataId }
            .subscribe({ packet ->
                val item = try {
                    // An exception from the mapper ends the stream with an error; a null result
                    // skips the packet, which is how packets with no data are dropped.
                    map(packet)
                } catch (e: Exception) {
                    emitter.tryOnError(e)
                    return@subscribe
                }
                if (item != null) emitter.onNext(item)
            }, { emitter.tryOnError(it) })
        // On dispose, the packet subscription ends first, then stop is sent with a fresh
        // semaphore, because the caller's one was already released after start.
        emitter.setCancellable {
            data.dispose()
            try {
                queue.send(stop, ReleaseSemaphore())
            } catch (ignored: Exception) {
                // The link is gone; the band stops the stream on its own.
            }
        }
        try {
            queue.send(start, releaseSemaphore)
        } catch (e: Exception) {
            emitter.tryOnError(e)
        } finally {
            // The queue is released whether or not start succeeded, so other commands can run
            // while the stream stays open.
            releaseSemaphore.release()
        }
    }
}
