/*
 * Each call takes its Random from implStorage, a RandomStorage instance.
 */
package app.random

import java.util.Random

class PerThreadRandom: AbstractRandom() {
    private val implStorage = RandomStorage()

    override fun getImplRandom(): Random {
        return implStorage.get()
    }
}
