/*
 * Sends the battery request 2/0x1B and keeps listening for every 2/0x1C packet, decoding each with
 * RequestBatteryOperation.decode. The queue semaphore is released on the first reply, after 15 s,
 * or on dispose, whichever comes first. An error from the packet stream or from decoding is passed
 * to the emitter, and completion of the packet stream completes it.
 */
package operation

import app.device.fcqueue.FcProtocolQueue
import app.model.BatteryInfo
import app.packet.Packet
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.disposables.Disposable
import net.solsalio.BaseExchangeObservable
import sync.Releasable
import java.util.concurrent.TimeUnit

/**
 * Emits the band's battery state now and every time the band reports it again, until disposed.
 * The queue is held only until the first answer (or 15 s), so other operations can run meanwhile.
 */
class ObserveBatteryOperation : BaseExchangeObservable<BatteryInfo>() {
    override fun subscribeActual(
        emitter: ObservableEmitter<BatteryInfo>,
        releaseSemaphore: Releasable,
        fcProtocol: FcProtocolQueue,
    ) {
        // If no reply comes within 15 s, this frees the queue for other operations while the
        // listener keeps running.
        val firstTimeout: Disposable = io.reactivex.rxjava3.core.Completable.timer(15, TimeUnit.SECONDS)
            .subscribe { releaseSemaphore.release() }
        // The listener is subscribed before the request is sent, so a reply that arrives at once
        // still reaches the filter.
        val reports = fcProtocol.packets()
            .filter { it.protocol.toInt() == 0x02 && it.id.toInt() == 0x1C }
            .subscribe({ packet ->
                firstTimeout.dispose()
                releaseSemaphore.release()
                try {
                    emitter.onNext(RequestBatteryOperation.decode(packet))
                } catch (e: Exception) {
                    emitter.tryOnError(e)
                }
            }, { emitter.tryOnError(it) }, { emitter.onComplete() })
        // On dispose the timer and the packet subscription stop and the semaphore is released,
        // which covers the case where no reply ever came.
        emitter.setCancellable {
            firstTimeout.dispose()
            reports.dispose()
            releaseSemaphore.release()
        }
        try {
            // A failure while sending is reported to the emitter as an error instead of being
            // thrown.
            fcProtocol.send(Packet(0x02, 0x1B), releaseSemaphore)
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
