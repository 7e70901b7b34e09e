/*
 * Supplies NotifyModule with a factory that builds a SupportedFeature from whatever context and
 * connector it is given, and passes the application and connector up.
 */
package app.locale

import android.app.Application
import android.content.Context
import app.connector.DeviceConnector
import app.notify2.NotifyFeatureFactory
import app.notify2.NotifyModule

class FeatureModule(application: Application, connector: DeviceConnector) : NotifyModule(
    application, connector,
    object : NotifyFeatureFactory {
        override fun create(context: Context, connector: DeviceConnector) = SupportedFeature(context, connector)
    }
) {
}
