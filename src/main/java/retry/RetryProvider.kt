/*
 * Callers receive a Function with wildcard types and must cast it themselves.
 */
package retry

import io.reactivex.rxjava3.functions.Function

/**
 * Gives each connection component its own retryWhen handler (see [RetryFunction]).
 */
interface RetryProvider {
    fun create(): Function<*, *>
}
