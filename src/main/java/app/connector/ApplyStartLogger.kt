/*
 * Logs the start of the user-info apply when it is subscribed.
 */
package app.connector

import io.reactivex.rxjava3.disposables.Disposable
import app.log.Logger

internal object ApplyStartLogger {
    fun logStart(disposable: Disposable) {
        Logger.tag("Fc#Connector").log("applyUserInfo start")
    }
}
