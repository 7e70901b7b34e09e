/*
 * Requests a multi-part transfer from the device and reassembles it into a list of byte arrays.
 * subscribeActual attaches a ChunkedDataCollector to type 5 packets with codes 81 to 87 under a
 * 15-second timeout, then enqueues the type 5, code 80 request. The collector takes parts only in
 * strict ascending order. At code 87 it decodes all kept payloads, emits the result and completes.
 */
package app.device.fetch

import com.pritezo.fitcloud.sdk.exception.FcSyncTerminateException
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.exceptions.Exceptions
import java.util.concurrent.TimeUnit
import feature.FeatureSet
import kf.ChunkRequest
import net.solsalio.BaseExchangeObservable
import net.solsalio.SemaphoreReleasingObserver
import sync.Releasable
import codec.HeaderCodec
import app.packet.ChunkParser
import app.packet.Packet
import app.device.fcqueue.FcProtocolQueue

/**
 * Fetcher for chunked data
 */
class ChunkedDataFetcher :
    BaseExchangeObservable<List<ByteArray>>() {
    inner class ChunkedDataCollector(
        emitter: ObservableEmitter<List<ByteArray>>,
        releaseSemaphore: Releasable,
    ) : SemaphoreReleasingObserver<Packet>(emitter, releaseSemaphore) {

        /**
         * Part payloads in arrival order; a part with a null payload still advances the sequence
         * but adds nothing here.
         */
        private val chunks = ArrayList<ByteArray>(7)
        /**
         * Zero until 81 arrives, then the last accepted code. For example, after 81 and 82 only 83
         * passes, while 84 or a repeated 82 fails with FcSyncTerminateException(2).
         */
        private var lastCommand = 0.toByte()

        override fun onNext(packet: Packet) {
            handlePacket(packet)
        }

        fun handlePacket(packet: Packet) {
            try {
                collectChunk(packet)
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                onError(e)
            }
        }

        fun collectChunk(packet: Packet) {
            val curCommand = packet.code
            // 分包命令须从81开始依次递增
            if (((lastCommand == 0.toByte() && curCommand == 81.toByte()) || (curCommand - lastCommand == 1))) {
                val data = packet.data
                if (data != null) {
                    chunks.add(data)
                }
                lastCommand = curCommand
                if (curCommand == 87.toByte()) {
                    // Reached only after all seven parts 81 to 87 were accepted in order; a null
                    // decode result emits nothing, but the stream still completes.
                    val items = HeaderCodec.decodeChunks(
                        ChunkRequest(
                            2,
                            chunks,
                            FeatureSet(null)
                        ), ChunkParser()
                    )
                    items?.let {
                        emitter.onNext(it)
                    }
                    onComplete()
                }
            } else {
                onError(FcSyncTerminateException(2))
            }
        }

    }

    override fun subscribeActual(
        emitter: ObservableEmitter<List<ByteArray>>,
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ) {
        val collector = ChunkedDataCollector(emitter, releaseSemaphore)
        // The timeout raises an error if no matching packet arrives within 15 seconds of
        // subscribing or of the previous part.
        fcProtocolQueue.packets()
            .filter {
                it.type == 5.toByte() && it.code in 81..87
            }
            .timeout(15L, TimeUnit.SECONDS)
            .subscribe(
                collector
            )
        try {
            fcProtocolQueue.enqueue(
                Packet(
                    5,
                    80
                ), releaseSemaphore
            )
        } catch (e: java.lang.Exception) {
            collector.onError(e)
        }
    }
}
