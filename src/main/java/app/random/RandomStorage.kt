/*
 * Gives each thread its own java.util.Random, so threads never share a generator's state.
 */
package app.random

import java.util.Random

/** One [Random] per thread, created on the thread's first use. */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()

    /**
     * initialValue never returns null, so the non-null assertion holds.
     */
    override fun get(): Random = super.get()!!
}
