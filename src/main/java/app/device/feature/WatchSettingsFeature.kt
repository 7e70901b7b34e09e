/*
 * Exposes a watch's settings and queries as Rx calls over a packet connection. Many methods first
 * ask the device info whether a feature code is marked unsupported, and if so fail at once with
 * FcUnSupportFeatureException. Otherwise a method builds a request packet and takes one of three
 * paths: fire it without waiting (sendNoResponse or CommandSender.sendCommand), send it and wait
 * for a reply with a fixed protocol and id (sendAndReceive), or run a multi-packet operation
 * through connector.operation. Reply parsing happens inside map and throws FcFormatException when
 * the payload is null or too short for the fields read. The only shared mutable state is the
 * weather cache, which is cleared on every transition to CONNECTED and by setSleepMode, and filled
 * after a successful sendFileData.
 */
package app.device.feature

import android.bluetooth.BluetoothAdapter
import android.content.Context
import user.Contact
import app.device.fetch.HabitListFetcher
import com.pritezo.fitcloud.sdk.v2.model.settings.FcHabit
import user.TimeRange
import app.device.fetch.SportGoalsOperation
import app.device.fetch.StringTableFetcher
import app.device.info.isUnsupported
import dial.DialConfig
import app.dial.LcdShape
import game.GameSkinRecord as GameRanking
import app.game.GameRankingTrend
import app.locale.LocaleProvider
import app.model.BatteryInfo
import app.model.FirmwareSlot
import level.LevelEntry as ScheduleItem
import level.LevelResponse as ScheduleList
import app.model.StyleInfo
import user.UserProfile
import app.packet.Packet
import app.peripheral.VersionInfo
import app.protocol.PacketCodec
import data.DailyRecord
import data.PersonalInfo
import app.storage.InternalStorage
import app.util.ByteUtils
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException
import com.pritezo.fitcloud.sdk.v2.features.FeatureCore
import com.pritezo.fitcloud.sdk.v2.model.settings.FcAlarm
import com.pritezo.fitcloud.sdk.v2.model.settings.FcSchedule
import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape
import fc.ops.Connection
import fc.ops.ConnectionState2
import fc.ops.FcOperations
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import net.solsalio.PacketListObservable
import java.util.ArrayList
import java.util.GregorianCalendar
import kotlin.math.min

/**
 * The connector carries every packet, and configFeature supplies the device info used for the
 * unsupported checks and the supports() flags. The other constructor arguments are only handed on
 * to FeatureCore.
 */
