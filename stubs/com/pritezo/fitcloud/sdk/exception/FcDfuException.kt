// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcDfuException: a DFU failure with a type (1 prepare, 2 device, 3 file, 4 transfer, 5 other) and a code.
package com.pritezo.fitcloud.sdk.exception

class FcDfuException(
    val errorType: Int,
    val errorCode: Int,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message ?: "dfu error type=$errorType code=$errorCode", cause) {

    companion object {
        const val ERROR_TYPE_PREPARE = 1
        const val ERROR_TYPE_DEVICE = 2
        const val ERROR_TYPE_FILE = 3
        const val ERROR_TYPE_TRANSFER = 4
        const val ERROR_TYPE_OTHER = 5

        @JvmStatic
        @JvmOverloads
        fun createPrepareError(code: Int, cause: Throwable? = null): FcDfuException =
            FcDfuException(ERROR_TYPE_PREPARE, code, null, cause)

        @JvmStatic
        @JvmOverloads
        fun createDeviceError(code: Int, cause: Throwable? = null): FcDfuException =
            FcDfuException(ERROR_TYPE_DEVICE, code, null, cause)
    }
}
