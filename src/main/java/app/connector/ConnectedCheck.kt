package app.connector

import fc.ops.ConnectionState2

internal object ConnectedCheck {

    /**
     * @return true if the state is [ConnectionState2.CONNECTED]; throws if it is below [ConnectionState2.PRE_CONNECTED].
     */
    fun isConnected(state: ConnectionState2): Boolean {
        // Throwing makes the waiting apply chain fail when the link drops, instead of waiting
        // forever for CONNECTED.
        if (state < ConnectionState2.PRE_CONNECTED) {
            throw IllegalStateException()
        }
        return state == ConnectionState2.CONNECTED
    }
}
