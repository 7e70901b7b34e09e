/*
 * Drives one file push to the band as a Completable. startDfu checks the file and has
 * DfuDeviceLocator prepare the band. Depending on BandLinks.enabled, it then either hands the file
 * to Nordic's DFU service or streams it over the band link. Both paths report progress through one
 * PublishSubject that is observed on the main thread. The Nordic path keeps its progress listener
 * in a field so close can unregister it, while the link path blocks an io thread on each
 * request-and-answer exchange.
 */
package app.connector

import android.app.Activity
import android.app.Application
import android.net.Uri
import app.packet.Packet
import bandsim.BandLinks
import com.pritezo.fitcloud.sdk.exception.FcDfuException
import fc.ops.FcOperations
import dfu.DfuContract
import dfu.DfuDeviceLocator
import dfu.FcDfuManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import java.util.concurrent.TimeUnit

/**
 * Sends a firmware, dial or game file to the connected band: the file is read, the band is asked to get ready
 * ([DfuDeviceLocator]) and the file goes over Nordic DFU, whose progress is reported as [FcDfuManager.StateProgress].
 *
 * A band stand-in ([BandLinks.enabled]) has no DFU service, so the file goes over the band's own connection
 * (protocol 0x0A, each request answered with id + 1, result byte 0 = ok):
 * 0x01 begin [kind 0 firmware / 1 dial / 2 game, bin flag, size(4), crc16(2)] -> 0x02 [0 ready, 1 refused];
 * 0x03 chunk [offset(4), up to [CHUNK] bytes] -> 0x04 [0 ok, 1 wrong offset]; 0x05 end -> 0x06 [0 installed, 2 size
 * or crc wrong]. Progress is reported per chunk; a refusal, a bad answer or a dropped link fails the push.
 * The file goes on an io thread, but the states and the result reach the caller on the main thread, where the app's
 * DFU code (its handler, its retries, its release of this manager) runs.
 */
