/*
 * Sends a notification to a device through an `FcProtocolQueue` as a header packet with title,
 * message and item count, followed, when the payload has items, by one or two packets per item
 * carrying a tag title and URL. Each stage writes its packets inside an `Observable.create` and
 * only then subscribes to the queue's incoming packets, waiting up to 15 seconds for the first
 * reply with command 8 and key 4 for the header or key 7 for the items. The items stage starts
 * only after the header stage has emitted, so a failed header stops the items from being sent.
 * Replies become an `Int`, and a nonzero header status is passed to the observer as its code
 * rather than as an error.
 */
package com.pritezo.fitcloud.sdk.v2.operation

import com.pritezo.fitcloud.sdk.exception.FcFormatException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import app.device.fetch.UserData
import net.solsalio.BaseExchangeObservable
import net.solsalio.ForwardingObserver
import sync.Releasable
import app.packet.Packet
import app.device.fcqueue.FcProtocolQueue
import java.util.concurrent.TimeUnit

class NotificationPushOperation(@JvmField val payload: UserData) : BaseExchangeObservable<Any>() {

    override fun subscribeActual(
        emitter: ObservableEmitter<Any>,
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ) {
        val fcObserver = ForwardingObserver(emitter, releaseSemaphore)

        val portion = payload.cusQrds
        // A null or empty item list means only the header is sent and the header status is the
        // result.
        val sendItems = !portion.isNullOrEmpty()

        // With items, the result is only the item reply's byte, because `delaySubscription` uses
        // the header stage as a trigger and drops its `0`.
        val obj: Observable<Int> = if (sendItems) {
            // Send header first, then items
            awaitItemsAck(releaseSemaphore, fcProtocolQueue)
                .delaySubscription(awaitHeaderAck(releaseSemaphore, fcProtocolQueue))
        } else {
            // Send header only
            awaitHeaderAck(releaseSemaphore, fcProtocolQueue)
        }

        // An `ErrorCodeException` turns into its code as a normal value, while timeouts, format
        // errors and other failures still reach `fcObserver` as errors.
        obj.onErrorReturn { ErrorCodeMapper(it) }.subscribe(fcObserver)
    }

    fun awaitHeaderAck(
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ): Observable<Int> {
        // `delaySubscription` makes the reply filter subscribe only after `sendHeaderPacket` has
        // written the packet and completed its emitter.
        return fcProtocolQueue.receivePackets()
            .filter { Command4Matcher(it) }
            .timeout(15, TimeUnit.SECONDS)
            .firstOrError()
            .toObservable()
            .map { StatusCodeMapper(it) }
            .delaySubscription(
                Observable.create { emitter: ObservableEmitter<Int> ->
                    sendHeaderPacket(fcProtocolQueue, releaseSemaphore, emitter)
                }
            )
    }

    /**
     * Works like `awaitHeaderAck`, but it waits for key 7 and keeps the reply's first byte as it
     * is, so a nonzero value is not an error here.
     */
    fun awaitItemsAck(
        releaseSemaphore: Releasable,
        fcProtocolQueue: FcProtocolQueue
    ): Observable<Int> {
        return fcProtocolQueue.receivePackets()
            .filter { Command7Matcher(it) }
            .timeout(15, TimeUnit.SECONDS)
            .firstOrError()
            .toObservable()
            .map { ByteValueMapper(it) }
            .delaySubscription(
                Observable.create { emitter: ObservableEmitter<Int> ->
                    sendItemPackets(fcProtocolQueue, releaseSemaphore, emitter)
                }
            )
    }

    private fun sendHeaderPacket(
        fcProtocolQueue: FcProtocolQueue,
        releaseSemaphore: Releasable,
        emitter: ObservableEmitter<Int>
    ) {
        val title = payload.title
        val titleBytes = if (!title.isNullOrEmpty()) title.toByteArray(Charsets.UTF_8) else null
        val msg = payload.msg
        val msgBytes = if (!msg.isNullOrEmpty()) msg.toByteArray(Charsets.UTF_8) else null

        // The caps are in encoded bytes, not characters. For example, a 100-byte title is sent as
        // 70 bytes, so with no message the body is 70 + 0 + 3 = 73 bytes.
        val totalTitle = titleBytes?.size?.coerceAtMost(70) ?: 0
        val totalContent = msgBytes?.size?.coerceAtMost(175) ?: 0
        val portion = payload.cusQrds
        val totalItems = portion?.size?.coerceAtMost(5) ?: 0

        // Lengths of title and message and the item count, followed by the title and message bytes
        val body = ByteArray(totalTitle + totalContent + 3).apply {
            this[0] = totalTitle.toByte()
            this[1] = totalContent.toByte()
            // Uses the same limit of 5 as `sendItemPackets`, so the count byte matches the number
            // of item groups that follow.
            this[2] = totalItems.toByte()
            var pos = 3
            if (titleBytes != null && totalTitle > 0) {
                System.arraycopy(titleBytes, 0, this, pos, totalTitle)
            }
            pos += totalTitle
            if (msgBytes != null && totalContent > 0) {
                System.arraycopy(msgBytes, 0, this, pos, totalContent)
            }
        }
        fcProtocolQueue.sendPacket(Packet(8.toByte(), 3.toByte(), body), releaseSemaphore)
        // Completing here is the signal that lets the reply listener in `awaitHeaderAck`
        // subscribe.
        emitter.onComplete()
    }

