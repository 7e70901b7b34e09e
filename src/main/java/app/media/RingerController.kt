/*
 * Drives media playback, volume and ringer silencing through the system AudioManager. Playback
 * commands become press-and-release media key events, choosing pause or play from the session's
 * playback state when a controller is available. enterSilentMode and exitSilentMode work as a pair
 * through previousRingerMode and the two mute flags: entering saves the prior ringer mode (and on
 * API 24+ the prior mute state of ring and music) before silencing, and exiting restores only what
 * entering changed.
 */
package app.media

import android.content.Context
import android.content.Context.AUDIO_SERVICE
import android.media.AudioManager
import android.media.AudioManager.ADJUST_LOWER
import android.media.AudioManager.ADJUST_RAISE
import android.media.AudioManager.FLAG_SHOW_UI
import android.media.AudioManager.RINGER_MODE_SILENT
import android.media.AudioManager.RINGER_MODE_VIBRATE
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.ACTION_UP
import android.view.KeyEvent.KEYCODE_MEDIA_NEXT
import android.view.KeyEvent.KEYCODE_MEDIA_PAUSE
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY
import android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
import android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS
import app.log.Logger

class RingerController(context: Context) {
    private val audioManager: AudioManager
    /**
     * Null means there is nothing to restore; it is set only when enterSilentMode actually changes
     * the mode.
     */
    private var previousRingerMode: Int? = null
    private var ringIsMute: Boolean = false
    private var musicIsMute: Boolean = false

    init {
        this.audioManager = context.getSystemService(AUDIO_SERVICE) as AudioManager
    }

    fun sendPlayPause(compat: MediaControllerCompat?) {
        if (compat == null) {
            Logger.tag(TAG).debug("controller is null")
            this.sendMediaKey(KEYCODE_MEDIA_PLAY_PAUSE)
        } else {
            val playbackState = compat.getPlaybackState()
            val valueOf:Int? = playbackState?.state
            Logger.tag(TAG).debug("state is $valueOf")
            // States 3 and 6 send pause and state 2 sends play; a null state or any other value
            // falls back to the toggle key.
            if (valueOf != null && valueOf == 3 || valueOf != null && valueOf == 6) {
                this.sendMediaKey(KEYCODE_MEDIA_PAUSE)
            } else if (valueOf != null && valueOf == 2) {
                this.sendMediaKey(KEYCODE_MEDIA_PLAY)
            } else {
                this.sendMediaKey(KEYCODE_MEDIA_PLAY_PAUSE)
            }
        }
    }

    fun nextTrack() {
        this.sendMediaKey(KEYCODE_MEDIA_NEXT)
    }

    fun previousTrack() {
        this.sendMediaKey(KEYCODE_MEDIA_PREVIOUS)
    }

    fun volumeUp() {
        // adjustVolume lets the system choose which stream to change, and FLAG_SHOW_UI shows the
        // volume panel.
        this.audioManager.adjustVolume(ADJUST_RAISE, FLAG_SHOW_UI)
    }

    fun volumeDown() {
        this.audioManager.adjustVolume(ADJUST_LOWER, FLAG_SHOW_UI)
    }

    private fun sendMediaKey(code: Int) {
        // Each key is sent as a down event followed by an up event so that the receiver sees a
        // full press.
        audioManager.dispatchMediaKeyEvent(KeyEvent(ACTION_DOWN, code))
        audioManager.dispatchMediaKeyEvent(KeyEvent(ACTION_UP, code))
    }

    fun enterSilentMode() {
        val currentMode = audioManager.getRingerMode()
        Logger.tag(TAG).debug("currentMode:%d", currentMode)
        if (currentMode == RINGER_MODE_SILENT) return

        // Below API 24 only the ringer mode is switched to silent; stream mute state is neither
        // read nor later restored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            this.previousRingerMode = currentMode
            audioManager.setRingerMode(RINGER_MODE_SILENT)
            return
        }

        this.ringIsMute = audioManager.isStreamMute(AudioManager.STREAM_RING)
        this.musicIsMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
        Logger.tag(TAG).debug("ringIsMute:%b musicIsMute:%b", this.ringIsMute, this.musicIsMute)
        // Already vibrating with ring and music muted: nothing to change or restore later
        if (this.ringIsMute && this.musicIsMute && currentMode == RINGER_MODE_VIBRATE) return
        // For example, from normal mode with both streams audible, this saves normal, mutes ring
        // and music and sets vibrate; exit then unmutes both and restores normal.
        this.previousRingerMode = currentMode
        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0)
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
        audioManager.setRingerMode(RINGER_MODE_VIBRATE)
    }

    fun exitSilentMode() {
        val previousMode = this.previousRingerMode
        Logger.tag(TAG).debug("exitSilentMode:" + previousMode + " ringIsMute:" + this.ringIsMute + " musicIsMute:" + this.musicIsMute)
        if (previousMode == null) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A stream that was already muted before entry stays muted, so exit does not undo a
            // mute the user set.
            if (!this.ringIsMute) audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0)
            if (!this.musicIsMute) audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
        }
        audioManager.setRingerMode(previousMode)
        // Clearing the saved mode makes a repeated exit a no-op until the next enterSilentMode.
        this.previousRingerMode = null
    }

    companion object {
        private const val TAG = "Fc#Media"
    }
}
