/*
 * Requests the contact list from the device and parses the replies into Contact objects.
 * subscribeActual attaches a KeyValueCollector to type 2, code 86 packets under a 15-second
 * timeout, then enqueues the type 2, code 85 request. Each reply starts with the total contact
 * count, followed by packed records. Records are merged by id, and the list is emitted once at
 * least that many distinct ids are held.
 */
package app.device.fetch

import android.util.SparseArray
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.exceptions.Exceptions
import java.util.concurrent.TimeUnit
import net.solsalio.BaseExchangeObservable
import net.solsalio.SemaphoreReleasingObserver
import nf.Contact
import sync.Releasable
import app.packet.Packet
import app.device.fcqueue.FcProtocolQueue

/**
 * 联系人解码器
 * 获取联系人列表
 * */
class StringTableFetcher :
    BaseExchangeObservable<List<Contact>>() {
    class KeyValueCollector(
        emitter: ObservableEmitter<List<Contact>>,
        releaseSemaphore: Releasable,
    ) : SemaphoreReleasingObserver<Packet>(emitter, releaseSemaphore) {

        /**
         * Keyed by contact id; a repeated id keeps the record parsed last.
         */
        private val entriesByKey = SparseArray<Contact>(10)

        override fun onNext(packet: Packet) {
            handlePacket(packet)
        }

        fun handlePacket(packet: Packet) {
            try {
                parseKeyValues(packet)
            } catch (e: Exception) {
                Exceptions.throwIfFatal(e)
                onError(e)
            }
        }

        fun parseKeyValues(packet: Packet) {
            val data = packet.data
            if (data == null || data.isEmpty()) {
                onError(FcFormatException(packet))
                return
            }
            //联系人总条数
            val count = data[0].toUByte().toInt()
            // Records start after the count byte; with data [0] the loop never runs, and the size
            // check below emits an empty list at once.
            var index = 1
            // Each record is an id byte, a number length byte, the number bytes, a name length
            // byte and the name bytes, with lengths read unsigned and text as UTF-8. For example,
            // 5, 3, '1', '2', '3', 2, 'A', 'b' gives id 5, number "123" and name "Ab".
            while (index < data.size) {
                //联系人ID
                val key: Int
                //联系人编号
                val phoneNumber: String
                //联系人名称
                val name: String

                try {
                    key = data[index++].toUByte().toInt()
                    //联系人编号长度
                    val phoneNumberLength = data[index++].toUByte().toInt()
                    phoneNumber = String(data, index, phoneNumberLength, Charsets.UTF_8)
                    index += phoneNumberLength
                    //联系人名称长度
                    val nameLength = data[index++].toUByte().toInt()
                    name = String(data, index, nameLength, Charsets.UTF_8)
                    index += nameLength
                } catch (e: Exception) {
                    // A record cut short by the end of the data makes an index read fail. Records
                    // already stored from this packet stay in entriesByKey.
                    onError(FcFormatException(packet))
                    return
                }

                entriesByKey.put(key, Contact(name, phoneNumber))
            }
            // 已收集到全部条目时输出结果
            if (entriesByKey.size() >= count) {
                val result = ArrayList<Contact>(entriesByKey.size())
                for (i in 0 until entriesByKey.size()) {
                    result.add(entriesByKey.valueAt(i))
                }
                emitter.onNext(result)
                onComplete()
            }
        }
    }

    override fun subscribeActual(
        emitter: ObservableEmitter<List<Contact>>,
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ) {
        val collector = KeyValueCollector(emitter, releaseSemaphore)
        fcProtocolQueue.packets()
            .filter {
                it.type == 2.toByte() && it.code == 86.toByte()
            }.timeout(15L, TimeUnit.SECONDS)
            .subscribe(collector)
        try {
            fcProtocolQueue.enqueue(
                Packet(
                    2,
                    85
                ), releaseSemaphore
            )
        } catch (e: java.lang.Exception) {
            collector.onError(e)
        }
    }
}
