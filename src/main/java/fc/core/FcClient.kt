/*
 * Bundles the application and BLE scanner with four components, each built only on first access,
 * so constructing the client just logs an init message.
 */
package fc.core

import android.app.Application
import ble.BleScanner
import fc.ops.FcOperations
import fc.api.FcRuntime
import fc.api.SettingsHolder
import fc.api.Storage
import app.log.Logger

class FcClient(
    val application: Application,
    val rxBleClient: BleScanner
) {
    // Lazily created components
    val settingsHolder: SettingsHolder by lazy { Settings() }
    val operations: FcOperations by lazy { DefaultOperations(application) }
    val runtime: FcRuntime by lazy { InternalState() }
    val storage: Storage by lazy { SharedPrefsStorage(application) }

    /**
     * Starts false; nothing in this class reads or changes it.
     */
    var scanning = false

    init {
        Logger.tag("Fc#Core").log("Init")
    }

    companion object {

    }
}
