/*
 * Subscribes once to band feature events and turns their codes into media-session transport
 * commands or music-stream volume steps. attach stores the listener service and starts the
 * subscription on its first call; stop disposes it and drops the service, so a later attach
 * subscribes again. The session to control is looked up afresh for each event.
 */
package app.locale

import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.service.notification.NotificationListenerService
import app.device.feature.FeatureDataApi
import app.log.Logger
import fc.ops.Connection
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Media and music control from the band. Once a [NotificationListenerService] is attached, the
 * active media sessions can be reached; band events then control the playing one: 21 play/pause,
 * 22 previous, 23 next (music control), 32 volume up, 33 volume down (media control).
 */
class NotificationMonitor(
    private val context: Context,
    private val connection: Connection,
    private val featureData: FeatureDataApi,
    private val mediaControl: Boolean,
    private val musicControl: Boolean,
) {
    /**
     * Read by controller on the event thread without locking; volatile makes a stop visible there
     * at once.
     */
    @Volatile
    private var service: NotificationListenerService? = null
    private var events: Disposable? = null

    @Synchronized
    fun attach(service: NotificationListenerService) {
        this.service = service
        // Repeated attach calls only swap the service, so events are never handled by two
        // subscriptions.
        if (events == null) {
            // After a stream error the field stays set, so only stop followed by attach subscribes
            // again.
            events = featureData.observeFeatureData().subscribe({ onEvent(it.code) }, { Logger.tag(TAG).w(it, "events failed") })
        }
    }

    @Synchronized
    fun stop() {
        events?.dispose()
        events = null
        service = null
    }

    /**
     * Unknown codes are ignored, and each action also needs its constructor flag; code 32 with
     * mediaControl false does nothing.
     */
    private fun onEvent(code: Int) {
        when (code) {
            // Pauses when the chosen session reports STATE_PLAYING, otherwise plays, also when it
            // has no playback state.
            21 -> if (musicControl) controller()?.let {
                if (it.playbackState?.state == PlaybackState.STATE_PLAYING) it.transportControls.pause() else it.transportControls.play()
            }
            22 -> if (musicControl) controller()?.transportControls?.skipToPrevious()
            23 -> if (musicControl) controller()?.transportControls?.skipToNext()
            32 -> if (mediaControl) adjustVolume(AudioManager.ADJUST_RAISE)
            33 -> if (mediaControl) adjustVolume(AudioManager.ADJUST_LOWER)
        }
    }

    private fun adjustVolume(direction: Int) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI)
    }

    /** The playing session, else the first active one; null without an attached listener. */
    private fun controller(): MediaController? {
        val listener = service ?: return null
        return try {
            val manager = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as? MediaSessionManager ?: return null
            // The attached listener's component name grants access to sessions; without
            // notification access this throws SecurityException, caught below.
            val sessions = manager.getActiveSessions(ComponentName(listener, listener.javaClass))
            // With sessions [paused A, playing B] this gives B, with [paused A, paused C] it gives
            // A, and with none it gives null.
            sessions.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING } ?: sessions.firstOrNull()
        } catch (e: SecurityException) {
            Logger.tag(TAG).w(e, "no notification access")
            null
        }
    }

    private companion object {
        const val TAG = "Fc#Media"
    }
}
