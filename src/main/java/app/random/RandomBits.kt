/*
 * Extracts the top bits of a 32-bit value into the low end of an Int.
 */
package app.random

/**
 * (-bitCount) shr 31 is all ones for bitCount 1..32 and 0 for bitCount 0, where a shift by 32
 * would leave value unchanged; e.g. 0xF0000000 with 4 bits gives 15.
 */
object RandomBits {
    /** The upper [bitCount] bits of [value] (0 when bitCount is 0). */
    @JvmStatic
    fun takeBits(value: Int, bitCount: Int): Int = value.ushr(32 - bitCount) and (-bitCount).shr(31)
}
