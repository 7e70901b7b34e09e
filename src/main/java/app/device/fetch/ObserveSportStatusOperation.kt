/*
 * Starts the band's sport-status stream for one session and parses each report into a list of
 * timed measurements that all carry the report's leading time. The start packet, data id and stop
 * packet are passed to the shared real-time stream, which does the sending and stopping.
 */
package app.device.fetch

import app.device.fcqueue.FcProtocolQueue
import app.packet.Packet
import app.util.ByteUtils
import feature.FeatureSet
import io.reactivex.rxjava3.core.ObservableEmitter
import net.solsalio.BaseExchangeObservable
import sync.Releasable

/**
 * Asks the band to report the real-time sport status of session [sportTimeId] (seconds) every
 * [syncInterval] seconds (5/0x3A start [time id(4), interval], 5/0x3B reports, 5/0x3C stop) and
 * emits each report as [app.device.model.TimedMeasurement]s: [time(4), type, value(2)]...
 */
class ObserveSportStatusOperation(
    private val sportTimeId: Int,
    private val syncInterval: Int,
    private val deviceInfo: FeatureSet,
) : BaseExchangeObservable<Any>() {
    override fun subscribeActual(emitter: ObservableEmitter<Any>, releaseSemaphore: Releasable, fcProtocol: FcProtocolQueue) {
        // The start payload is the session id as 4 bytes (ByteUtils byte-order flag true) followed
        // by one interval byte; an interval above 255 keeps only its low 8 bits.
        val start = ByteUtils.int2Bytes(sportTimeId, true) + byteArrayOf(syncInterval.toByte())
        RealTimeStream.run(emitter, releaseSemaphore, fcProtocol, Packet(5, 0x3A, start), 0x3B, Packet(5, 0x3C)) { packet ->
            val data = packet.data ?: return@run null
            // A report shorter than 4 bytes has no time field and falls back to the session id. It
            // then yields an empty list, which is still emitted.
            val time = if (data.size >= 4) ByteUtils.bytes2Int(data, 0, 4, true) else sportTimeId
            val list = ArrayList<app.device.model.TimedMeasurement>()
            var offset = 4
            // After the time, each entry takes 3 bytes: an unsigned type byte and a 2-byte value.
            // For example, 11 data bytes give entries at offsets 4 and 7, and the byte at index 10
            // is ignored.
            while (offset + 3 <= data.size) {
                list.add(app.device.model.TimedMeasurement(time, data[offset].toInt() and 0xff, ByteUtils.bytes2Int(data, offset + 1, 2, true)))
                offset += 3
            }
            list
        }
    }
}
