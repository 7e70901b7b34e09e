/*
 * Collapses the five ConnectionState2 values into three ConnectionState values.
 */
package com.garmetor.wristband2.internal

import com.garmetor.wristband2.bean.ConnectionState
import fc.ops.ConnectionState2

internal object ConnectionStateConverter : (ConnectionState2) -> ConnectionState {
    override fun invoke(t: ConnectionState2): ConnectionState {
        // There is no else branch, so a new ConnectionState2 constant stops this compiling until
        // it is mapped. PRE_CONNECTING counts as DISCONNECTED, but PRE_CONNECTED counts as
        // CONNECTING.
        return when (t) {
            ConnectionState2.DISCONNECTED, ConnectionState2.PRE_CONNECTING -> ConnectionState.DISCONNECTED
            ConnectionState2.CONNECTED -> ConnectionState.CONNECTED
            ConnectionState2.PRE_CONNECTED, ConnectionState2.CONNECTING -> ConnectionState.CONNECTING
        }
    }
}
