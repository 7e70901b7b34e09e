package net.solsalio

import io.reactivex.rxjava3.core.ObservableEmitter
import sync.Releasable

/**
 * Forwards items to an emitter, passing any errors downstream
 * and releasing a semaphore when done.
 */
class ForwardingObserver(emitter: ObservableEmitter<Any>, semaphore: Releasable)
    : SemaphoreReleasingObserver<Any>(emitter, semaphore) {

    override fun onNext(t: Any) {

        // Each item, the matched reply after any transformers, is passed downstream unchanged.
        this.emitter.onNext(t)
    }
}
