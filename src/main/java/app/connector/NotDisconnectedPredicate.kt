/*
 * Lets retries continue for any error other than a BLE disconnect.
 */
package app.connector

import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import io.reactivex.rxjava3.functions.Predicate

internal object NotDisconnectedPredicate : Predicate<Throwable> {
    override fun test(t: Throwable): Boolean = t !is BleDisconnectedException
}
