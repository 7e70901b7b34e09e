/*
 * Plays a looping alarm sound and vibrates the phone when a find-phone command arrives, through
 * one lazily created shared instance. handleCommand starts or stops the alarm, and on start it
 * also opens FindPhoneActivity unless setAppInForeground has marked the app as in front.
 * startAlarm sets isAlarming under lock and schedules stopTask, so the alarm ends on its own after
 * 60 seconds. stopAlarm clears the flag, cancels that task and silences vibration and sound half a
 * second later. Sound work runs on the main looper's handler, and the SoundPool and Vibrator are
 * created on first use.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.findphone.FindPhoneActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.List;

public class PhoneFindAlarm {

    public static PhoneFindAlarm instance;

    public SoundPool soundPool;
    public Vibrator vibrator;
    public String lock = "lock_Phone_find";
    public boolean appInForeground = false;
    public Handler handler = new Handler(Looper.getMainLooper());

    public List queue = new ArrayList<>();

    public int streamId = 0;
    public boolean soundLoaded = false;
    public boolean isAlarming = false;

    public static PhoneFindAlarm getInstance() {
        if (null == instance) {
            instance = new PhoneFindAlarm();
        }
        return instance;
    }

    public SoundPool getSoundPool(){
        if (soundPool == null){
            // Allows up to 60 streams on the notification audio stream, so the alarm volume
            // follows the notification volume setting.
            soundPool = new SoundPool(60, AudioManager.STREAM_NOTIFICATION, 5);
        }
        return soundPool;
    }

    public Vibrator getVibrator(){
        if (vibrator == null){
            vibrator = (Vibrator) HitFitApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    /**
     * 标识app当前是否在前台
     * @param appInForeground
     */
    public void setAppInForeground(boolean appInForeground) {
        this.appInForeground = appInForeground;
    }

    /**
     * 处理查找手机指令，"1" 开始响铃，其余停止
     * @param cmd
     */
    public void handleCommand(String cmd) {
        // cmd must be non-null; "1" starts the alarm and any other value stops it.
        if (cmd.equals("1")) {
            startAlarm();
            if (!appInForeground){
                //只在app在后台时拉起activity
                Intent intent = new Intent(HitFitApplication.getInstance(), FindPhoneActivity.class);
                intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
                HitFitApplication.getInstance().startActivity(intent);
            }
        } else {
            stopAlarm();
        }
    }

    /**
     * 开始响铃和振动
     */
    public void startAlarm() {
        synchronized (lock) {
            // isAlarming stays true until the delayed stop body runs. A start command within the
            // 500 ms after a stop is therefore ignored, and a repeated start while ringing
            // schedules no second stop task.
            if (!isAlarming) {
                isAlarming = true;
                startVibration();
                startSound();
                //最长输出60秒
                handler.postDelayed(stopTask, 60000);
            }
        }
    }


    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopAlarm();
        }
    };

    public final void startSound() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The first play waits for the load-complete callback, because a SoundPool
                    // sound must be loaded before it can play; later calls play sound ID 1
                    // directly. play uses full left and right volume, priority 0, loop -1 (repeat
                    // until stopped) and rate 1.
                    if (!soundLoaded) {
                        getSoundPool().setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                                soundLoaded = true;
                                streamId = getSoundPool().play(1, 1, 1, 0, -1, 1);
                                Log.d("dorlebex1", "startPlayMedias: " + streamId);
                            }
                        });
                        getSoundPool().load(HitFitApplication.getInstance(),  R.raw.alarm, 1);
                    }else {
                        streamId = getSoundPool().play(1, 1, 1, 0, -1, 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startVibration(){
        // Vibrates for 60000 ms, the same length as the stopTask delay.
        getVibrator().vibrate(60000);
    }

    public void stopAlarm() {
        try {
            if (isAlarming) {
                // The stop body runs 500 ms later on the main handler while holding lock. It
                // removes stopTask, so an old 60-second timeout cannot cut short an alarm started
                // afterward.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            isAlarming = false;
                            handler.removeCallbacks(stopTask);
                            getVibrator().cancel();
                            getSoundPool().stop(streamId);
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
