/*
 * Looks up the BluetoothManager on every read and returns its adapter. The result is null when the
 * service is missing or the phone has no Bluetooth adapter.
 */
package fc.core

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import fc.ops.FcOperations

internal class DefaultOperations(private val application: Application) : FcOperations {
    override val bluetoothAdapter: BluetoothAdapter?
        get() = (application.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
}
