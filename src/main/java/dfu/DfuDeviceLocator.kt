/*
 * Resolves the BluetoothDevice for a DFU run from DeviceConnector. When the connection state is
 * CONNECTED, it first sends requestDfu through settingsFeature, waits one second, checks the
 * result with SettingsResultMapper and wraps failures with DisconnectErrorMapper. Otherwise it
 * goes straight to findDevice2, which fails when the connector has no device.
 */
package dfu

import android.bluetooth.BluetoothDevice
import com.pritezo.fitcloud.sdk.exception.FcDfuException
import fc.ops.ConnectionState2
import app.connector.DeviceConnector
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import rx.mapError
import java.util.concurrent.TimeUnit

/**
 * Locate BluetoothDevice for dfu operation use.
 */
class DfuDeviceLocator(
    val connector: DeviceConnector
) : UserInfo2 {

    override fun prepareAndFindDevice(
        dfuMode: DfuContract.DfuMode,
        dfuType: DfuContract.DfuType
    ): Single<BluetoothDevice> {
        // Only a connected device is asked to prepare before the device lookup
        val prepare = if (connector.getConnectionState() == ConnectionState2.CONNECTED) {
            connector.settingsFeature
                .requestDfu()
                .delay(1000L, TimeUnit.MILLISECONDS)
                .map(SettingsResultMapper)
                .mapError(DisconnectErrorMapper)
                .ignoreElement()
        } else {
            Completable.complete()
        }

        // andThen emits the device only after preparation completes, so a failed request or
        // non-zero result ends the Single with that error instead.
        return prepare.andThen(findDevice2())
    }

    fun findDevice2(): Single<BluetoothDevice> {
        return connector.getBluetoothDevice()?.let { Single.just(it) }
            ?: Single.error(FcDfuException.createDeviceError(2))
    }
}
