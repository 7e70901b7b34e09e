/*
 * Reads the watch battery through the connector, either as one reply or as a stream of updates.
 * The stream is refused with FcSyncBusyException whenever the sport feature reports an active
 * session.
 */
package app.device.feature

import com.pritezo.fitcloud.sdk.exception.FcSyncBusyException
import fc.ops.Connection
import app.model.BatteryInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import operation.ObserveBatteryOperation
import operation.RequestBatteryOperation

class DeviceSyncRequester(
    private val connector: Connection,
    private val configFeature: DeviceController,
    private val dataFeature: SportRealTimeApi
) : DeviceStatusApi {

    override fun fetchBattery(): Single<BatteryInfo> {
        // singleOrError makes the Single fail if the operation emits no item or more than one.
        return connector.operation<BatteryInfo>(
            RequestBatteryOperation()
        ).singleOrError()
    }

    override fun observeBattery(): Observable<BatteryInfo> {
        if (dataFeature.isSportActive()) {
            return Observable.error(FcSyncBusyException())
        }
        return connector.operation<BatteryInfo>(
            ObserveBatteryOperation()
        )
    }
}
