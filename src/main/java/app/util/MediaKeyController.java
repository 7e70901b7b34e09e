/*
 * Controls whatever app holds media playback by sending synthetic media key presses through the
 * AudioManager, and steps the music volume up or down. One shared instance holds the AudioManager
 * and the time of the last play/pause toggle. The track, toggle and volume methods fetch the
 * AudioManager when it is missing; pauseMusic and playMusic act only after one of them has done
 * so.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

/**
 * audioManager is obtained from the passed Context the first time a control needs it.
 */
public class MediaKeyController {

    public static MediaKeyController instance;
    /**
     * Uptime in milliseconds of the last togglePlayPause call; 0 until then.
     */
    public long lastKeyTime = 0;
    public AudioManager audioManager = null;

    public static MediaKeyController getInstance() {
        if (instance == null) {
            instance = new MediaKeyController();
        }
        return instance;
    }

    /**
     * Fetches the AudioManager once. A null Context leaves it null, and callers then do nothing.
     */
    private void ensureAudioManager(Context mContext) {
        if (audioManager == null && mContext != null) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    // 下一首
    public void nextTrack(Context mContext) {
        ensureAudioManager(mContext);
        if (audioManager != null) {
            try {
                // A key is sent as ACTION_DOWN followed by ACTION_UP; the pair forms one full
                // press.
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    // 上一首
    public void previousTrack(Context mContext) {
        ensureAudioManager(mContext);
        if (audioManager != null) {
            try {
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS));
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * If no AudioManager is cached yet, this returns silently; mContext is not used to fetch one.
     */
    public final void pauseMusic(Context mContext) {
        if (audioManager != null) {
            try {
                Log.i("AppLog", "pauseMusic:  ");
                // Sends the combined play/pause key, which toggles playback. It acts as a pause
                // because togglePlayPause calls it only while music is active.
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public final void playMusic(Context mContext) {
        if (audioManager != null) {
            try {
                Log.i("AppLog", "playMusic: ");
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Requires a non-null audioManager, otherwise a NullPointerException is thrown; pauseMusic and
     * playMusic check for it first.
     */
    public final void sendMediaKey(int keyCode) {
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }


    public void togglePlayPause(Context mContext) {
        // lastKeyTime is stamped first, so it is updated even when no AudioManager can be
        // obtained.
        lastKeyTime = SystemClock.uptimeMillis();
        if (audioManager == null) {
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
        }
        // 检查播放状态
        if (audioManager.isMusicActive()) {
            pauseMusic(mContext);
        } else {
            playMusic(mContext);
        }

    }


    public void volumeUp(Context mContext) {
        ensureAudioManager(mContext);
        if (audioManager == null) {
            return;
        }
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前音量
        // 音量增加一格
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

    }

    public void volumeDown(Context mContext) {
        ensureAudioManager(mContext);
        if (audioManager == null) {
            return;
        }
        // 音量减少一格
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }



}