    private fun sendItemPackets(
        fcProtocolQueue: FcProtocolQueue,
        releaseSemaphore: Releasable,
        emitter: ObservableEmitter<Int>
    ) {
        val items = payload.cusQrds
        if (!items.isNullOrEmpty()) {
            for (i in 0 until items.size.coerceAtMost(5)) {
                val payload = items[i]
                val tagTitle = payload.tagTitle
                val tagTitleBytes =
                    if (!tagTitle.isNullOrEmpty()) tagTitle.toByteArray(Charsets.UTF_8) else null
                val tagUrl = payload.tagUrl
                val tagUrlBytes =
                    if (!tagUrl.isNullOrEmpty()) tagUrl.toByteArray(Charsets.UTF_8) else null

                val totalTitle = tagTitleBytes?.size?.coerceAtMost(60) ?: 0
                val encodedUrlBytes = tagUrlBytes?.size?.coerceAtMost(366) ?: 0
                // The length is at most 366, so the short conversion and the mask leave it
                // unchanged.
                val encodedUrlLength = encodedUrlBytes.toShort().toInt() and 0xFFFF
                // At most 190 URL bytes go in the first packet. For example, a 300-byte URL is
                // sent as 190 bytes here and 110 bytes in the key 6 packet.
                val urlFirstPack = encodedUrlLength.toShort().toInt().coerceAtMost(190)

                val body = ByteArray(totalTitle + urlFirstPack + 4).apply {
                    this[0] = totalTitle.toByte()
                    // The full URL length is stored big-endian in two bytes. For example, 300
                    // becomes 1 and 44.
                    this[1] = ((encodedUrlLength shr 8) and 0xFF).toByte()
                    this[2] = (encodedUrlLength and 0xFF).toByte()
                    this[3] = urlFirstPack.toByte()
                    var pos = 4
                    if (tagTitleBytes != null && totalTitle > 0) {
                        System.arraycopy(tagTitleBytes, 0, this, pos, totalTitle)
                    }
                    pos += totalTitle
                    if (tagUrlBytes != null && encodedUrlLength > 0) {
                        System.arraycopy(tagUrlBytes, 0, this, pos, urlFirstPack)
                    }
                }
                fcProtocolQueue.sendPacket(Packet(8.toByte(), 5.toByte(), body), releaseSemaphore)

                // The part of the URL that did not fit into the first packet follows in its own packet
                val urlSecondPack = encodedUrlLength - urlFirstPack
                // The remainder is at most 366 - 190 = 176, so its length fits in the single
                // unsigned byte of `pack2`.
                if (urlSecondPack > 0) {
                    val pack2 = ByteArray(urlSecondPack + 1).apply {
                        this[0] = urlSecondPack.toByte()
                        if (tagUrlBytes != null) {
                            System.arraycopy(
                                tagUrlBytes,
                                urlFirstPack,
                                this,
                                1,
                                urlSecondPack
                            )
                        }
                    }
                    fcProtocolQueue.sendPacket(Packet(8.toByte(), 6.toByte(), pack2), releaseSemaphore)
                }
            }
        }
        // Completes even when there are no items, so `awaitItemsAck` still subscribes and waits
        // for a key 7 reply.
        emitter.onComplete()
    }

    object Command4Matcher : (Packet) -> Boolean {
        override fun invoke(packet: Packet): Boolean = packet.matches()

        private fun Packet.matches(): Boolean = command() == 8 && key() == 4
    }

    /**
     * Reads the first byte as unsigned. An empty or missing body throws `FcFormatException`, a
     * nonzero status throws `ErrorCodeException`, and only status 0 gives a value.
     */
    object StatusCodeMapper : (Packet) -> Int {
        override fun invoke(packet: Packet): Int = packet.toStatus()

        private fun Packet.toStatus(): Int {
            val bytes = data
            if (bytes == null || bytes.isEmpty()) {
                throw FcFormatException(this)
            }
            val code = bytes[0].toInt() and 0xFF
            if (code != 0) {
                throw ErrorCodeException(code)
            }
            return 0
        }
    }

    object Command7Matcher : (Packet) -> Boolean {
        override fun invoke(packet: Packet): Boolean = packet.matches()

        private fun Packet.matches(): Boolean = command() == 8 && key() == 7
    }

    /**
     * Returns the first byte as 0 to 255 without checking it and throws `FcFormatException` only
     * when the body is null or empty.
     */
    object ByteValueMapper : (Packet) -> Int {
        override fun invoke(packet: Packet): Int = packet.toValue()

        private fun Packet.toValue(): Int {
            val bytes = data
            if (bytes == null || bytes.isEmpty()) {
                throw FcFormatException(this)
            }
            return bytes[0].toInt() and 0xFF
        }
    }

    class ErrorCodeException(val code: Int) : RuntimeException()

    /**
     * Only an `ErrorCodeException` is turned into a value. Any other `Exception` is thrown again,
     * and any other `Throwable` is wrapped in an `Exception`, so `onErrorReturn` still ends with
     * an error.
     */
    object ErrorCodeMapper : (Throwable) -> Int {
        override fun invoke(throwable: Throwable): Int = throwable.toErrorCode()

        private fun Throwable.toErrorCode(): Int {
            return when (this) {
                is ErrorCodeException -> code
                is Exception -> throw this
                else -> throw Exception(this)
            }
        }
    }
}
