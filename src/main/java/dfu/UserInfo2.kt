/*
 * One-call contract: the returned Single emits the device once it is ready to take the update, and
 * the mode and type decide how it gets there.
 */
package dfu

import android.bluetooth.BluetoothDevice
import io.reactivex.rxjava3.core.Single

/**
 * Finds the device to update: asks a connected band to enter DFU mode first, then emits the
 * BluetoothDevice to send the update to.
 */
interface UserInfo2 {
    fun prepareAndFindDevice(
        dfuMode: DfuContract.DfuMode,
        dfuType: DfuContract.DfuType
    ): Single<BluetoothDevice>
}