internal class FcDfuSession(
    private val application: Application,
    private val connector: DeviceConnector,
    private val debug: Boolean,
) : FcDfuManager {

    /**
     * Immutable stage-and-percent value that both transfer paths emit on states.
     */
    private data class Progress(private val stage: FcDfuManager.Stage, private val progress: Int) : FcDfuManager.StateProgress {
        override fun getStage() = stage
        override fun getProgress() = progress
    }

    /**
     * A PublishSubject keeps no history, so an observer that subscribes after a push has started
     * misses its earlier stages; subscribe to observeStates before calling startDfu.
     */
    private val states = PublishSubject.create<FcDfuManager.StateProgress>()
    private var listener: DfuProgressListenerAdapter? = null

    /**
     * Only delivery moves to the main thread; the subject itself is fed from whatever thread the
     * transfer runs on.
     */
    override fun observeStates(): Observable<FcDfuManager.StateProgress> = states.observeOn(AndroidSchedulers.mainThread())

    override fun startDfu(type: FcDfuManager.FileType, uri: Uri, binFlag: Byte, force: Boolean): Completable {
        val dfuType = when (type) {
            FcDfuManager.FileType.FIRMWARE -> DfuContract.DfuType.FIRMWARE
            FcDfuManager.FileType.DIAL -> DfuContract.DfuType.DIAL
            FcDfuManager.FileType.GAME -> DfuContract.DfuType.GAME
        }
        // Deferred so that nothing is read or sent until subscription, and each subscription
        // starts a fresh push.
        return Completable.defer {
            states.onNext(Progress(FcDfuManager.Stage.PREPARE_FILE, 0))
            // The stream is opened once only to check that the file has content. A null stream
            // counts as -1, so a missing file fails like an empty one before any request reaches
            // the band.
            val size = application.contentResolver.openInputStream(uri)?.use { it.available() } ?: -1
            if (size <= 0) return@defer Completable.error(IllegalArgumentException("empty file $uri"))
            states.onNext(Progress(FcDfuManager.Stage.PREPARE_FILE, 100))
            states.onNext(Progress(FcDfuManager.Stage.PREPARE_DFU, 0))
            val mode = if (force) DfuContract.DfuMode.FORCE else DfuContract.DfuMode.NORMAL
            DfuDeviceLocator(connector).prepareAndFindDevice(mode, dfuType).flatMapCompletable { device ->
                states.onNext(Progress(FcDfuManager.Stage.PREPARE_DFU, 100))
                // The located device is used only for its address on the Nordic path; the link
                // path writes through the connector's own connection.
                if (BandLinks.enabled()) sendOverLink(type, binFlag, uri) else send(device.address, uri)
            }
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Bridges Nordic's callback listener to a Completable: completion or the first abort or error
     * ends it, and tryOnError ignores any failure that comes after it has ended.
     */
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
        // Kept so that close can unregister it even when the Completable is never disposed.
        listener = progress
        DfuServiceListenerHelper.registerProgressListener(application, progress, address)
        // Disposing the push unregisters the listener; nothing here stops the DFU service started
        // below.
        emitter.setCancellable { DfuServiceListenerHelper.unregisterProgressListener(application, progress) }
        // The bond is kept across the update, and the file at uri is given to the DFU service as a
        // zip, run through UpdateService.
        DfuServiceInitiator(address).setKeepBond(true).setZip(uri).start(application, UpdateService::class.java)
    }

    private fun sendOverLink(type: FcDfuManager.FileType, binFlag: Byte, uri: Uri): Completable = Completable.fromAction {
        // Requires the connector to be an FcConnector, because its connection carries the file
        // packets.
        val connection = (connector as FcConnector).connection
        // The whole file is read into memory. A null stream gives an empty array, which sends a
        // begin with size 0 and no chunks.
        val file = application.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
        // Each step sends one request with id and waits for one answer with id + 1, blocking this
        // io thread for up to 10 seconds. A timeout throws out of blockingGet and fails the push.
        fun exchange(id: Int, data: ByteArray, failType: Int): Unit {
            val answer = FcOperations.sendAndReceive(
                connection, Packet(FILE_PROTOCOL, id.toByte(), data), Packet(FILE_PROTOCOL, (id + 1).toByte())
            ).timeout(10, TimeUnit.SECONDS).blockingGet().data
            // An answer without data counts as -1, so it fails like any nonzero result code.
            val result = if (answer == null || answer.isEmpty()) -1 else answer[0].toInt()
            if (result != 0) throw FcDfuException(failType, result)
        }
        val kind = when (type) {
            FcDfuManager.FileType.FIRMWARE -> 0
            FcDfuManager.FileType.DIAL -> 1
            FcDfuManager.FileType.GAME -> 2
        }
        val crc = crc16(file)
        // The begin payload is kind, bin flag, 4-byte size and 2-byte CRC. For a 400-byte dial
        // with bin flag 1 and CRC 0x1234 it is 01 01 00 00 01 90 12 34.
        exchange(0x01, byteArrayOf(kind.toByte(), binFlag) + int(file.size, 4) + int(crc, 2), FcDfuException.ERROR_TYPE_PREPARE)
        states.onNext(Progress(FcDfuManager.Stage.DFU_ING, 0))
        var offset = 0
        while (offset < file.size) {
            // For a 400-byte file and CHUNK 160 the chunks are 0-160, 160-320 and 320-400,
            // reported as 40, 80 and 100 percent.
            val end = minOf(file.size, offset + CHUNK)
            // Each chunk carries its start offset, which lets the band reject a misplaced chunk
            // with result 1.
            exchange(0x03, int(offset, 4) + file.copyOfRange(offset, end), FcDfuException.ERROR_TYPE_TRANSFER)
            offset = end
            states.onNext(Progress(FcDfuManager.Stage.DFU_ING, offset * 100 / file.size))
        }
        // The end request carries no data; the band checks size and CRC and answers 2 when they do
        // not match.
        exchange(0x05, ByteArray(0), FcDfuException.ERROR_TYPE_FILE)
    }.subscribeOn(Schedulers.io())

    /**
     * Big-endian encoding into the given number of bytes, with higher bytes dropped: int(400, 4)
     * gives 00 00 01 90 and int(0x1234, 2) gives 12 34.
     */
    private fun int(value: Int, length: Int) = ByteArray(length) { i -> (value shr (8 * (length - 1 - i))).toByte() }

    /** CRC-16/CCITT-FALSE of the whole file. */
    private fun crc16(bytes: ByteArray): Int {
        // Starts at 0xFFFF, uses polynomial 0x1021 and applies no final xor; the well-known check
        // value for the ASCII text 123456789 is 0x29B1.
        var crc = 0xFFFF
        for (b in bytes) {
            crc = crc xor ((b.toInt() and 0xff) shl 8)
            repeat(8) { crc = if (crc and 0x8000 != 0) (crc shl 1) xor 0x1021 else crc shl 1 }
            // The left shifts carry bits past bit 15 of the Int, so masking after each byte keeps
            // crc to 16 bits.
            crc = crc and 0xFFFF
        }
        return crc
    }

    /**
     * Only the Nordic listener is released; a push running over the link is not stopped here.
     */
    override fun close() {
        listener?.let { DfuServiceListenerHelper.unregisterProgressListener(application, it) }
        listener = null
    }

    private companion object {
        const val FILE_PROTOCOL: Byte = 0x0A
        /**
         * Bytes of file data per 0x03 chunk; with the 4-byte offset, each chunk request carries at
         * most 164 data bytes.
         */
        const val CHUNK = 160
    }

    /** The Nordic DFU service that carries the file (declared in the manifest). */
    class UpdateService : DfuBaseService() {
        /**
         * Returning null gives the service's notification no activity to open, and isDebug is
         * fixed to false.
         */
        override fun getNotificationTarget(): Class<out Activity>? = null
        override fun isDebug() = false
    }
}
