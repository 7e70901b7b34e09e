/*
 * Starts G-sensor streaming by sending command 0x31, then waits up to 15 seconds for a type-5
 * command-51 reply. If that reply's first byte is 1, it marks the queue active and forwards every
 * later response with no end of its own. When the stream ends by error or completion, or is
 * disposed, the queue is marked inactive and a 0x32 packet is sent. Because doOnTerminate also
 * runs on errors, 0x32 goes out even when the start reply is missing, malformed or rejected.
 */
package app.device.fetch

import app.device.fcqueue.FcProtocolQueue
import app.packet.Packet
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.exception.FcGSensorStartFailedException
import io.reactivex.rxjava3.core.ObservableEmitter
import net.solsalio.BaseExchangeObservable
import net.solsalio.ForwardingObserver
import sync.Releasable
import java.util.concurrent.TimeUnit

class GSensorStartSource : BaseExchangeObservable<Any>() {

    override fun subscribeActual(
        downstream: ObservableEmitter<Any>,
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ) {
        val observer = ForwardingObserver(downstream, releaseSemaphore)
        fcProtocolQueue.observePackets()
            .filter { packet: Packet -> packet.type.toInt() == 5 && packet.command.toInt() == 51 }
            .timeout(15, TimeUnit.SECONDS)
            .firstOrError()
            .flatMapObservable { packet: Packet ->
                val data = packet.data
                // An empty or missing payload gives a format error rather than an index failure on
                // data[0].
                if (data == null || data.isEmpty()) {
                    throw FcFormatException(packet)
                }
                if (data[0].toInt() != 1) {
                    throw FcGSensorStartFailedException()
                }
                // The active flag is set only after the device confirms the start, and the
                // terminate and dispose hooks clear it again.
                fcProtocolQueue.active = true
                // take with Long.MAX_VALUE seconds sets no practical time limit, so the stream
                // runs until it errors or is disposed.
                return@flatMapObservable fcProtocolQueue.observeResponses()
                    .take(Long.MAX_VALUE, TimeUnit.SECONDS)
            }
            .doOnTerminate {
                fcProtocolQueue.active = false
                fcProtocolQueue.send(Packet(5, 0x32), releaseSemaphore)
            }
            .doOnDispose {
                fcProtocolQueue.active = false
                fcProtocolQueue.send(Packet(5, 0x32), releaseSemaphore)
            }
            .subscribe(observer)
        try {
            fcProtocolQueue.send(Packet(5, 0x31), releaseSemaphore)
        } catch (e: Exception) {
            observer.onError(e)
        }
    }
}
