/*
 * Rewrites errors of the DFU preparation request, as DfuDeviceLocator's mapError uses it: a BLE
 * disconnect becomes prepare error 3, an FcDfuException passes unchanged, and anything else
 * becomes prepare error 1 with the original as cause.
 */
package dfu

import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.exception.FcDfuException

/**
 * Wraps errors of the preparation step into FcDfuException, keeping existing ones.
 */
internal object DisconnectErrorMapper : (Throwable) -> Throwable {
    override fun invoke(error: Throwable): Throwable {
        return if (error is BleDisconnectedException) {
            FcDfuException.createPrepareError(3)
        } else if (error is FcDfuException) {
            error
        } else {
            FcDfuException.createPrepareError(1, cause = error)
        }
    }
}
