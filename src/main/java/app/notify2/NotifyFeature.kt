/*
 * Base class holding the context and connector; subclasses override isSupported, which
 * NotifyModule asks on every end-call event before acting.
 */
package app.notify2

import android.content.Context
import app.connector.DeviceConnector

/** One phone-side feature driven by band events; active only while [isSupported]. */
open class NotifyFeature(
    protected val context: Context,
    private val connector: DeviceConnector,
) {
    fun connector(): DeviceConnector = connector

    /** Whether the connected band supports this feature. */
    open fun isSupported(context: Context): Boolean = true
}
