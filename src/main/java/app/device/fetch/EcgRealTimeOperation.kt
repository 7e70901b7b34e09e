/*
 * Runs the shared real-time stream with the ECG start, sample and stop packets and turns each
 * sample packet's bytes into signed 16-bit values.
 */
package app.device.fetch

import app.device.fcqueue.FcProtocolQueue
import app.packet.Packet
import io.reactivex.rxjava3.core.ObservableEmitter
import net.solsalio.BaseExchangeObservable
import sync.Releasable

/**
 * Opens the band's real-time ECG (5/0x34 start, 5/0x35 samples, 5/0x36 stop) and emits each
 * sample block as an IntArray of signed 16-bit samples (high byte first).
 */
class EcgRealTimeOperation : BaseExchangeObservable<Any>() {
    override fun subscribeActual(emitter: ObservableEmitter<Any>, releaseSemaphore: Releasable, fcProtocol: FcProtocolQueue) {
        RealTimeStream.run(emitter, releaseSemaphore, fcProtocol, Packet(5, 0x34), 0x35, Packet(5, 0x36)) { packet ->
            val data = packet.data ?: return@run null
            // Each pair of bytes makes one sample, high byte first, and the cast to Short restores
            // the sign, so FF 38 gives 0xFF38 = -200. An odd trailing byte is dropped by the
            // integer division.
            IntArray(data.size / 2) { i -> ((data[2 * i].toInt() shl 8) or (data[2 * i + 1].toInt() and 0xff)).toShort().toInt() }
        }
    }
}
