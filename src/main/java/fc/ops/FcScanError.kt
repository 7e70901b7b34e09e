/*
 * Carries a scan failure, its retry count and whether it is recoverable.
 */
package fc.ops

import com.polidea.rxandroidble3.exceptions.BleScanException

class FcScanError(
    val throwable: Throwable,
    val retries: Int,
    val recoverable: Boolean,
    val scanException: BleScanException? = null,
)
