package app.device.feature

import android.util.Base64
import app.device.fcqueue.FcProtocolQueue
import app.packet.Packet
import app.protocol.PacketCodec
import app.util.ByteUtils
import com.pritezo.fitcloud.sdk.exception.FcFormatException
import fc.api.Storage
import fc.ops.Connection
import fc.ops.FcOperations
import feature.FeatureSet
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.ObservableEmitter
import net.solsalio.BaseExchangeObservable
import payload.AlarmInfo
import payload.AppInfo
import payload.BandInfo
import payload.CallInfo
import payload.FirmwareInfo
import payload.GoalInfo
import payload.HeartRateInfo
import payload.MessageInfo
import payload.ProfileInfo
import payload.ReminderInfo
import payload.ScheduleInfo
import payload.SedentaryInfo
import payload.SettingsInfo
import payload.SportData
import payload.UserInfo
import sync.Releasable
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

/**
 * The band's configuration for one connection. As a connection component it reads the
 * configuration (2/0x0F, answered 2/0x10 with sections [id, length, bytes]) on every connect;
 * section 1 holds the feature flags (feature n = bit n) and version strings. The settings setters
 * write the matching band commands and keep the last values. With bit 0 of [cacheFlags] set, the
 * last configuration is kept in [storage] and used until the band answers.
 */
