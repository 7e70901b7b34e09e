/*
 * Appends timestamped lines to a log file named after the key, under filesDir/sensor_game.
 * logGameRecords fetches the band's best records for a game type through the settings API and
 * writes them when the Single succeeds; failures go only to the app log. release does nothing.
 */
package app.device.feature

import android.content.Context
import app.log.Logger
import io.reactivex.rxjava3.core.Single
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records the sensor-game sessions of the band (game records the settings API reads) to a log
 * file in the app's files dir, keyed by the sensor-game service [sensorGameApiKey]'s hash so
 * different keys keep apart. Only made when a key is configured.
 */
class FileLogger(
    context: Context,
    private val sensorGameApiKey: String,
    private val bleManager: DeviceSettingsApi,
) : DeviceManager {
    /**
     * The file name is the key's hashCode in hex, as in games_<hex>.log, so two keys with the same
     * hashCode share one file.
     */
    private val file = File(File(context.filesDir, "sensor_game"), "games_${Integer.toHexString(sensorGameApiKey.hashCode())}.log")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** Reads the band's best records of [gameType] and appends them to the log. */
    fun logGameRecords(gameType: Int) {
        // The result is cast to Single<Any> so the records can be written as text through string
        // interpolation.
        @Suppress("UNCHECKED_CAST")
        (bleManager.requestHighestGameRecords(gameType) as Single<Any>).subscribe({ records ->
            write("type=$gameType records=$records")
        }, { e -> Logger.tag(TAG).w(e, "game records failed") })
    }

    /**
     * Synchronized so that lines from concurrent callers are appended whole and the shared
     * SimpleDateFormat, which is not thread-safe, is used by one thread at a time.
     */
    @Synchronized
    fun write(line: String) {
        try {
            // mkdirs creates the directory on the first write, append mode keeps earlier lines,
            // and any I/O failure is logged rather than thrown.
            file.parentFile?.mkdirs()
            FileWriter(file, true).use { it.append(format.format(Date())).append(' ').append(line).append('\n') }
        } catch (e: Exception) {
            Logger.tag(TAG).w(e, "write failed")
        }
    }

    override fun release() {}

    private companion object {
        const val TAG = "Fc#GameLog"
    }
}
