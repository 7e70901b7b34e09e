/*
 * Holds the auth values that checkAuth sets and, when subscribed, sends them to the band as one
 * packet and completes without waiting for a reply. Both fields are read under the same lock
 * checkAuth writes them with, so a send never mixes a new user id with an old bind flag.
 */
package app.device.fetch

import app.device.fcqueue.FcProtocolQueue
import app.packet.Packet
import io.reactivex.rxjava3.core.ObservableEmitter
import net.solsalio.BaseExchangeObservable
import sync.Releasable

/**
 * The user the band is connected for and whether the connection binds the band (true) or logs in
 * to an already bound band (false). Run on every connect, it sends that to the band
 * (2/0x50 [bind flag, id length, user id bytes]).
 */
class SessionState : BaseExchangeObservable<Any>() {
    @Volatile
    var userId: String? = null
        private set

    @Volatile
    var bindOrLogin: Boolean = false
        private set

    /** Stores the new auth values; true when they differ from the previous ones. */
    @Synchronized
    fun checkAuth(userId: String, bindOrLogin: Boolean): Boolean {
        // For example, a second call with the same id and flag returns false, while switching from
        // bind to login with the same id returns true.
        val changed = userId != this.userId || bindOrLogin != this.bindOrLogin
        this.userId = userId
        this.bindOrLogin = bindOrLogin
        return changed
    }

    override fun subscribeActual(emitter: ObservableEmitter<Any>, releaseSemaphore: Releasable, fcProtocol: FcProtocolQueue) {
        val id: ByteArray
        val bind: Boolean
        synchronized(this) {
            // A null id is sent as zero bytes, and a longer id keeps only its first 32 UTF-8
            // bytes.
            id = (userId ?: "").toByteArray(Charsets.UTF_8).let { if (it.size > 32) it.copyOf(32) else it }
            bind = bindOrLogin
        }
        try {
            // For example, binding with id "ab" sends the payload [1, 2, 0x61, 0x62].
            fcProtocol.send(Packet(0x02, 0x50, byteArrayOf(if (bind) 1 else 0, id.size.toByte()) + id), releaseSemaphore)
            // The semaphore is released on both paths before the emitter signals its result.
            releaseSemaphore.release()
            emitter.onComplete()
        } catch (e: Exception) {
            releaseSemaphore.release()
            emitter.tryOnError(e)
        }
    }
}
