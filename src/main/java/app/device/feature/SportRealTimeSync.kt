/*
 * Runs a device's bulk data sync and its real-time sport commands over one connection. syncData
 * first asks the device for a total size, may run a start check, then walks a list of type codes
 * built from the device's feature set, fetching one at a time and emitting a SyncData for each.
 * Fetch operations report received sizes through syncSizeListener, which turns syncedCount over
 * totalSize into a percentage on syncStateSubject. The syncing flag is raised when syncData is
 * subscribed and lowered on complete, dispose or error, and while raised it rejects a new sync,
 * sport-status observation and ECG streaming. The sport real-time methods require feature 20, then
 * send set-time or status packets.
 */
package app.device.feature

import app.device.fetch.CurrentTimeProvider
import app.device.fetch.DataFetchOperation
import app.device.fetch.DataSyncSource
import app.device.fetch.EcgRealTimeOperation
import app.device.fetch.ObserveSportStatusOperation
import app.device.info.FeatureChecks
import feature.FeatureSet
import app.device.model.SyncData
import app.device.model.TimedMeasurement
import app.device.model.TimedValue
import app.log.Logger
import app.process.ProcessVisibilityManager
import app.packet.Packet
import app.protocol.PacketCodec
import app.util.ByteUtils
import com.polidea.rxandroidble3.exceptions.BleDisconnectedException
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.exception.FcSyncBusyException
import com.pritezo.fitcloud.sdk.exception.FcSyncStartFailedException
import com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException
import fc.ops.Connection
import fc.ops.FcOperations
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min

