/*
 * In InternalState, onConnected sets lastAddress and adds one to connectCount in a single call.
 */
package fc.api

/** Runtime state of the band client that outlives single connections. */
interface FcRuntime {
    /** Address of the device last connected, or null. */
    var lastAddress: String?

    /** Number of connections made since the client was created. */
    val connectCount: Int

    fun onConnected(address: String)
}
