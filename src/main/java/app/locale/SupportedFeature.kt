/*
 * Reports the feature as supported only when the connected device's capabilities answer true to
 * hasFeature(0).
 */
package app.locale

import android.content.Context
import app.connector.DeviceConnector
import app.notify2.NotifyFeature

class SupportedFeature(context: Context, connector: DeviceConnector) : NotifyFeature(context, connector) {
    override fun isSupported(context: Context) = connector().config.deviceInfo.capabilities().hasFeature(0)
}
