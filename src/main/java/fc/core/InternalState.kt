/*
 * lastAddress is volatile and the counter is atomic, so other threads see recent values;
 * onConnected updates them one after the other.
 */
package fc.core

import fc.api.FcRuntime
import java.util.concurrent.atomic.AtomicInteger

internal class InternalState : FcRuntime {
    @Volatile
    override var lastAddress: String? = null
    private val count = AtomicInteger()

    override val connectCount: Int get() = count.get()

    override fun onConnected(address: String) {
        lastAddress = address
        count.incrementAndGet()
    }
}