class SportRealTimeSync(
    private val connector: Connection,
    private val configFeature: DeviceController,
    private val processVisibilityManager: ProcessVisibilityManager,
    private val stopSyncOnDispose: Boolean,
) : SportRealTimeApi {
    /**
     * Written only by syncData's subscribe, complete, dispose and error hooks; read from other
     * calls as the busy guard, so it is volatile for cross-thread visibility.
     */
    @Volatile
    private var syncing: Boolean = false
    /**
     * Progress denominator for the current sync: reset to 0 on subscribe, then set from the
     * device's size reply before any type is fetched.
     */
    @Volatile
    private var totalSize: Int = 0
    /**
     * Running sum of sizes reported by the fetch operations in the current sync; reset to 0 on
     * subscribe.
     */
    private val syncedCount = AtomicInteger(0)

    // Sync state: 0..100 progress, 127 complete, -128 error, -1/-2/-3 specific failures
    private val syncStateSubject: Subject<Int> = PublishSubject.create<Int>().toSerialized()

    /**
     * Shared by every DataSyncSource and DataFetchOperation in a sync. Example: total 2000,
     * reports of 500 then 700 give done 1200 and 60 on the subject.
     */
    private val syncSizeListener =
        object : SyncSizeListener {
            override fun onSyncSize(size: Int) {
                val total = totalSize
                // Sizes reported while the total is 0 or negative are dropped without touching
                // syncedCount, which also avoids a division by zero below.
                if (total <= 0) {
                    Logger.root.tag("Fc#Sync")
                        .w("OnSyncSize Add:$size, but totalSize is 0")
                    return
                } else {
                    Logger.root.tag("Fc#Sync").d("OnSyncSize Add:$size")
                }
                val done: Int = syncedCount.addAndGet(size)
                // Float division then truncation, so 1999 of 2000 gives 99; 100 is reached only
                // when done equals or exceeds the total.
                val cur = (done.toFloat() / total.toFloat() * 100).toInt()
                // Reported sizes can add up past the total, so the value is capped at 100.
                val curPercent = if (cur > 100) 100 else cur
                syncStateSubject.onNext(curPercent)
            }
        }

    /**
     * Builds the fetch order; syncData fetches these codes one after another, so list order is
     * request order. With a total of 0 only the sync-all step runs. Otherwise 1 and 2 always come
     * first, each feature adds its code, and feature 22 adds a second code 128 higher (3 and 131,
     * 17 and 145). Example: features 0 and 22 only give [1, 2, 3, 131, 255].
     */
    private fun buildSyncTypes(
        featureSet: FeatureSet,
        totalSize: Int,
    ): Observable<Int> {
        val list = ArrayList<Int>(16)
        if (totalSize == 0) {
            list.add(SYNC_ALL_SIGNAL)
        } else {
            list.add(1)
            list.add(2)
            val realSynced = featureSet.hasFeature(22)

            if (featureSet.hasFeature(0)) {
                list.add(3)
                if (realSynced) {
                    list.add(131)
                }
            }

            if (featureSet.hasFeature(1)) {
                list.add(4)
                if (realSynced) {
                    list.add(132)
                }
            }

            if (featureSet.hasFeature(2)) {
                list.add(5)
                if (realSynced) {
                    list.add(133)
                }
            }

            if (featureSet.hasFeature(3)) {
                list.add(6)
                if (realSynced) {
                    list.add(134)
                }
            }

            if (featureSet.hasFeature(6)) {
                list.add(16)
            }

            if (featureSet.hasFeature(24)) {
                list.add(10)
            }

            if (featureSet.hasFeature(10)) {
                list.add(17)
                if (realSynced) {
                    list.add(145)
                }
            }

            if (featureSet.hasFeature(13)) {
                list.add(18)
                if (realSynced) {
                    list.add(146)
                }
            }

            if (featureSet.hasFeature(14)) {
                list.add(19)
            }

            // The sync-all step is placed after every per-type fetch, so the device's reply
            // follows the type data.
            list.add(SYNC_ALL_SIGNAL)

            // Type 7 is fetched after the sync-done signal
            if (featureSet.hasFeature(5)) {
                list.add(7)
            }
        }

        return Observable.fromIterable(list)
    }

    /**
     * True only while the process is in the foreground and the local time falls in the 04:00 to
     * 12:00 window.
     */
    private fun shouldExitSleep(): Boolean {
        return processVisibilityManager.isForeground() && isDaytime()
    }

    interface SyncSizeListener {
        fun onSyncSize(size: Int)
    }

    override fun observeEvents(): Observable<Int> {
        return syncStateSubject
    }

    override fun isSportActive(): Boolean {
        return syncing
    }

    /**
     * Delegates with the fixed interval of 2, so the heart-rate stream obeys the same busy guard
     * and clamp.
     */
    override fun observeHeartRate(sportTimeId: Int): Observable<Any> {
        return observeSportStatus(
            sportTimeId = sportTimeId,
            syncInterval = HEART_RATE_SYNC_INTERVAL,
        )
    }

    override fun observeSportStatus(
        sportTimeId: Int,
        syncInterval: Int,
    ): Observable<Any> {
        // Rejected while a sync runs.
        if (syncing) {
            return Observable.error(FcSyncBusyException())
        }
        val deviceInfo = configFeature.deviceInfo
        // Clamps into 1..255, so 0 becomes 1 and 300 becomes 255.
        val safeInterval = max(1, min(syncInterval, 255))
        return connector.execute(
            ObserveSportStatusOperation(
                sportTimeId = sportTimeId,
                syncInterval = safeInterval,
                deviceInfo = deviceInfo,
            ),
        )
    }

    /**
     * Filters the connection-wide message stream by event code and payload type; neither this nor
     * the status stream checks syncing or feature 20.
     */
    override fun observerSportRealTimeData(): Observable<TimedMeasurement> {
        return connector.observeMessages()
            .filter { event ->
                event.code == 10004 &&
                    event.payload is TimedMeasurement
            }
            .map { it.payload as TimedMeasurement }
    }

    override fun observerSportRealTimeStatus(): Observable<TimedValue> {
        return connector.observeMessages()
            .filter { event ->
                event.code == 10003 &&
                    event.payload is TimedValue
            }
            .map { it.payload as TimedValue }
    }

    override fun openEcgRealTimeData(): Observable<Any> {
        // ECG streaming is rejected during a sync, like sport-status observation.
        if (syncing) {
            return Observable.error(FcSyncBusyException())
        }
        return connector.execute(EcgRealTimeOperation())
    }

    /**
     * Compares minutes since local midnight: 09:30 gives 570, inside 240..720; both ends are
     * inclusive, so 12:00 counts and 12:01 does not.
     */
    private fun isDaytime(): Boolean {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val time = hour * 60 + minute
        val extractTime = 4 * 60
        val sleepTime = 12 * 60
        return time in extractTime..sleepTime
    }

    /**
     * Runs only when the device has data to sync and has feature 5, the same feature that appends
     * type 7. The reply must hold at least 4 bytes, but only the first is read as an unsigned
     * status.
     */
    private fun sendSyncStartCheck(
        featureSet: FeatureSet,
        totalSize: Int,
    ): Completable {
        return if (totalSize == 0 || !featureSet.hasFeature(5)) {
            Completable.complete()
        } else {
            val req = Packet(2, 55)
            FcOperations.sendAndReceive(
                request = req,
                expectedRsp = Packet(2, 56),
                connector = connector,
            ).flatMapCompletable { rspPacket ->
                val rspData = rspPacket.data
                if (rspData == null || rspData.size < 4) {
                    // Throwing inside flatMapCompletable ends the stream with this error, which
                    // syncData's error hook maps to -128.
                    throw FcFormatException(rspPacket)
                }
                val status = rspData[0].toInt() and 0xFF
                // Status 0 lets the sync proceed; 1 and 2 fail with that reason, which syncData
                // reports as -2 and -3; any other status fails with reason 0.
                when (status) {
                    0 -> Completable.complete()
                    1 -> Completable.error(FcSyncStartFailedException(1))
                    2 -> Completable.error(FcSyncStartFailedException(2))
                    else -> Completable.error(FcSyncStartFailedException(0))
                }
            }
        }
    }

    /**
     * Reads the first 4 bytes of the reply as an int, with the byte-order flag passed to
     * ByteUtils.bytesToInt; a shorter reply fails the whole sync.
     */
    private fun requestTotalSize(): Single<Int> {
        val req = Packet(5, 5)
        return FcOperations.sendAndReceive(
            request = req,
            expectedRsp = Packet(5, 6),
            connector = connector,
        ).map { rspPacket ->
            val rspData = rspPacket.data
            if (rspData == null || rspData.size < 4) {
                throw FcFormatException(rspPacket)
            }

            ByteUtils.bytesToInt(rspData, 0, 4, true)
        }
    }

    private fun sendStopIfEnabled(): Completable {
        // When enabled, the operation's items are discarded and any error is swallowed, so the
        // size request always follows.
        if (stopSyncOnDispose) {
            return connector.execute<Any>(CurrentTimeProvider())
                .ignoreElements()
                .onErrorComplete()
        } else {
            return Completable.complete()
        }
    }

    override fun pauseSportRealTime(
        sportTimeId: Int,
        syncInterval: Int,
    ): Single<Boolean> {
        return pauseOrResumeSportRealTime(
            pause = true,
            sportTimeId = sportTimeId,
            syncInterval = syncInterval,
        )
    }

    /**
     * Reads the device's current status first and only sends when its time id matches the
     * caller's; a mismatch emits false without sending anything. Action 2 pauses and 3 resumes,
     * with sport type 0.
     */
    private fun pauseOrResumeSportRealTime(
        pause: Boolean,
        sportTimeId: Int,
        syncInterval: Int,
    ): Single<Boolean> {
        return requestSportRealTimeStatus()
            .flatMap { status ->
                if (status.timeId == sportTimeId) {
                    val packet =
                        PacketCodec.buildSetTimeCommand(
                            sportTimeId,
                            0,
                            if (pause) 2 else 3,
                            syncInterval,
                        )
                    return@flatMap FcOperations.sendNoResponse(connector, packet)
                        .andThen(Single.just(true))
                }
                Single.just(false)
            }
    }

    override fun reportSportRealTimeData(
        sportTimeId: Int,
        totalDistanceMeters: Float,
        totalCalorie: Int,
        pace: Int,
        currentSecond: Int,
    ): Completable {
        // Builds a 20-byte payload of five 4-byte fields: timestamp, distance, calorie, pace and
        // current second.
        return if (FeatureChecks.isUnsupported(configFeature.deviceInfo, 20)) {
            Completable.error(FcUnSupportFeatureException())
        } else {
            // The sport time id is treated as seconds and scaled to milliseconds for the timestamp
            // encoder.
            val timestamp =
                PacketCodec.encodeTimestamp(sportTimeId.toLong() * 1000)
            // Distance is sent in hundredths of a metre, truncated: 12.345 m becomes 1234.
            val distance =
                ByteUtils.int2Bytes((totalDistanceMeters * 100).toInt(), true)
            val calorieBytes = ByteUtils.int2Bytes(totalCalorie, true)
            val paceBytes = ByteUtils.int2Bytes(pace, true)
            val secondBytes = ByteUtils.int2Bytes(currentSecond, true)
            val bb =
                byteArrayOf(
                    timestamp[0],
                    timestamp[1],
                    timestamp[2],
                    timestamp[3],
                    distance[0],
                    distance[1],
                    distance[2],
                    distance[3],
                    calorieBytes[0],
                    calorieBytes[1],
                    calorieBytes[2],
                    calorieBytes[3],
                    paceBytes[0],
                    paceBytes[1],
                    paceBytes[2],
                    paceBytes[3],
                    secondBytes[0],
                    secondBytes[1],
                    secondBytes[2],
                    secondBytes[3],
                )
            CommandSender.sendCommand(
                5,
                71,
                bb,
                connector,
            )
        }
    }

    override fun requestSportRealTimeStatus(): Single<TimedValue> {
        return if (FeatureChecks.isUnsupported(configFeature.deviceInfo, 20)) {
            Single.error(FcUnSupportFeatureException())
        } else {
            FcOperations.sendAndReceive(
                connector = connector,
                request = Packet(5, 72),
                expectedRsp = Packet(5, 73),
            ).map { rspPacket ->
                val rspData = rspPacket.data
                // At least 8 bytes are required; the timestamp at offset 0 is decoded in
                // milliseconds and divided back to seconds, and byte 6 is the unsigned action, so
                // 0xFF reads as 255.
                if (rspData != null && rspData.size >= 8) {
                    val time =
                        PacketCodec.decodeTimestamp(rspData, 0, GregorianCalendar()) / 1000
                    val action = rspData[6].toInt() and 0xff
                    TimedValue(time.toInt(), action)
                } else {
                    throw FcFormatException(rspPacket)
                }
            }
        }
    }

    override fun resumeSportRealTime(
        sportTimeId: Int,
        syncInterval: Int,
    ): Single<Boolean> {
        return pauseOrResumeSportRealTime(
            pause = false,
            sportTimeId = sportTimeId,
            syncInterval = syncInterval,
        )
    }

    override fun startSportRealTime(
        sportTimeId: Int,
        sportType: Int,
    ): Completable {
        if (FeatureChecks.isUnsupported(configFeature.deviceInfo, 20)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // Only sport types 4, 8, 16 and 20 are accepted; any other value throws at call time
        // instead of returning an error Completable. Action 1 starts, with interval 0.
        if (sportType == 4 || sportType == 8 || sportType == 16 || sportType == 20) {
            val packet =
                PacketCodec.buildSetTimeCommand(
                    sportTimeId,
                    sportType,
                    1,
                    0,
                )
            return FcOperations.sendNoResponse(connector, packet)
        }
        throw IllegalArgumentException("sportType error")
    }

    override fun stopSportRealTime(sportTimeId: Int): Completable {
        return if (FeatureChecks.isUnsupported(configFeature.deviceInfo, 20)) {
            Completable.error(FcUnSupportFeatureException())
        } else {
            // Action 0 with sport type 0 and interval 0 stops the given time id.
            val packet =
                PacketCodec.buildSetTimeCommand(
                    sportTimeId,
                    0,
                    0,
                    0,
                )
            FcOperations.sendNoResponse(connector, packet)
        }
    }

    override fun syncData(): Observable<SyncData> {
        // The wake packet is fired off and its errors ignored; it is sent before the busy check,
        // so it goes out even when this call is then rejected.
        if (shouldExitSleep()) {
            Logger.root.tag("Fc#Sync").d("syncData exit sleep")
            FcOperations.sendNoResponse(connector, Packet(2, 57))
                .onErrorComplete()
                .subscribe()
        }

        if (syncing) {
            Logger.root.tag("Fc#Sync").d("syncData is syncing")
            return Observable.error(FcSyncBusyException())
        }
        val deviceInfo = configFeature.deviceInfo
        // A simulated device is refused, and -128 is pushed to listeners even though no sync
        // started.
        if (deviceInfo.isSimulated()) {
            Logger.root.tag("Fc#Sync").d("syncData deviceInfo error")
            syncStateSubject.onNext(-128)
            return Observable.error(IllegalStateException("deviceInfo is simulated"))
        }

        return sendStopIfEnabled()
            .andThen(requestTotalSize())
            .flatMapObservable { totalSize ->
                Logger.root.tag("Fc#Sync").d("Sync prepare total size:$totalSize")
                // Stored before the type list is built, so the size listener has its denominator
                // before the first fetch reports sizes.
                this@SportRealTimeSync.totalSize = totalSize
                sendSyncStartCheck(deviceInfo, totalSize).andThen(
                    buildSyncTypes(
                        featureSet = deviceInfo,
                        totalSize = totalSize,
                    ),
                )
            }
            .concatMapSingle { type ->
                val operation =
                    when (type) {
                        // The sync-all step sends one request and waits for its reply; the item
                        // holds the reply data and the phone's current time in milliseconds as 8
                        // bytes.
                        SYNC_ALL_SIGNAL -> {
                            FcOperations.sendAndReceive(
                                request = Packet(5, 33),
                                expectedRsp = Packet(5, 34),
                                connector = connector,
                            )
                                .map { rspPacket ->
                                    listOf(
                                        rspPacket.data,
                                        ByteUtils.long2Bytes(System.currentTimeMillis(), true),
                                    )
                                }
                        }
                        7 -> {
                            // Type 7 uses its own operation; singleOrError requires it to emit
                            // exactly one list.
                            connector.execute<List<ByteArray>>(DataFetchOperation(syncSizeListener)).singleOrError()
                        }
                        else -> {
                            // Every other code, including the +128 variants, is passed as the mode
                            // of a DataSyncSource, which must also emit exactly one list.
                            connector.execute<List<ByteArray>>(
                                DataSyncSource(
                                    mode = type,
                                    listener = syncSizeListener,
                                ),
                            ).singleOrError()
                        }
                    }
                // Each item carries its type code so consumers can tell which list of byte arrays
                // belongs to which type.
                operation.map { list ->
                    SyncData(
                        dataType = type,
                        data = list,
                        deviceInfo = deviceInfo,
                    )
                }
            }
            .doOnSubscribe {
                // Resets the shared counters and sends 0 for each new subscription, so progress
                // from an earlier sync does not carry over.
                Logger.root.tag("Fc#Sync").d("syncData OnSubscribe")
                syncing = true
                totalSize = 0
                syncedCount.set(0)

                syncStateSubject.onNext(0)
            }
            .doOnComplete {
                Logger.root.tag("Fc#Sync").d("syncData OnComplete")
                syncing = false

                // 127 marks a completed sync.
                syncStateSubject.onNext(127)
            }
            .doOnDispose {
                Logger.root.tag("Fc#Sync").d("syncData OnDispose")
                syncing = false

                // Disposal by the subscriber is reported as -128, the same code as an unknown
                // error.
                syncStateSubject.onNext(-128)
            }
            .doOnError { t ->
                Logger.root.tag("Fc#Sync").e(t, "syncData OnError")
                // Maps failures to state codes: a disconnect gives -1, start-check reasons 1 and 2
                // give -2 and -3, and anything else gives -128.
                val curStatus =
                    when (t) {
                        is BleDisconnectedException -> {
                            -1
                        }
                        is FcSyncStartFailedException -> {
                            when (t.reason) {
                                1 -> -2
                                2 -> -3
                                else -> -128
                            }
                        }
                        else -> {
                            -128
                        }
                    }
                syncing = false
                syncStateSubject.onNext(curStatus)
            }
    }

    companion object {
        /**
         * 心率观测默认同步间隔
         * 值 < 1 或 > 255 时内部会 clamp 到 [1, 255]
         */
        private const val HEART_RATE_SYNC_INTERVAL = 2

        /**
         * Marks the sync-all step in the type list; 255 lies above every data type code used,
         * including 146.
         */
        private const val SYNC_ALL_SIGNAL = 0xFF

    }
}
