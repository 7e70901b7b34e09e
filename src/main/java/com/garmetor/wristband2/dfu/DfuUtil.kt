/*
 * Converts any Throwable into a two-element array holding a type and a code, read from errorType
 * and errorCode only when it is an FcDfuException.
 */
package com.garmetor.wristband2.dfu

import com.pritezo.fitcloud.sdk.exception.FcDfuException

/**
 * Maps a DFU exception to a pair of legacy values: [type, code].
 */
fun dfuExceptionConvert(e: Throwable): IntArray {
    // These defaults survive for any other Throwable and for errorType values outside 1 to 5,
    // giving [4, Int.MAX_VALUE].
    var type = 4
    var code = Int.MAX_VALUE
    if (e is FcDfuException) {
        when (e.errorType) {
            1 -> {
                when (e.errorCode) {
                    1 -> {
                        type = 0
                        code = 0
                    }
                    2 -> {
                        type = 0
                        code = 1
                    }
                    else -> {
                        // Other errorCodes here keep code at Int.MAX_VALUE, so errorCode 7 gives
                        // [1, Int.MAX_VALUE].
                        type = 1
                    }
                }
            }
            2 -> {
                // Type is set before the inner match, so an unmatched errorCode such as 1 still
                // yields [1, Int.MAX_VALUE].
                type = 1
                when (e.errorCode) {
                    2 -> {
                        code = 4
                    }
                    3 -> {
                        code = 1
                    }
                    4 -> {
                        code = 2
                    }
                    5 -> {
                        code = 3
                    }
                }
            }
            3 -> {
                type = 2
                // errorCodes 1 to 4 pass through unchanged; others keep Int.MAX_VALUE.
                when (e.errorCode) {
                    1 -> {
                        code = 1
                    }
                    2 -> {
                        code = 2
                    }
                    3 -> {
                        code = 3
                    }
                    4 -> {
                        code = 4
                    }
                }
            }
            4 -> {
                type = 3
                when (e.errorCode) {
                    1 -> {
                        code = 0
                    }
                    2 -> {
                        code = 1
                    }
                }
            }
            5 -> {
                // Type stays 4 and errorCode is copied as is, so errorCode 9 gives [4, 9].
                code = e.errorCode
            }
        }
    }
    // Index 0 holds type and index 1 holds code.
    return intArrayOf(type, code)
}
