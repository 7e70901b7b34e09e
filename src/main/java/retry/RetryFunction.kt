/*
 * Turns the stream of upstream errors into either a delayed signal, which makes retryWhen
 * resubscribe, or the same error, which ends the sequence.
 */
package retry

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import java.util.concurrent.TimeUnit

/**
 * retryWhen handler: retries up to [maxRetries] times, [delayMillis] apart, as long as
 * [predicate] accepts the error; otherwise the error is passed on.
 */
class RetryFunction @JvmOverloads constructor(
    private val maxRetries: Int,
    private val delayMillis: Long,
    private val predicate: Predicate<Throwable> = Predicate { true },
) : Function<Observable<Throwable>, Observable<Any>> {

    override fun apply(errors: Observable<Throwable>): Observable<Any> {
        // There is one counter per subscription, shared by all its errors and never reset. With
        // maxRetries 2, the first two accepted errors are retried and the third is passed on.
        var retries = 0
        return errors.flatMap { error ->
            if (retries < maxRetries && predicate.test(error)) {
                retries++
                Observable.timer(delayMillis, TimeUnit.MILLISECONDS).map { it as Any }
            } else {
                Observable.error(error)
            }
        }
    }
}