class DeviceSessionManager(
    private val connection: Connection,
    private val storage: Storage,
    private val cacheFlags: Int,
) : BaseExchangeObservable<Any>(), DeviceController {

    @Volatile
    private var config: ByteArray? = if (cacheFlags and CACHE_CONFIG != 0) loadCachedConfig() else null

    @Volatile
    private var featureSet: FeatureSet = featuresOf(config)

    @Volatile
    private var profile: ProfileInfo? = null

    @Volatile
    private var goal: GoalInfo? = null

    @Volatile
    private var reminder: ReminderInfo? = null

    @Volatile
    private var sportData: SportData? = null

    override fun subscribeActual(emitter: ObservableEmitter<Any>, releaseSemaphore: Releasable, fcProtocol: FcProtocolQueue) {
        val reply = fcProtocol.packets()
            .filter { it.protocol.toInt() == 0x02 && it.key() == 0x10 }
            .firstOrError()
            .timeout(15, TimeUnit.SECONDS)
            .subscribe({ packet ->
                releaseSemaphore.release()
                try {
                    onConfig(packet)
                    emitter.onNext(featureSet)
                    emitter.onComplete()
                } catch (e: Exception) {
                    emitter.tryOnError(e)
                }
            }, {
                releaseSemaphore.release()
                emitter.tryOnError(it)
            })
        emitter.setCancellable {
            reply.dispose()
            releaseSemaphore.release()
        }
        try {
            fcProtocol.send(Packet(0x02, 0x0F), releaseSemaphore)
        } catch (e: Exception) {
            reply.dispose()
            releaseSemaphore.release()
            emitter.tryOnError(e)
        }
    }

    private fun onConfig(packet: Packet) {
        val data = packet.data
        if (data == null || data.isEmpty()) throw FcFormatException(packet)
        config = data
        featureSet = featuresOf(data)
        if (cacheFlags and CACHE_CONFIG != 0) {
            storage.preferences.edit().putString(KEY_CONFIG, Base64.encodeToString(data, Base64.NO_WRAP)).apply()
        }
    }

    private fun loadCachedConfig(): ByteArray? = try {
        storage.preferences.getString(KEY_CONFIG, null)?.let { Base64.decode(it, Base64.NO_WRAP) }
    } catch (e: IllegalArgumentException) {
        null
    }

    /** The bytes of configuration section [id], or null. */
    fun section(id: Int): ByteArray? = sectionOf(config, id)

    override fun getDeviceInfo(): FeatureSet = featureSet

    override fun getBytes(): ByteArray? = config?.copyOf()

    override fun getProfile(): ProfileInfo? = profile

    override fun getGoal(): GoalInfo? = goal

    override fun getReminder(): ReminderInfo? = reminder ?: PeriodValues.reminder(section(SECTION_REMINDER))

    override fun getSportData(): SportData? = sportData

    /** Reads the configuration again; the result replaces [getDeviceInfo] when it arrives. */
    override fun refresh() {
        FcOperations.sendAndReceive(connection, Packet(0x02, 0x0F), Packet(0x02, 0x10))
            .subscribe({ onConfig(it) }, { /* kept: the previous configuration stays in use */ })
    }

    override fun sendCall(callInfo: CallInfo): Completable =
        send(Packet(0x04, 0x03, notification(0, callInfo.name ?: callInfo.number, callInfo.number)))

    override fun sendMessage(messageInfo: MessageInfo): Completable =
        send(Packet(0x04, 0x03, notification(messageInfo.type, messageInfo.title, messageInfo.content)))

    override fun sendSchedule(scheduleInfo: ScheduleInfo): Completable = send(PacketCodec.encodeSchedules(scheduleInfo.schedules))

    override fun sendAlarm(alarmInfo: AlarmInfo): Completable = send(PacketCodec.encodeAlarms(alarmInfo.alarms))

    override fun sendSedentary(sedentaryInfo: SedentaryInfo): Completable = writeSection(SECTION_SEDENTARY, sedentaryInfo.toBytes())

    override fun sendHeartRate(heartRateInfo: HeartRateInfo): Completable = writeSection(SECTION_HEART_RATE, heartRateInfo.toBytes())

    override fun sendReminder(reminderInfo: ReminderInfo): Completable =
        writeSection(SECTION_REMINDER, reminderInfo.toBytes()).doOnComplete { reminder = reminderInfo }

    override fun sendAppInfo(appInfo: AppInfo): Completable = writeSection(SECTION_APPS, ByteUtils.int2Bytes(appInfo.flags, true))

    override fun sendUserInfo(userInfo: UserInfo): Completable = send(
        Packet(0x02, 0x07, byteArrayOf(if (userInfo.male) 1 else 0, userInfo.age.toByte(), userInfo.height.toByte(), userInfo.weight.toByte()))
    )

    override fun sendFirmware(firmwareInfo: FirmwareInfo): Completable =
        send(PacketCodec.buildDeviceNameCommand(false, firmwareInfo.deviceName))

    override fun setGoal(goalInfo: GoalInfo): Completable {
        val data = ByteUtils.int2Bytes(goalInfo.steps, true) + ByteUtils.int2Bytes(goalInfo.distance, true) +
            ByteUtils.int2Bytes(goalInfo.calories, true)
        return send(Packet(0x02, 0x06, data)).doOnComplete { goal = goalInfo }
    }

    override fun setProfile(profileInfo: ProfileInfo): Completable =
        send(PacketCodec.buildBodyParamsCommand(profileInfo.male, profileInfo.height, profileInfo.weight, profileInfo.goalWeight))
            .doOnComplete { profile = profileInfo }

    /** Reports the phone-tracked sport data to the band (5/0x47, five 4-byte values). */
    override fun sendSportData(sportData: SportData): Completable {
        val data = PacketCodec.encodeTimestamp(sportData.sportTimeId.toLong() * 1000) +
            ByteUtils.int2Bytes((sportData.distance * 100).toInt(), true) +
            ByteUtils.int2Bytes(sportData.calories, true) +
            ByteUtils.int2Bytes(sportData.pace, true) +
            ByteUtils.int2Bytes(sportData.seconds, true)
        return send(Packet(0x05, 0x47, data)).doOnComplete { this.sportData = sportData }
    }

    override fun sendBand(bandInfo: BandInfo): Completable = writeSection(bandInfo.section, bandInfo.data)

    override fun syncSettings(settingsInfo: SettingsInfo): Completable =
        Completable.concat(settingsInfo.sections.map { writeSection(it.section, it.data) })

    private fun send(packet: Packet): Completable = FcOperations.sendNoResponse(connection, packet)

    /** Writes one configuration section (2/0x11 [id, bytes]) and updates the kept copy. */
    private fun writeSection(id: Int, bytes: ByteArray): Completable =
        send(Packet(0x02, 0x11, byteArrayOf(id.toByte()) + bytes)).doOnComplete {
            config = replaceSection(config, id, bytes)
        }

    private object PeriodValues {
        fun reminder(bytes: ByteArray?): ReminderInfo? =
            payload.PeriodInfo.parse(bytes)?.let { ReminderInfo(it[0] != 0, it[1], it[2], it[3]) }
    }

    companion object {
        private const val KEY_CONFIG = "device_config"
        private const val CACHE_CONFIG = 0x01
        private const val SECTION_VERSION = 1
        // Section numbers as the band lays out its configuration.
        private const val SECTION_APPS = 3
        private const val SECTION_SEDENTARY = 4
        private const val SECTION_REMINDER = 5
        private const val SECTION_HEART_RATE = 7

        /** Notification body: [type, title length, title, content length, content], each text cut to 255 bytes. */
        private fun notification(type: Int, title: String?, content: String?): ByteArray {
            val t = (title ?: "").toByteArray(StandardCharsets.UTF_8).let { if (it.size > 255) it.copyOf(255) else it }
            val c = (content ?: "").toByteArray(StandardCharsets.UTF_8).let { if (it.size > 255) it.copyOf(255) else it }
            return byteArrayOf(type.toByte(), t.size.toByte()) + t + byteArrayOf(c.size.toByte()) + c
        }

        private fun sectionOf(config: ByteArray?, id: Int): ByteArray? {
            if (config == null) return null
            var i = 0
            while (i + 1 < config.size) {
                val sid = config[i].toInt() and 0xff
                val len = config[i + 1].toInt() and 0xff
                if (i + 2 + len > config.size) return null
                if (sid == id) return config.copyOfRange(i + 2, i + 2 + len)
                i += 2 + len
            }
            return null
        }

        private fun replaceSection(config: ByteArray?, id: Int, bytes: ByteArray): ByteArray? {
            if (config == null) return null
            val out = java.io.ByteArrayOutputStream()
            var i = 0
            var replaced = false
            while (i + 1 < config.size) {
                val sid = config[i].toInt() and 0xff
                val len = config[i + 1].toInt() and 0xff
                if (i + 2 + len > config.size) break
                out.write(sid)
                if (sid == id) {
                    out.write(bytes.size)
                    out.write(bytes)
                    replaced = true
                } else {
                    out.write(len)
                    out.write(config, i + 2, len)
                }
                i += 2 + len
            }
            if (!replaced) {
                out.write(id)
                out.write(bytes.size)
                out.write(bytes)
            }
            return out.toByteArray()
        }

        /**
         * Feature n is bit n of the 2-byte flags (high byte first) at the start of section 1; features from 16 on
         * (e.g. 287, files pushed over the band's link) are the bytes of its last field, the extension, after six
         * [length][bytes] fields.
         */
        private fun featuresOf(config: ByteArray?): FeatureSet {
            val version = sectionOf(config, SECTION_VERSION) ?: return FeatureSet(null)
            if (version.size < 2) return FeatureSet(null)
            var i = 2
            repeat(6) { if (i < version.size) i += 1 + (version[i].toInt() and 0xff) }
            val extension = if (i < version.size) version.copyOfRange(i + 1, minOf(version.size, i + 1 + (version[i].toInt() and 0xff))) else ByteArray(0)
            return FeatureSet(byteArrayOf(version[1], version[0]) + extension)
        }
    }
}
