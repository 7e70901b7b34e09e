package rx

import io.reactivex.rxjava3.core.Single

/**
 * Replaces the error of a failing Single with the one mapper builds from it; values pass unchanged.
 */
fun <T : Any> Single<T>.mapError(mapper: (Throwable) -> Throwable): Single<T> =
    onErrorResumeNext { error -> Single.error(mapper(error)) }
