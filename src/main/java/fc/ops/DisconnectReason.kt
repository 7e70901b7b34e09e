/*
 * Callers compare a close cause against CLOSE to decide whether reconnecting may follow.
 */
package fc.ops

/**
 * Why a [Connection] was closed; only a [CLOSE] stops it from reconnecting for good.
 */
enum class DisconnectReason {
    CLOSE,
    DISCONNECT_DFU,
    RESET,
    LINK_LOST,
}
