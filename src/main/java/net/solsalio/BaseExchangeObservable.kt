package net.solsalio

import app.queue.AbstractQueueOperation
import io.reactivex.rxjava3.core.ObservableEmitter
import app.device.fcqueue.FcProtocolQueue
import sync.Releasable

/**
 * Declares the [runWithSemaphore] implementation as final
 * and requires `subclasses` to split-up their implementation
 * into a new method `subscribeActual` that accepts a
 * [FcProtocolQueue] argument.
 */
abstract class BaseExchangeObservable<T : Any> : AbstractQueueOperation() {

    /**
     * This always throws; subclasses implement subscribeActual instead, which must be called with
     * a protocol queue.
     */
    final override fun runWithSemaphore(
            emitter: ObservableEmitter<Any>,
            releaseSemaphore: Releasable
    ) = throw UnsupportedOperationException()

    abstract fun subscribeActual(
            emitter: ObservableEmitter<T>,
            releaseSemaphore: Releasable,
            fcProtocol: FcProtocolQueue
    )
}
