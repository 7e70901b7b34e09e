package app.connector

import android.app.Activity
import android.app.Application
import android.net.Uri
import dfu.DfuContract
import dfu.DfuDeviceLocator
import dfu.FcDfuManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * Sends a firmware, dial or game file to the connected band: the file is read, the band is asked to get ready
 * ([DfuDeviceLocator]) and the file goes over Nordic DFU, whose progress is reported as [FcDfuManager.StateProgress].
 */
internal class FcDfuSession(
    private val application: Application,
    private val connector: DeviceConnector,
    private val debug: Boolean,
) : FcDfuManager {

    private data class Progress(private val stage: FcDfuManager.Stage, private val progress: Int) : FcDfuManager.StateProgress {
        override fun getStage() = stage
        override fun getProgress() = progress
    }

    private val states = PublishSubject.create<FcDfuManager.StateProgress>()
    private var listener: DfuProgressListenerAdapter? = null

    override fun observeStates(): Observable<FcDfuManager.StateProgress> = states

    override fun startDfu(type: FcDfuManager.FileType, uri: Uri, binFlag: Byte, force: Boolean): Completable {
        val dfuType = when (type) {
            FcDfuManager.FileType.FIRMWARE -> DfuContract.DfuType.FIRMWARE
            FcDfuManager.FileType.DIAL -> DfuContract.DfuType.DIAL
            FcDfuManager.FileType.GAME -> DfuContract.DfuType.GAME
        }
        return Completable.defer {
            states.onNext(Progress(FcDfuManager.Stage.PREPARE_FILE, 0))
            val size = application.contentResolver.openInputStream(uri)?.use { it.available() } ?: -1
            if (size <= 0) return@defer Completable.error(IllegalArgumentException("empty file $uri"))
            states.onNext(Progress(FcDfuManager.Stage.PREPARE_FILE, 100))
            states.onNext(Progress(FcDfuManager.Stage.PREPARE_DFU, 0))
            val mode = if (force) DfuContract.DfuMode.FORCE else DfuContract.DfuMode.NORMAL
            DfuDeviceLocator(connector).prepareAndFindDevice(mode, dfuType).flatMapCompletable { device ->
                states.onNext(Progress(FcDfuManager.Stage.PREPARE_DFU, 100))
                send(device.address, uri)
            }
        }
    }

    private fun send(address: String, uri: Uri): Completable = Completable.create { emitter ->
        val progress = object : DfuProgressListenerAdapter() {
            override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
                states.onNext(Progress(FcDfuManager.Stage.DFU_ING, percent))
            }

            override fun onDfuCompleted(deviceAddress: String) {
                states.onNext(Progress(FcDfuManager.Stage.DFU_ING, 100))
                emitter.onComplete()
            }

            override fun onDfuAborted(deviceAddress: String) {
                emitter.tryOnError(IllegalStateException("update aborted"))
            }

            override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
                emitter.tryOnError(IllegalStateException("update failed: $error $message"))
            }
        }
        listener = progress
        DfuServiceListenerHelper.registerProgressListener(application, progress, address)
        emitter.setCancellable { DfuServiceListenerHelper.unregisterProgressListener(application, progress) }
        DfuServiceInitiator(address).setKeepBond(true).setZip(uri).start(application, UpdateService::class.java)
    }

    override fun close() {
        listener?.let { DfuServiceListenerHelper.unregisterProgressListener(application, it) }
        listener = null
    }

    /** The Nordic DFU service that carries the file (declared in the manifest). */
    class UpdateService : DfuBaseService() {
        override fun getNotificationTarget(): Class<out Activity>? = null
        override fun isDebug() = false
    }
}
