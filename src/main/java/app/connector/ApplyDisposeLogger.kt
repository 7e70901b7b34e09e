/*
 * Stateless singleton Action that writes one log line under the Fc#Connector tag when the
 * user-info apply is disposed.
 */
package app.connector

import app.log.Logger
import io.reactivex.rxjava3.functions.Action

/**
 * doOnDispose hook of the pending user-info apply: only logs that it was cancelled.
 */
internal object ApplyDisposeLogger : Action {
    override fun run() {
        Logger.tag("Fc#Connector").log("applyUserInfo dispose")
    }
}
