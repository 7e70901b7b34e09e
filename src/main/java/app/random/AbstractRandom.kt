/*
 * Implements the RandomBase operations by delegating each call to the java.util.Random returned by
 * getImplRandom. Because that lookup happens on every call, subclasses decide which generator
 * serves each call.
 */
package app.random

import java.util.Random

abstract class AbstractRandom: RandomBase() {
    abstract fun getImplRandom(): Random

    /**
     * Draws a full int, then RandomBits.takeBits reduces it to bitCount bits.
     */
    override fun nextBits(bitCount: Int): Int {
        return RandomBits.takeBits(getImplRandom().nextInt(), bitCount)
    }

    override fun nextBoolean(): Boolean {
        return getImplRandom().nextBoolean()
    }

    /**
     * Fills the caller's array in place and returns that same array.
     */
    override fun nextBytes(array: ByteArray): ByteArray {
        getImplRandom().nextBytes(array)
        return array
    }

    override fun nextDouble(): Double {
        return getImplRandom().nextDouble()
    }

    override fun nextFloat(): Float {
        return getImplRandom().nextFloat()
    }

    override fun nextInt(): Int {
        return getImplRandom().nextInt()
    }

    override fun nextLong(): Long {
        return getImplRandom().nextLong()
    }

    override fun nextInt(to: Int): Int {
        return getImplRandom().nextInt(to)
    }
}
