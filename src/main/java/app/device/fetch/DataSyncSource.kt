/*
 * Runs one data-sync exchange with the device. It first subscribes to type-5 packets with command
 * 7, 0x30 or 8, then sends a start packet (command 0x01) carrying the mode byte. The observer
 * needs command 7 before any other packet, collects each 0x30 payload into the source's buffer and
 * reports its size to the listener. On command 8 it compares the device's total with the summed
 * sizes, sends an acknowledgement, and then either emits the buffer or fails. The ready flag and
 * buffer belong to the source instance, not to one subscription.
 */
package app.device.fetch

import app.util.ByteUtils
import app.device.feature.SportRealTimeSync
import app.device.fcqueue.FcProtocolQueue
import app.packet.Packet
import com.pritezo.fitcloud.sdk.exception.FcSyncTerminateException
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.exceptions.Exceptions
import net.solsalio.BaseExchangeObservable
import net.solsalio.SemaphoreReleasingObserver
import sync.Releasable
import java.util.concurrent.TimeUnit

class DataSyncSource(
    private val mode: Int,
    private val listener: SportRealTimeSync.SyncSizeListener
) : BaseExchangeObservable<Any>() {


    override fun subscribeActual(
        downstream: ObservableEmitter<Any>,
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ) {
        val observer = DataSyncObserver(downstream, releaseSemaphore, fcProtocolQueue)

        // The packet stream is subscribed before the start packet is sent, so a quick reply is not
        // missed. The timeout fails the stream if 15 seconds pass without a matching packet.
        // takeUntil still passes the command-8 packet on and then completes.
        fcProtocolQueue.observePackets()
            .filter { packet: Packet ->
                packet.type.toInt() == 5 && (packet.command.toInt() == 7 || packet.command.toInt() == 0x30 || packet.command.toInt() == 8)
            }
            .timeout(15, TimeUnit.SECONDS)
            .takeUntil { packet: Packet -> packet.command.toInt() == 8 }
            .subscribe(observer)
        // A send failure goes to the same observer, so downstream sees it as the stream's error.
        try {
            val content = byteArrayOf(mode.toByte())
            fcProtocolQueue.send(Packet(5, 0x01, content), releaseSemaphore)
        } catch (e: Exception) {
            observer.onError(e)
        }
    }

    private var ready = false
    private val buffer: MutableList<ByteArray> = ArrayList(128)

    inner class DataSyncObserver(
        emitter: ObservableEmitter<Any>,
        val semaphore2: Releasable,
        val queue: FcProtocolQueue
    ) : SemaphoreReleasingObserver<Any>(emitter, semaphore2) {

        override fun onNext(t: Any) = onPacket(t as Packet)

        fun onPacket(packet: Packet) {
            try {
                handlePacket(packet)
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                onError(e)
            }
        }

        fun handlePacket(packet: Packet) {
            // Command 7 sets ready. Any 0x30 or 8 packet that comes before it ends the sync with
            // FcSyncTerminateException for this mode.
            if (packet.command.toInt() == 7) {
                ready = true
            } else if (!ready) {
                onError(FcSyncTerminateException(mode))
            } else if (packet.command.toInt() == 0x30) {
                val data = packet.data
                if (data != null) {
                    buffer.add(data)
                    listener.onSyncSize(data.size)
                }
            } else if (packet.command.toInt() == 8) {
                val data = packet.data
                // A missing payload or one that is not 4 bytes gives 0, which matches only when
                // nothing was buffered. For example, chunks of 200 and 56 bytes sum to 256, so the
                // device must report 256.
                val crc = if (data != null && data.size == 4) {
                    ByteUtils.bytesToInt(data, 0, 4, true)
                } else {
                    0
                }
                var sum = 0
                for (bytes in buffer) sum += bytes.size
                val ok = crc == sum
                // The acknowledgement goes out before the result is handled: 0x00 on a match, 0x01
                // otherwise.
                queue.send(Packet(5, 0x20, if (ok) byteArrayOf(0x00) else byteArrayOf(0x01)), semaphore2)
                if (ok) {
                    // The whole list of chunks is emitted as one item, followed by completion.
                    emitter.onNext(buffer)
                    onComplete()
                } else {
                    onError(FcSyncTerminateException(mode))
                }
            }
        }
    }
}
