/*
 * Uses the ExchangeObservable base to send 2/0x1B once and wait for 2/0x1C. subscribeActual wraps
 * the emitter so the raw reply packet is decoded into a BatteryInfo before it is passed on. decode
 * is shared with ObserveBatteryOperation for its repeated reports.
 */
package operation

import app.model.BatteryInfo
import app.packet.Packet
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import net.solsalio.ExchangeObservable

/** Asks the band for its battery state once (2/0x1B, answered 2/0x1C) and emits a [BatteryInfo]. */
class RequestBatteryOperation : ExchangeObservable() {
    override val send: Packet = Packet(0x02, 0x1B)

    override val receive: Packet = Packet(0x02, 0x1C)

    companion object {
        /** Reply layout: charging flag (1 = charging), charge in percent, level flag. */
        @JvmStatic
        fun decode(packet: Packet): BatteryInfo {
            val data = packet.data
            // Missing data or fewer than three bytes throws FcFormatException carrying the packet.
            if (data == null || data.size < 3) throw FcFormatException(packet)
            // Only byte 0 equal to 1 means charging; bytes 1 and 2 pass through as they are, so
            // bytes [1, 80, 2] give charging true, battery 80, level 2.
            return BatteryInfo(charging = data[0] == 0x01.toByte(), battery = data[1], level = data[2])
        }
    }

    override fun subscribeActual(
        emitter: io.reactivex.rxjava3.core.ObservableEmitter<Any>,
        releaseSemaphore: sync.Releasable,
        fcProtocol: app.device.fcqueue.FcProtocolQueue,
    ) {
        // Every emitter call except onNext is delegated to the original emitter, so errors,
        // completion and cancellation pass through untouched.
        val mapped = object : io.reactivex.rxjava3.core.ObservableEmitter<Any> by emitter {
            override fun onNext(value: Any) {
                val info = try {
                    decode(value as Packet)
                } catch (e: Exception) {
                    // A bad reply becomes an error on the stream and nothing is emitted for it.
                    emitter.tryOnError(e)
                    return
                }
                emitter.onNext(info)
            }
        }
        super.subscribeActual(mapped, releaseSemaphore, fcProtocol)
    }
}
