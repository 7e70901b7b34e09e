/*
 * Caches the payload of each event code from the connection's event stream in a concurrent map and
 * empties the map whenever the state turns DISCONNECTED, so getFeatureData answers from the
 * current link while observeFeatureData just relays the live events. Both subscriptions start in
 * the constructor and stay active until close disposes them.
 */
package app.device.feature

import event.DeviceEvent
import fc.ops.Connection
import fc.ops.ConnectionState2
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the last payload of every event the band sends on [connection]; the kept values are
 * cleared when the link drops, so they always belong to the current connection.
 */
class FeatureDataHolder(
    private val connection: Connection,
    @Suppress("unused") private val configFeature: DeviceController,
) : FeatureDataApi {
    private val values = ConcurrentHashMap<Int, Any>()
    private val subscriptions = CompositeDisposable()

    init {
        subscriptions.add(connection.observeEvents().subscribe({ event ->
            val payload = event.payload
            // Events without a payload leave the earlier value of their code in place, and a later
            // event with the same code overwrites it.
            if (payload != null) values[event.code] = payload
        }, {}))
        subscriptions.add(connection.observeState().subscribe({ state ->
            if (state == ConnectionState2.DISCONNECTED) values.clear()
        }, {}))
    }

    override fun observeFeatureData(): Observable<DeviceEvent> = connection.observeEvents()

    override fun getFeatureData(code: Int): Any? = values[code]

    fun close() {
        subscriptions.dispose()
    }
}
