package ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.content.Context
import android.os.SystemClock
import bandsim.BandLinks
import ble.device.BleDevice
import ble.scan.CallbackType
import ble.scan.ConnectableState
import ble.scan.ScanResult
import com.polidea.rxandroidble3.scan.ScanSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * BLE scanner of the band client. Scans with the platform LE scanner; when the band stand-in is
 * selected (BandLinks.enabled()) the bands registered there are reported instead.
 */
class BleScanner private constructor(context: Context) {
    val context: Context = context.applicationContext ?: context

    /**
     * Emits each result until disposed; fails when Bluetooth is unavailable.
     */
    @SuppressLint("MissingPermission")
    fun scan(settings: ScanSettings): Observable<ScanResult> {
        if (BandLinks.enabled()) {
            return Observable.defer {
                Observable.fromIterable(BandLinks.scan()).map { band ->
                    ScanResult(
                        BleDevice(band.address, band.name, null), band.rssi, SystemClock.elapsedRealtimeNanos(),
                        CallbackType.CALLBACK_TYPE_ALL_MATCHES, null, ConnectableState.CONNECTABLE
                    )
                }.concatWith(Observable.never())
            }.subscribeOn(AndroidSchedulers.mainThread()) // results come later on the main thread, as the radio's do
        }
        return Observable.create { emitter ->
            val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            val scanner = manager?.adapter?.bluetoothLeScanner
            if (scanner == null) {
                emitter.tryOnError(IllegalStateException("Bluetooth LE scanner unavailable"))
                return@create
            }
            val callback = object : ScanCallback() {
                override fun onScanResult(callbackType: Int, result: android.bluetooth.le.ScanResult) {
                    emitter.onNext(convert(callbackType, result))
                }

                override fun onBatchScanResults(results: MutableList<android.bluetooth.le.ScanResult>) {
                    for (r in results) emitter.onNext(convert(-1, r))
                }

                override fun onScanFailed(errorCode: Int) {
                    emitter.tryOnError(IllegalStateException("scan failed: $errorCode"))
                }
            }
            try {
                scanner.startScan(null, settings.toNative(), callback)
            } catch (e: SecurityException) {
                emitter.tryOnError(e)
                return@create
            }
            emitter.setCancellable {
                try {
                    scanner.stopScan(callback)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /** Scans with low-latency settings. */
    fun scan(): Observable<ScanResult> = scan(ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())

    private fun convert(callbackType: Int, result: android.bluetooth.le.ScanResult): ScanResult {
        val type = when (callbackType) {
            ScanSettings.CALLBACK_TYPE_ALL_MATCHES -> CallbackType.CALLBACK_TYPE_ALL_MATCHES
            ScanSettings.CALLBACK_TYPE_FIRST_MATCH -> CallbackType.CALLBACK_TYPE_FIRST_MATCH
            ScanSettings.CALLBACK_TYPE_MATCH_LOST -> CallbackType.CALLBACK_TYPE_MATCH_LOST
            -1 -> CallbackType.CALLBACK_TYPE_BATCH
            else -> CallbackType.CALLBACK_TYPE_UNKNOWN
        }
        val connectable = if (android.os.Build.VERSION.SDK_INT >= 26) {
            if (result.isConnectable) ConnectableState.CONNECTABLE else ConnectableState.NOT_CONNECTABLE
        } else {
            ConnectableState.LEGACY_UNKNOWN
        }
        return ScanResult(
            BleDevice.of(result.device, result.scanRecord?.deviceName), result.rssi, result.timestampNanos,
            type, null, connectable
        )
    }

    companion object {
        @Volatile
        private var instance: BleScanner? = null

        @JvmStatic
        fun create(context: Context): BleScanner = BleScanner(context)

        @JvmStatic
        fun getInstance(context: Context): BleScanner =
            instance ?: synchronized(this) { instance ?: BleScanner(context).also { instance = it } }
    }
}
