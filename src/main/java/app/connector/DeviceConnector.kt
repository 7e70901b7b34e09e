/*
 * Contract for one band connection. A caller connects by Android device, address or BleDevice
 * together with the user's id and body data. It then follows the link through observeState or
 * observeConnection and reaches band functions through the feature properties. The
 * settingsFeature, settingsApi and deviceStatus defaults only return deviceManager or config, so
 * an implementation supplies six feature objects and each alias follows them. close ends the
 * connection, and initialize does nothing unless overridden.
 */
package app.connector

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.service.notification.NotificationListenerService
import app.device.feature.AdvertisingApi
import app.device.feature.DeviceController
import app.device.feature.DeviceSettingsApi
import app.device.feature.DeviceStatusApi
import app.device.feature.FeatureDataApi
import app.device.feature.SportRealTimeApi
import ble.device.BleDevice
import dfu.DfuContract
import fc.ops.ConnectionState2
import io.reactivex.rxjava3.core.Observable
import java.io.File

/**
 * High-level API of one band connection (implemented by [FcConnector]): connect with the user's
 * auth and body data, observe the link, and reach the feature APIs.
 */
interface DeviceConnector {
    /** Battery / status requests. */
    val infoSetter: DeviceStatusApi

    /** Real-time sport data and data sync. */
    val authProvider: SportRealTimeApi

    /** User-info settings on the device. */
    val userInfoProvider: AdvertisingApi

    /** Cached feature data reported by the device. */
    val featureData: FeatureDataApi

    /** Device settings (alarms, dial, weather, ...). */
    val deviceManager: DeviceSettingsApi

    /** Device configuration and capabilities. */
    val config: DeviceController

    /** Settings API used by DFU preparation; the same object as [deviceManager]. */
    val settingsFeature: DeviceSettingsApi
        get() = deviceManager

    /** Java callers reach the settings API as getSettingsApi(); the same object as [deviceManager]. */
    val settingsApi: DeviceSettingsApi
        get() = deviceManager

    /** Java callers reach the device configuration as getDeviceStatus(); the same object as [config]. */
    val deviceStatus: DeviceController
        get() = config

    /** Called once with the application by hosts that create connectors reflectively. */
    fun initialize(application: Application) {}

    fun exportLog(deleteFileAfterSend: Boolean, logDirectory: File?): DfuContract

    fun getBluetoothDevice(): BluetoothDevice?

    fun getConnectionState(): ConnectionState2

    fun isBindOrLogin(): Boolean

    fun close()

    /**
     * All three connect overloads take the same user arguments in the same order; only the way the
     * band is named differs.
     */
    fun connect(device: BluetoothDevice, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float)

    fun connect(address: String, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float)

    fun connect(device: BleDevice, userId: String, bindOrLogin: Boolean, sex: Boolean, age: Int, height: Float, weight: Float)

    fun observeState(): Observable<ConnectionState2>

    /**
     * Unlike observeState, this stream's item type is left open, so subscribers must not assume
     * ConnectionState2.
     */
    fun observeConnection(): Observable<*>

    fun attachNotificationService(service: NotificationListenerService)

    fun stopNotifications()
}
