package dfu

import com.pritezo.fitcloud.sdk.exception.FcDfuException

/**
 * Passes a successful result (0) through and turns any other result into an error.
 */
internal object SettingsResultMapper : (Int?) -> Int {
    override fun invoke(integer: Int?): Int {
        // Null and any result other than 0 or 1 fall to the else branch.
        return when (integer) {
            0 -> integer
            1 -> {
                throw FcDfuException.createPrepareError(2)
            }
            else -> {
                throw FcDfuException.createPrepareError(Int.MAX_VALUE)
            }
        }
    }
}
