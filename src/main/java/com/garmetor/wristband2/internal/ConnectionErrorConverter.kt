package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.ConnectionError
import fc.ops.FcScanError

/**
 * Flattens an FcScanError into a ConnectionError.
 */
internal object ConnectionErrorConverter : (FcScanError) -> ConnectionError {
    override fun invoke(t: FcScanError): ConnectionError {
        // Without a scanException the reason becomes 0 and the last flag is false, which tells
        // that case apart from a real reason of 0.
        return ConnectionError(t.scanException?.reason ?: 0, t.recoverable, t.retries, t.scanException != null)
    }
}
