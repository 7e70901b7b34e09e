/*
 * Requests the device's habit list and gathers the replies into a single list. subscribeActual
 * attaches a HabitCollector to type 2, code -92 packets under a 15-second timeout, then enqueues
 * the type 2, code -93 request. The first byte of each reply gives the expected total. Decoded
 * habits are merged by id across replies, and the list is emitted once enough distinct ids are
 * held.
 */
package app.device.fetch

import android.util.SparseArray
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.exceptions.Exceptions
import java.util.concurrent.TimeUnit
import net.solsalio.BaseExchangeObservable
import net.solsalio.SemaphoreReleasingObserver
import sync.Releasable
import app.protocol.PacketCodec
import app.packet.Packet
import app.device.fcqueue.FcProtocolQueue

/**
 * 习惯列表采集响应。
 * */
class HabitListFetcher(private val includeHidden: Boolean) :
    BaseExchangeObservable<List<FcHabit>>() {

    class HabitCollector(
        emitter: ObservableEmitter<List<FcHabit>>,
        releaseSemaphore: Releasable,
        private val includeHidden: Boolean
    ) : SemaphoreReleasingObserver<Packet>(emitter, releaseSemaphore) {
        /**
         * Keyed by habit id, so a habit repeated in a later reply replaces the earlier one rather
         * than counting twice.
         */
        private val habitsById = SparseArray<FcHabit>(10)

        override fun onNext(t: Packet) {
            handlePacket(t)
        }

        fun handlePacket(packet: Packet) {
            try {
                parseHabits(packet)
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                onError(e)
            }
        }

        fun parseHabits(packet: Packet) {
            val data = packet.data
            if (data == null || data.isEmpty()) {
                onError(FcFormatException(packet))
                return
            }
            // Read unsigned, so 0xFF means 255 rather than -1; only a total of 0 takes the
            // empty-list branch below.
            val count = data[0].toUByte().toInt()
            if (count <= 0) {
                emitter.onNext(emptyList<FcHabit>())
                onComplete()
                return
            }

            val habits = PacketCodec.decodeHabits(packet, includeHidden)
            habits?.forEach { habit ->
                habitsById.put(habit.id, habit)
            }

            // For example, with a total of 3, if the first reply holds two habits and the second
            // one new id, the list is emitted after the second reply, ordered by ascending id as
            // SparseArray keeps its keys.
            if (habitsById.size() >= count) {
                val output = ArrayList<FcHabit>(habitsById.size())
                for (i in 0 until habitsById.size()) {
                    output.add(habitsById.valueAt(i))
                }
                emitter.onNext(output)
                onComplete()
            }
        }
    }

    override fun subscribeActual(
        emitter: ObservableEmitter<List<FcHabit>>,
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ) {
        val collector = HabitCollector(emitter, releaseSemaphore, includeHidden)
        fcProtocolQueue.packets()
            .filter {
                it.type == 2.toByte() && it.code == (-92).toByte()
            }
            .timeout(15L, TimeUnit.SECONDS)
            .subscribe(collector)
        try {
            fcProtocolQueue.enqueue(
                Packet(
                    2,
                    -93
                ), releaseSemaphore
            )
        } catch (e: Exception) {
            collector.onError(e)
        }
    }
}
