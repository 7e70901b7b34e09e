/*
 * Stateless singleton Action that writes one log line under the Fc#Connector tag when the
 * user-info apply completes; it changes no state.
 */
package app.connector

import app.log.Logger
import io.reactivex.rxjava3.functions.Action

/**
 * Completion handler of the pending user-info apply: logs that the device took the new user info.
 */
internal object ContactResolver : Action {
    override fun run() {
        Logger.tag("Fc#Connector").log("applyUserInfo complete")
    }
}
