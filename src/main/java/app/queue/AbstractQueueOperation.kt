/*
 * Base for queued stages that run inside an RxJava Observable. observe wraps the subclass's
 * runWithSemaphore, which receives the emitter and the releasable. Stages default to normal
 * priority and order by priority value.
 */
package app.queue

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import app.log.Logger
import sync.Releasable

abstract class AbstractQueueOperation: ScaleStage {
    override fun getConfig(): Priority {
        return Priority.normal
    }

    override fun compareTo(other: ScaleStage): Int {
        return comparePriority(other)
    }

    final override fun observe(releaseSemaphore: Releasable): Observable<Any> {
        return Observable.create { emitter: ObservableEmitter<Any> ->
            try {
                runWithSemaphore(emitter, releaseSemaphore)
            } catch (ex: Throwable) {
                emitter.tryOnError(ex)
                Logger.root.e(ex, "QueueOperation terminated with an unexpected exception")
            }
        }
    }

    abstract fun runWithSemaphore(emitter: ObservableEmitter<Any>, semaphore: Releasable)

    /**
     * Higher values order first. For this at HIGH (100) against NORMAL (50), the result is 50 -
     * 100 = -50.
     */
    open fun comparePriority(other: ScaleStage): Int {
        return other.getConfig().value - getConfig().value
    }
}
