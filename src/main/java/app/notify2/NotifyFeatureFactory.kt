/*
 * NotifyModule calls create once, in its constructor, passing the Application as the context.
 */
package app.notify2

import android.content.Context
import app.connector.DeviceConnector

/** Creates the [NotifyFeature] of a [NotifyModule] for its context and connector. */
interface NotifyFeatureFactory {
    fun create(context: Context, connector: DeviceConnector): NotifyFeature
}
