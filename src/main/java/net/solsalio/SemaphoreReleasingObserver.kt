/*
 * Stores the upstream disposable and registers itself as the emitter's cancellable. On completion,
 * error or downstream cancellation it disposes the upstream, releases the semaphore and forwards
 * any terminal event.
 */
package net.solsalio

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Cancellable
import sync.Releasable

/**
 * Encapsulates semaphore management in the [Observer] role.
 */
@Suppress("UNCHECKED_CAST")
abstract class SemaphoreReleasingObserver<T : Any>(
        emitter: ObservableEmitter<*>,
        private val semaphore: Releasable
) : Observer<T>, Cancellable {

    /** The downstream emitter; items of any type the operation produces go through it. */
    val emitter: ObservableEmitter<Any> = emitter as ObservableEmitter<Any>

    private var upstream: Disposable? = null

    init {

        // Disposing the downstream emitter then runs cancel, which releases the semaphore.
        this.emitter.setCancellable(this)
    }

    override fun cancel() {

        this.upstream?.dispose()
        this.semaphore.release()
    }

    override fun onComplete() {

        this.upstream?.dispose()
        this.semaphore.release()

        this.emitter.onComplete()
    }

    override fun onError(e: Throwable) {

        this.upstream?.dispose()
        this.semaphore.release()

        // tryOnError drops the error instead of throwing it when downstream is already disposed.
        this.emitter.tryOnError(e)
    }

    override fun onSubscribe(d: Disposable) {

        // Kept so the terminal paths can dispose it. Before onSubscribe it is null, and those
        // paths skip the dispose.
        this.upstream = d
    }
}
