/*
 * Asks the device for a bulk data transfer of type 0x07 and collects the raw chunks it streams
 * back. The request is sent last; the subscription above it waits up to 15 s for a
 * command-5/key-0x07 reply, then switches the queue into raw-data mode and reads raw chunks with a
 * 5 s idle timeout. PacketCollector appends each chunk to results and reports sizes to the
 * listener. It holds back an 8-byte header chunk until the next chunk shows whether a 9-byte
 * summary closes the transfer. On the summary, it checks the byte total, acknowledges, replies,
 * and emits the collected list.
 */
package app.device.fetch

import com.pritezo.fitcloud.sdk.exception.FcSyncTerminateException
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.exceptions.Exceptions
import net.solsalio.BaseExchangeObservable
import net.solsalio.SemaphoreReleasingObserver
import app.packet.Packet
import app.device.fcqueue.FcProtocolQueue
import app.device.feature.SportRealTimeSync
import sync.Releasable
import app.util.ByteUtils
import java.util.concurrent.TimeUnit

class DataFetchOperation constructor(
    private val listener: SportRealTimeSync.SyncSizeListener
) : BaseExchangeObservable<Any>() {
    /**
     * Sent as the request payload and used as the code of every termination error.
     */
    private val commandType = 0x07
    /**
     * Created only when the reply arrives, in the same step that sets syncing, so processPacket
     * never reads it uninitialised.
     */
    private lateinit var results: ArrayList<ByteArray>
    private var syncing = false

    inner class PacketCollector constructor(
        emitter: ObservableEmitter<Any>,
        private val releaseSemaphore: Releasable,
        private val fcProtocolQueue: FcProtocolQueue,
    ) : SemaphoreReleasingObserver<Any>(emitter, releaseSemaphore) {

        override fun onNext(t: Any) {
            handlePacket(t as ByteArray)
        }

        fun handlePacket(data: ByteArray) {
            try {
                processPacket(data)
            } catch (e: Exception) {
                // Fatal errors are rethrown by RxJava; any other failure ends the stream through
                // onError.
                Exceptions.throwIfFatal(e)
                onError(e)
            }
        }

        /**
         * A header-shaped chunk waits here because only the following chunk tells whether it opens
         * the closing summary.
         */
        private var pendingPacket: ByteArray? = null

        private fun isHeaderPacket(bytes: ByteArray): Boolean {
            // A header is exactly 8 bytes starting AB 00 00 09.
            return bytes.size == 8 &&
                    bytes[0] == 0xAB.toByte() &&
                    bytes[1] == 0x00.toByte() && bytes[2] == 0x00.toByte() && bytes[3] == 0x09.toByte()
        }


        private fun isSummaryPacket(bytes: ByteArray): Boolean {
            // A summary is exactly 9 bytes starting 05 00 08 00 04.
            return bytes.size == 9 &&
                    bytes[0] == 0x05.toByte() &&
                    bytes[1] == 0x00.toByte() && bytes[2] == 0x08.toByte() && bytes[3] == 0x00.toByte() && bytes[4] == 0x04.toByte()
        }


        private fun processPacket(g: ByteArray) {
            if (!syncing) {
                onError(FcSyncTerminateException(commandType))
                return
            }

            val previous = pendingPacket
            // A summary after a header ends the transfer: compare the received length and acknowledge
            if (previous != null && isSummaryPacket(g)) {
                // Bytes 6–7 of the held header form a big-endian 16-bit sequence, for example
                // 0x01, 0x2C gives 300; the final mask drops sign bits from byte 6.
                val dataSeq =
                    (((previous[6].toInt() shl 8) or (previous[7].toInt() and 0xFF))) and 0xffff
                val checkSum = ByteUtils.bytesToInt(g, 5, 4, true)

                // The header before the summary is not in results, so only data bytes count;
                // chunks of 20, 20 and 12 give 52, which must equal the summary's value.
                var result = 0
                results.forEach {
                    result += it.size
                }
                val check = checkSum == result
                // Raw mode is left before the acknowledgement goes out, and acknowledgement errors
                // are swallowed.
                fcProtocolQueue.setRawDataMode(false)
                fcProtocolQueue.acknowledge(false, dataSeq)
                    .onErrorComplete()
                    .subscribe()

                // The result packet is sent either way, with payload 0 when the totals match and 1
                // when they do not.
                fcProtocolQueue.send(
                    Packet(
                        5.toByte(), 32.toByte(),
                        if (check) byteArrayOf(0) else byteArrayOf(1)
                    ),
                    releaseSemaphore
                )
                if (check) {
                    emitter.onNext(results)
                    onComplete()
                } else {
                    onError(FcSyncTerminateException(commandType))
                }
                return
            }

            // The held chunk was not followed by a summary, so it is ordinary data and joins
            // results.
            if (previous != null) {
                results.add(previous)
                listener.onSyncSize(g.size)
                pendingPacket = null
            }
            if (isHeaderPacket(g)) {
                pendingPacket = g
                return
            }
            results.add(g)
            listener.onSyncSize(g.size)
        }
    }

    override fun subscribeActual(
        emitter: ObservableEmitter<Any>,
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ) {
        val collector = PacketCollector(emitter, releaseSemaphore, fcProtocolQueue)
        // Wait for the response announcing the data length, then collect the raw data
        fcProtocolQueue.packets()
            .filter { it.command() == 5 && it.key() == 0x07 }
            .timeout(15, TimeUnit.SECONDS)
            .firstOrError()
            .flatMapObservable { packet ->
                syncing = true
                results = ArrayList()
                fcProtocolQueue.setRawDataMode(true)
                fcProtocolQueue.rawData().timeout(5, TimeUnit.SECONDS)
            }.doOnTerminate { fcProtocolQueue.setRawDataMode(false) }
            .doOnDispose { fcProtocolQueue.setRawDataMode(false) }
            .subscribe(collector)
        // A failed send reaches the caller through the collector's error path rather than
        // escaping.
        try {
            fcProtocolQueue.send(
                Packet(
                    5.toByte(), 1.toByte(), byteArrayOf(commandType.toByte())
                ), releaseSemaphore
            )
        } catch (e: Exception) {
            collector.onError(e)
        }
    }
}
