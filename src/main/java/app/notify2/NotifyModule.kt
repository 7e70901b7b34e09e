/*
 * Creating the module builds its feature and subscribes to the connector's event stream at once;
 * only close disposes that subscription.
 */
package app.notify2

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telecom.TelecomManager
import app.connector.DeviceConnector
import app.log.Logger
import event.DeviceEvent
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Telephony control from the band: when the band asks to end the current call (event 11) and the
 * feature made by [factory] is supported, the call is ended through the TelecomManager.
 */
open class NotifyModule(
    private val application: Application,
    connector: DeviceConnector,
    factory: NotifyFeatureFactory,
) {
    /**
     * Initialised before the subscription below because its handler reads feature; properties
     * initialise in declaration order.
     */
    val feature: NotifyFeature = factory.create(application, connector)

    /**
     * Items that are not a DeviceEvent and other codes are ignored; isSupported is asked per
     * event, so its answer may change without resubscribing.
     */
    private val subscription: Disposable = connector.observeConnection().subscribe({ event ->
        if (event is DeviceEvent && event.code == EVENT_END_CALL && feature.isSupported(application)) {
            endCall(application)
        }
    }, { Logger.tag(TAG).w(it, "band events failed") })

    fun close() {
        subscription.dispose()
    }

    @Suppress("DEPRECATION", "MissingPermission")
    private fun endCall(context: Context) {
        // TelecomManager.endCall exists only from API 28, so older systems ignore the request.
        if (Build.VERSION.SDK_INT < 28) return
        // The runtime permission is checked first, so a missing grant is logged instead of ending
        // in a SecurityException.
        if (context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != PackageManager.PERMISSION_GRANTED) {
            Logger.tag(TAG).w("end call: permission missing")
            return
        }
        val telecom = context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager ?: return
        // Any failure here is logged and not rethrown, so the event subscription keeps running.
        try {
            telecom.endCall()
        } catch (e: Exception) {
            Logger.tag(TAG).w(e, "end call failed")
        }
    }

    private companion object {
        const val TAG = "Fc#Telephony"
        const val EVENT_END_CALL = 11
    }
}
