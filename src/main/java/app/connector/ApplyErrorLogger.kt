/*
 * Logs failures of the user-info apply under the connector's tag.
 */
package app.connector

import app.log.Logger

internal object ApplyErrorLogger {
    fun logError(t: Throwable) {
        Logger.tag("Fc#Connector").error(t, "applyUserInfo error")
    }
}
