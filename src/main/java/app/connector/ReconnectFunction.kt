package app.connector

import retry.RetryFunction
import fc.ops.ConnectionState2
import io.reactivex.rxjava3.core.Completable

internal class ReconnectFunction(
    private val connector: FcConnector,
) {
    // Applies the user info to the device, retrying unless disconnected.
    fun reconnectOnState(state: ConnectionState2): Completable {
        // A BleDisconnectedException ends retrying at once. ignoreElements keeps only completion
        // or error.
        return connector.connection.syncUserInfo(connector.userInfoTracker)
            .retryWhen(RetryFunction(3, 1000L, predicate = NotDisconnectedPredicate))
            .ignoreElements()
    }
}
