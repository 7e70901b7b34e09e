package app.device.feature

import event.DeviceEvent
import io.reactivex.rxjava3.core.Observable

/** Data the band reports on its own (device events), with the last value of each event code. */
interface FeatureDataApi {
    /** Events from now on. */
    fun observeFeatureData(): Observable<DeviceEvent>

    /** Payload of the last event with [code] of this connection, or null. */
    fun getFeatureData(code: Int): Any?
}