class WatchSettingsFeature(
    private val connector: Connection,
    private val configFeature: DeviceController,
    context: Context,
    adapter: BluetoothAdapter?,
    internalStorage: InternalStorage,
    localeProvider: LocaleProvider?
) : DeviceSettingsApi {

    /**
     * Built over the same connector and controller. Only resetSettings uses it, by writing back
     * whatever current() returns.
     */
    private val featureCore = FeatureCore(
        connector, configFeature, context, adapter, internalStorage.storage
    )

    // Last weather payload sent to the device; an identical payload is not sent again
    @Volatile
    private var cachedWeather: ByteArray? = null

    /**
     * Clearing the cache on each reconnect means the first sendFileData after a new connection
     * always sends, even when its bytes match the last payload sent before the link dropped.
     */
    private val subscription: Disposable = connector.connectionState().subscribe { state ->
        if (state == ConnectionState2.CONNECTED) {
            cachedWeather = null
        }
    }

    /**
     * Request 2/0x03 is answered by 2/0x04, and the whole reply packet is decoded into alarms by
     * PacketCodec.
     */
    override fun requestHeartRateSettings(): Single<List<FcAlarm>> {
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x03),
            Packet(protocol = 0x02, id = 0x04)
        ).map { PacketCodec.decodeAlarms(it) }
    }

    override fun requestFirmwareVersion(): Single<List<FirmwareSlot>> {
        // Shares feature code 19 with requestWeather, so both fail together on devices that mark
        // it unsupported.
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_19)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x82.toByte()),
            Packet(protocol = 0x02, id = 0x83.toByte())
        ).map { packet ->
            val data = packet.data
            if (data == null || data.isEmpty()) {
                throw FcFormatException(packet)
            }
            // Count byte read unsigned, giving 0..255. Each slot after it takes 3 bytes: a 2-byte
            // number followed by a flag byte.
            val size = data[0].toUByte().toInt()
            val list = ArrayList<FirmwareSlot>(size)
            if (size > 0) {
                // With 2 slots the payload must be at least 7 bytes: the count byte plus 2 × 3.
                if (data.size < size * 3 + 1) {
                    throw FcFormatException(packet)
                }
                var index = 1
                // Starts at 0xD0 and advances only after a flagged slot. For flags true, false,
                // true the messages come out as 0xD0, 0xD1, 0xD1.
                var offset = 0xD0
                for (i in 0 until size) {
                    val num = ByteUtils.bytes2Int(
                        data,
                        index + i * 3,
                        2,
                        true
                    )
                    // Same position as index + i * 3 + 2. Bytes are signed, so only 0x01..0x7F
                    // count as set.
                    val flag = data[1 + (i * 3) + 2] > 0
                    list.add(FirmwareSlot(number = num, flag = flag, message = offset.toByte()))
                    if (flag) offset++
                }
            }
            return@map list
        }
    }

    override fun setSportGoals(
        activeTimeGoal: Int,
        calorieGoal: Int,
        distanceGoal: Int,
        steps: Int,
        minActivityScore: Int,
        sleepHours: Int
    ): Completable {
        // Multi-packet operation. ignoreElements drops anything it emits and passes on only
        // completion or error.
        return connector.operation<Any>(
            SportGoalsOperation(
                activeTimeGoal,
                calorieGoal,
                distanceGoal,
                steps,
                minActivityScore,
                sleepHours
            )
        ).ignoreElements()
    }

    /**
     * Shares feature code 282 and the FcSchedule model with setMusicList, which writes what this
     * reads.
     */
    override fun requestWatchFace(): Single<List<FcSchedule>> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_282)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x6B.toByte()),
            Packet(protocol = 0x02, id = 0x6C.toByte())
        ).map { packet -> PacketCodec.decodeSchedules(packet) }
    }

    /**
     * Emits true only when the device answers with a first byte of 0.
     */
    override fun requestSupportedFileTypes(): Single<Boolean> =
        FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x03, id = 0x15.toByte()),
            Packet(protocol = 0x03, id = 0x16.toByte())
        ).map { packet ->
            val data = packet.data
            if (data == null || data.isEmpty()) {
                throw FcFormatException(packet)
            }
            data[0] == 0.toByte()
        }

    override fun sendFileData(
        city: String,
        updateTime: Long,
        weatherToday: UserProfile,
        list: List<*>?
    ): Completable {
        val deviceInfo = configFeature.deviceInfo

        if (deviceInfo.isUnsupported(DEVICE_ISSUE_4)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // Feature flag 0x114 selects between encodings inside buildUserInfoCommand.
        val isSupport = deviceInfo.supports(0x114)
        // The cast is unchecked, so an element that is not a TimeRange only fails once the encoder
        // touches it.
        val operation = @Suppress("UNCHECKED_CAST") PacketCodec.buildUserInfoCommand(city, updateTime, weatherToday, list as List<TimeRange>?, isSupport)

        // Skipping identical payloads avoids resending unchanged data. The cache is written only
        // in doOnComplete, so a failed send leaves the old value and the next call tries again.
        if (operation.data.contentEquals(cachedWeather)) {
            return Completable.complete()
        }
        return FcOperations.sendNoResponse(connector, operation)
            .doOnComplete { cachedWeather = operation.data }
    }

    override fun setSleepMode(mode: Int): Completable {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_279)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // Only the low 8 bits of mode are sent, so 257 goes out as 1. Clearing the cache on
        // completion forces the next sendFileData to transmit even if its payload is unchanged.
        return CommandSender.sendCommand(0x02, 0x67.toByte(), byteArrayOf(mode.toByte()), connector)
            .doOnComplete { cachedWeather = null }
    }

    override fun clearAlarms(): Completable =
        FcOperations.sendNoResponse(connector, Packet(protocol = 0x02, id = 0x41.toByte()))

    override fun setAlarmList(goal: VersionInfo): Completable =
        FcOperations.sendNoResponse(connector, PacketCodec.buildVersionInfoCommand(goal))

    /**
     * Writes FeatureCore's current state back through its own update path.
     */
    override fun resetSettings(): Completable = featureCore.update(featureCore.current())

    @Suppress("UNCHECKED_CAST")
    override fun setContacts2(list: List<*>?): Completable =
        FcOperations.sendNoResponse(connector, PacketCodec.encodeAlarms(list as List<FcAlarm>?))

    override fun clearGameRecords(): Completable =
        FcOperations.sendNoResponse(connector, Packet(protocol = 0x02, id = 0x40.toByte()))

    override fun requestAlarms(): Single<StyleInfo> {
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x43.toByte()),
            Packet(protocol = 0x02, id = 0x44.toByte())
        ).map { packet ->
            val data = packet.data
            // Four bytes are the minimum: two 2-byte fields. The style index is optional.
            if (data == null || data.size < 4) {
                throw FcFormatException(packet)
            }
            // A 4- or 5-byte reply gives style index 0. From 6 bytes on, it is read from offsets
            // 4..5.
            val styleIndex = if (data.size >= 6) ByteUtils.bytes2Int(data, 4, 2, true) else 0
            StyleInfo(
                ByteUtils.bytes2Int(data, 0, 2, true),
                ByteUtils.bytes2Int(data, 2, 2, true),
                styleIndex
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun setNotificationFilters(list: List<*>?): Completable {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_271)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // Contacts are encoded into a list of packets and sent as one operation. Completion means
        // every packet has gone out.
        return connector.operation<Any>(PacketListObservable(PacketCodec.encodeContacts(list as List<Contact>?))).ignoreElements()
    }

    override fun requestSleepData(): Single<VersionInfo> {
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x99.toByte()),
            Packet(protocol = 0x02, id = 0x9A.toByte())
        ).map { PacketCodec.parseVersionInfo(it) }
    }

    override fun requestDeviceId(): Single<ScheduleList> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_517)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0xB9.toByte()),
            Packet(protocol = 0x02, id = 0xBA.toByte())
        ).map { packet ->
            val data = packet.data
            // Needs at least the page byte and the count byte. Records are optional.
            if (data == null || data.size < 2) {
                throw FcFormatException(packet)
            }
            val pages = data[0].toUByte().toInt()
            // Used only as the list capacity. The number of records actually decoded depends on
            // the payload length alone.
            val size = data[1].toUByte().toInt()
            val list = ArrayList<ScheduleItem>(size)
            // One calendar is reused for every timestamp in the reply.
            val calendar = GregorianCalendar()
            // Records are 6 bytes from offset 2: page, index, then the timestamp from i + 2. A
            // 14-byte reply gives i = 2 and 8, so two records, and any trailing partial record is
            // ignored. Replies of 2..7 bytes produce an empty range and an empty list.
            for (i in 2..(data.size - 6) step 6) {
                // Page and index of the record are kept as its level and count.
                list.add(ScheduleItem(PacketCodec.decodeTimestamp(data, i + 2, calendar), data[i].toUByte().toInt(), data[i + 1].toUByte().toInt()))
            }
            return@map ScheduleList(pages, list)
        }
    }

    override fun requestMenuSettings(): Single<PersonalInfo> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_265)) {
            return Single.error(FcUnSupportFeatureException())
        }
        // Uses protocol 5 rather than 2. The parser also receives the device info, so the result
        // can depend on the connected model.
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x05, id = 0x42),
            Packet(protocol = 0x05, id = 0x43.toByte())
        ).map { PacketCodec.parseDeviceInfo(it, configFeature.deviceInfo) }
    }

    override fun requestUserProfile(): Single<List<FcHabit>> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_296)) {
            return Single.error(FcUnSupportFeatureException())
        }
        // Feature flag 0x207 is passed the same way in setAppList, so reading and writing habits
        // agree on the format. singleOrError fails if the operation emits no item or more than
        // one.
        return connector.operation<List<FcHabit>>(HabitListFetcher(configFeature.deviceInfo.supports(0x207))).singleOrError()
    }

    override fun setSedentaryReminders(reminders: List<*>?): Completable {
        // The list may be null or shorter than three. Any missing string becomes a zero-length
        // field.
        @Suppress("UNCHECKED_CAST") val list = reminders as List<String?>?
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_300)) {
            return Completable.error(FcUnSupportFeatureException())
        }

        // Three length-prefixed strings, each cut to at most 64 bytes
        val bytes1 = (list?.getOrNull(0)?.toByteArray())
        val len1 = min(bytes1?.size ?: 0, 64)

        val bytes2 = (list?.getOrNull(1)?.toByteArray())
        val len2 = min(bytes2?.size ?: 0, 64)

        val bytes3 = (list?.getOrNull(2)?.toByteArray())
        val len3 = min(bytes3?.size ?: 0, 64)

        // Worked example: "ab", null, "xyz" gives lengths 2, 0, 3 and the 8-byte payload [2, a, b,
        // 0, 3, x, y, z].
        val data = ByteArray(len1 + 1 + len2 + 1 + len3 + 1)
        var offset = 0

        data[offset++] = len1.toByte()
        if (bytes1 != null && len1 > 0) {
            System.arraycopy(bytes1, 0, data, offset, len1)
            offset += len1
        }

        data[offset++] = len2.toByte()
        if (bytes2 != null && len2 > 0) {
            System.arraycopy(bytes2, 0, data, offset, len2)
            offset += len2
        }

        data[offset++] = len3.toByte()
        if (bytes3 != null && len3 > 0) {
            // Last field, so the offset is not advanced afterwards.
            System.arraycopy(bytes3, 0, data, offset, len3)
        }

        return CommandSender.sendCommand(0x02, 0x9F.toByte(), data, connector)
    }

    override fun setCustomImage(dialIndex: Int, bytes: ByteArray?): Completable {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_285)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // With no image bytes only the dial index is sent, a 1-byte payload.
        val data = if (bytes == null || bytes.isEmpty()) {
            byteArrayOf(dialIndex.toByte())
        } else {
            ByteArray(bytes.size + 2).also {
                it[0] = dialIndex.toByte()
                // Only the low 8 bits of the length are stored, so a 300-byte image is recorded as
                // 44 while all 300 bytes are still copied.
                it[1] = bytes.size.toByte()
                System.arraycopy(bytes, 0, it, 2, bytes.size)
            }
        }
        return CommandSender.sendCommand(0x02, 0x70.toByte(), data, connector)
    }

    override fun setTimeSettings(
        step: Int,
        distance: Int,
        calorie: Int
    ): Completable {
        // Each value must come back as at least 4 bytes, since exactly 4 are copied from each into
        // offsets 0, 4 and 8.
        val t4 = ByteUtils.int2Bytes(step, true)
        val t5 = ByteUtils.int2Bytes(distance, true)
        val t6 = ByteUtils.int2Bytes(calorie, true)

        val data = ByteArray(12).also { arr ->
            System.arraycopy(t4, 0, arr, 0, 4)
            System.arraycopy(t5, 0, arr, 4, 4)
            System.arraycopy(t6, 0, arr, 8, 4)
        }
        return CommandSender.sendCommand(0x02, 0x06, data, connector)
    }

    override fun setWristMode(enabled: Boolean): Completable {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_282)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        return FcOperations.sendNoResponse(
            connector,
            Packet(
                protocol = 0x02,
                id = 0x71.toByte(),
                data = when {
                    // Feature code 282 also gates requestWatchFace and setMusicList.
                    enabled -> byteArrayOf(0x01)
                    else -> byteArrayOf(0x00)
                }
            )
        )
    }

    override fun requestBattery(): Single<BatteryInfo> {
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x1B.toByte()),
            Packet(protocol = 0x02, id = 0x1C.toByte())
        ).map { packet ->
            val data = packet.data
            // Byte 0 is the charging flag, which is true only for exactly 0x01. Bytes 1 and 2
            // supply the two level fields.
            if (data == null || data.size < 3) {
                throw FcFormatException(packet)
            }
            BatteryInfo(
                charging = data[0] == 0x01.toByte(),
                battery = data[1].toUByte().toByte(),
                level = data[2].toUByte().toByte()
            )
        }
    }

    override fun requestGamePushInfo(): Single<List<GameRanking>> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_287)) {
            return Single.error(FcUnSupportFeatureException())
        }

        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x76.toByte()),
            Packet(protocol = 0x02, id = 0x77.toByte())
        ).map { packet ->
            val data = packet.data
            if (data == null || data.isEmpty()) {
                throw FcFormatException(packet)
            }
            // Read unsigned, so the following check only catches a count of 0.
            val size = data[0].toUByte().toInt()
            if (size <= 0) {
                return@map emptyList()
            }
            // Records are 5 bytes each, so a count of 2 needs at least 11 bytes.
            if (data.size < 1 + (size * 5)) {
                throw FcFormatException(packet)
            }
            val list = ArrayList<GameRanking>(size)
            for (i in 0 until size) {
                val offset = 1 + (i * 5)
                val gameType = data[offset].toUByte().toInt()
                val value = ByteUtils.bytes2Int(data, offset + 1, 3, true)
                // The last byte of a record is scaled by 32, so 3 becomes 96.
                val rankSeconds =
                    data[offset + 1 + 3].toUByte().toInt() * 32
                // gameType, value, rank marker, rankSeconds
                list.add(GameRanking(gameType, value, (0xC0 + i).toByte(), rankSeconds))
            }
            return@map list
        }
    }

    override fun requestHighestGameRecords(type: Int): Single<List<DailyRecord>> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_14)) {
            return Single.error(FcUnSupportFeatureException())
        }
        // Feature flag 0x125 picks the request that carries the type and gets only matching
        // records. Without it, the legacy request returns all records, which are then filtered
        // here.
        return if (configFeature.deviceInfo.supports(0x125)) {
            FcOperations.sendAndReceive(
                connector,
                Packet(protocol = 0x02, id = 0x90.toByte(), data = byteArrayOf(type.toByte())),
                Packet(protocol = 0x02, id = 0x91.toByte())
            ).map { packet ->
                val data = packet.data
                val list = ArrayList<DailyRecord>(3)
                val calendar = GregorianCalendar()
                // Only complete 12-byte records are decoded
                for (offset in 0..((data?.size ?: 0) - 12) step 12) {
                    list.addAll(listOf(PacketCodec.decodeDailyRecord(data!!, offset, calendar)))
                }
                return@map list
            }
        } else {
            FcOperations.sendAndReceive(
                connector,
                Packet(protocol = 0x02, id = 0x74.toByte()),
                Packet(protocol = 0x02, id = 0x75.toByte())
            ).map { packet ->
                val data = packet.data
                if (data == null || data.isEmpty()) {
                    throw FcFormatException(packet)
                }
                // The count byte only decides emptiness and list capacity. The loop below is
                // bounded by the payload length instead.
                val size = data[0].toUByte().toInt()
                if (size <= 0) {
                    return@map emptyList<DailyRecord>()
                }
                val list = ArrayList<DailyRecord>(size)
                val calendar = GregorianCalendar()
                // Records start after the count byte. A 25-byte payload decodes offsets 1 and 13,
                // keeping only those whose type equals the requested one.
                for (offset in 1..(data.size - 12) step 12) {
                    val record = PacketCodec.decodeDailyRecord(data, offset, calendar)
                    if (record.type == type) {
                        list.addAll(listOf(record))
                    }
                }
                return@map list
            }
        }
    }

    override fun requestLcdShape(): Single<LcdShape> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_290)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x7D.toByte()),
            Packet(protocol = 0x02, id = 0x7E.toByte())
        ).map { packet ->
            var shape: FcShape? = null

            val data = packet.data
            // Seven bytes cover index, shape kind, two 2-byte values and one more byte. This
            // minimum applies even to circles, which read only bytes 2..3.
            if (data == null || data.size < 7) {
                throw FcFormatException(packet)
            }
            val index = data[0].toUByte().toInt()
            val fixed = data[1].toUByte().toInt()

            // Kind byte 0 means a rectangle built from offsets 2, 4 and 6. Any other value means a
            // circle built from offset 2 alone.
            if (fixed == 0) {
                shape = FcShape.createRectangle(
                    ByteUtils.bytes2Int(data, 2, 2, true),
                    ByteUtils.bytes2Int(data, 4, 2, true),
                    data[6].toUByte().toInt()
                )
            } else {
                shape = FcShape.createCircle(
                    ByteUtils.bytes2Int(data, 2, 2, true)
                )
            }

            return@map LcdShape(
                index = index,
                shape = shape
            )
        }
    }

    override fun requestSupportGameTypes(): Single<IntArray> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_14)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x72.toByte()),
            Packet(protocol = 0x02, id = 0x73.toByte())
        ).map { packet ->
            val data = packet.data
            if (data == null || data.isEmpty()) {
                throw FcFormatException(packet)
            }
            val size = data[0].toUByte().toInt()
            if (size <= 0) {
                return@map IntArray(0)
            }
            // One byte per game type after the count, so a count of 3 needs 4 bytes.
            if (data.size < 1 + size) {
                throw FcFormatException(packet)
            }
            val list = IntArray(size)
            var i = 0
            // The do-while is entered only with size of at least 1, after the checks above. Reply
            // [2, 5, 7] gives [5, 7].
            do {
                list[i] = data[i++ + 1].toUByte().toInt()
            } while (i < size)
            return@map list
        }
    }

    override fun requestWeather(): Single<IntArray> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_19)) {
            return Single.error(FcUnSupportFeatureException())
        }
        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x80.toByte()),
            Packet(protocol = 0x02, id = 0x81.toByte())
        ).map { packet ->
            val data = packet.data
            if (data == null || data.size < 2) {
                throw FcFormatException(packet)
            }
            // The count is a 2-byte field, unlike the 1-byte counts in the other parsers.
            val size = ByteUtils.bytes2Int(data, 0, 2, true)
            val list = IntArray(size)
            if (size > 0) {
                // Entries are 2 bytes each after the 2-byte count, so a count of 3 needs 8 bytes.
                if (data.size < (size + 1) * 2) {
                    throw FcFormatException(packet)
                }
                var i = 0
                do {
                    // i++ advances after the offset is computed, so entry 0 is read from offset 2
                    // and entry 1 from offset 4.
                    list[i] = ByteUtils.bytes2Int(data, (1 + i++) * 2, 2, true)
                } while (i < size)
            }
            return@map list
        }
    }

    override fun setGameRankingTrends(list: List<*>?): Completable {
        // A null list fails this cast before the feature check. The element type is not checked.
        @Suppress("UNCHECKED_CAST") val trends = list as List<GameRankingTrend>
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_14)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // Throws IllegalArgumentException right away, not through the Completable. The 60-entry
        // cap keeps the payload at 241 bytes or less.
        require(trends.size <= 60) { "list size must<=60" }

        val data = ByteArray(1 + (trends.size * 4)).also {
            it[0] = trends.size.toByte()
            for (i in trends.indices) {
                // Only the low 16 bits of value are sent, high byte first: 0x1234 becomes 0x12,
                // 0x34.
                it[1 + (i * 4)] = (trends[i].value.shr(8).and(0xFF)).toByte()
                it[1 + (i * 4) + 1] = trends[i].value.and(0xFF).toByte()
                it[1 + (i * 4) + 2] = trends[i].rank.toByte()
                it[1 + (i * 4) + 3] = trends[i].flag.toByte()
            }
        }

        return CommandSender.sendCommand(0x02, 0x8F.toByte(), data, connector)
    }

    override fun setLanguage(language: Byte): Completable =
        FcOperations.sendNoResponse(
            connector,
            Packet(protocol = 0x02, id = 0x3A, data = byteArrayOf(language, 0x00, 0x00, 0x00))
        )

    override fun setLockGame(
        enabled: Boolean,
        password: ByteArray,
        calories: Int,
        distance: Int
    ): Single<Boolean> {
        // A wrong password length throws at call time, before the feature check and before any
        // Single exists.
        require(password.size == 6) { "password must be length 6" }

        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_14)) {
            return Single.error(FcUnSupportFeatureException())
        }

        // Layout: 1 flag byte, 6 password bytes, then calories and distance as 2 bytes each, high
        // byte first. Calories 1000 (0x03E8) become 0x03, 0xE8, and values above 0xFFFF lose their
        // upper bits.
        val data = ByteArray(11)
        var offset = 0

        data[offset++] = if (enabled) 0x01 else 0x00
        System.arraycopy(password, 0, data, offset, 6)
        offset += 6

        data[offset++] = calories.shr(8).and(0xFF).toByte()
        data[offset++] = calories.and(0xFF).toByte()

        data[offset++] = distance.shr(8).and(0xFF).toByte()
        data[offset] = distance.and(0xFF).toByte()

        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x8D.toByte(), data = data),
            Packet(protocol = 0x02, id = 0x8E.toByte())
        ).map { packet ->
            val data = packet.data
            if (data == null || data.isEmpty()) {
                throw FcFormatException(packet)
            }
            // The device reports success with a first byte of 0.
            data[0] == 0.toByte()
        }
    }

    override fun setLockScreen(enabled: Boolean, password: ByteArray): Single<Boolean> {
        require(password.size == 6) { "password must be length 6" }

        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_280)) {
            return Single.error(FcUnSupportFeatureException())
        }

        // Layout: the enabled flag followed by the 6 password bytes. Success is reported as in
        // setLockGame.
        val data = ByteArray(7)
        var dataOffset = 0

        data[dataOffset++] = if (enabled) 0x01 else 0x00
        System.arraycopy(password, 0, data, dataOffset, 6)

        return FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x68.toByte(), data = data),
            Packet(protocol = 0x02, id = 0x69.toByte())
        ).map { packet ->
            val data = packet.data
            if (data == null || data.isEmpty()) {
                throw FcFormatException(packet)
            }
            data[0] == 0.toByte()
        }
    }

    override fun requestBloodOxygen(): Single<List<nf.Contact>> {
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_271)) {
            return Single.error(FcUnSupportFeatureException())
        }
        // Runs the string-table operation under feature code 271, the same code that gates
        // setNotificationFilters. singleOrError requires exactly one emitted list.
        return connector.operation<List<nf.Contact>>(StringTableFetcher()).singleOrError()
    }

    /** 2/0x0D, answered 2/0x0E [result]: 0 ready for the update, 1 refused (e.g. battery low). */
    override fun requestDfu(): Single<Int> =
        FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x02, id = 0x0D),
            Packet(protocol = 0x02, id = 0x0E)
        ).map { packet ->
            val data = packet.data
            if (data == null || data.isEmpty()) {
                throw FcFormatException(packet)
            }
            // Masking with 0xff yields 0..255 instead of a negative number for bytes at or above
            // 0x80.
            data[0].toInt() and 0xff
        }

    override fun syncLogs(): Completable =
        FcOperations.sendNoResponse(connector, Packet(protocol = 0x02, id = 0x42.toByte()))

    override fun requestStepsTarget(): Single<Int> =
        FcOperations.sendAndReceive(
            connector,
            Packet(protocol = 0x01, id = 0x01),
            Packet(protocol = 0x01, id = 0x02)
        ).map { packet ->
            val data = packet.data
            if (data == null || data.size < 2) {
                throw FcFormatException(packet)
            }
            // A zero first byte means no target and yields 0. Otherwise the second byte is read
            // signed, so the result lies in -128..127.
            val goal = when {
                data[0] == 0.toByte() -> 0
                else -> data[1].toInt()
            }
            return@map goal
        }

    override fun requestAppVersion(): Single<DialConfig> {
        val deviceInfo = configFeature.deviceInfo

        if (deviceInfo.isUnsupported(DEVICE_ISSUE_263)) {
            return Single.error(FcUnSupportFeatureException())
        } else {
            // Errors from this first request reach the caller. The LCD shape request is only
            // started after its reply arrives.
            return FcOperations.sendAndReceive(
                connector,
                Packet(protocol = 0x02, id = 0x52),
                Packet(protocol = 0x02, id = 0x53)
            ).flatMap { packet ->
                // The LCD shape is optional: on failure the dial is parsed without it
                return@flatMap requestLcdShape()
                    .map { shape ->
                        return@map PacketCodec.parseDial(packet, shape.shape, deviceInfo)
                    }
                    .onErrorReturn {
                        // Any failure of the shape request, including the unsupported check in
                        // requestLcdShape, falls back to parsing the dial without a shape.
                        return@onErrorReturn PacketCodec.parseDial(packet, null, deviceInfo)
                    }
            }
        }
    }

    override fun setAppList(apps: List<*>?): Completable {
        @Suppress("UNCHECKED_CAST") val list = apps as List<FcHabit>?
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_296)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // Passes the same 0x207 flag as requestUserProfile, so written and read habits use one
        // format.
        val op = PacketCodec.encodeHabits(
            list,
            configFeature.deviceInfo.supports(0x207)
        )
        return connector.operation<Any>(PacketListObservable(op)).ignoreElements()
    }

    override fun setNickname(type: Int, content: String): Completable {
        // Types 0x80, 0x90 and 0x91 allow up to 0x15B bytes. Every other type allows up to 0x112.
        val maxLength = when (type) {
            0x80, 0x90, 0x91 -> 0x15B
            else -> 0x112
        }

        // UTF-8 bytes, so the limit counts encoded bytes, not characters.
        val nicknameBytes = content.toByteArray()
        val length = nicknameBytes.size
        if (length > maxLength) {
            return Completable.error(IllegalArgumentException("Code length exceeds the limit of $maxLength"))
        }

        // Payload is the type byte, a 2-byte length with the high byte first, then the text. Type
        // 1 with "abc" gives [1, 0, 3, a, b, c].
        val op = ByteArray(length + 3).apply {
            this[0] = type.toByte()
            this[1] = length.shr(8).and(0xFF).toByte()
            this[2] = length.and(0xFF).toByte()
            System.arraycopy(nicknameBytes, 0, this, 3, length)
        }
        return CommandSender.sendCommand(0x02, 0x85.toByte(), op, connector)
    }

    override fun setMusicList(musicList: List<*>?): Completable {
        @Suppress("UNCHECKED_CAST") val list = musicList as List<FcSchedule>?
        if (configFeature.deviceInfo.isUnsupported(DEVICE_ISSUE_282)) {
            return Completable.error(FcUnSupportFeatureException())
        }
        // Encoded with the schedule encoder that pairs with requestWatchFace's decoder, under the
        // same feature code 282.
        val op = PacketCodec.encodeSchedules(list)
        return FcOperations.sendNoResponse(connector, op)
    }

    /**
     * Feature codes passed to deviceInfo.isUnsupported. Several are shared, such as 14, which
     * gates four methods, so changing one value moves the gate for every method that uses it.
     */
    companion object {
        private const val DEVICE_ISSUE_4 = 4
        private const val DEVICE_ISSUE_14 = 14
        private const val DEVICE_ISSUE_19 = 19
        private const val DEVICE_ISSUE_263 = 263
        private const val DEVICE_ISSUE_265 = 265
        private const val DEVICE_ISSUE_271 = 271
        private const val DEVICE_ISSUE_279 = 279
        private const val DEVICE_ISSUE_280 = 280
        private const val DEVICE_ISSUE_282 = 282
        private const val DEVICE_ISSUE_285 = 285
        private const val DEVICE_ISSUE_287 = 287
        private const val DEVICE_ISSUE_290 = 290
        private const val DEVICE_ISSUE_296 = 296
        private const val DEVICE_ISSUE_300 = 300
        private const val DEVICE_ISSUE_517 = 517
    }
}
