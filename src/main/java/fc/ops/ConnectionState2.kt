/*
 * Declaration order is the comparison order, so adding or moving a state shifts every comparison.
 */
package fc.ops

/**
 * Link state of a [Connection], in order: states can be compared (e.g. `state >= PRE_CONNECTED`).
 */
enum class ConnectionState2 {
    DISCONNECTED,
    PRE_CONNECTING,
    CONNECTING,
    PRE_CONNECTED,
    CONNECTED,
}
