/*
 * Follows every activity's lifecycle to tell when the app goes to the background and comes back. A
 * count of started activities switches the watch heart-rate mode on with the first visible
 * activity and off after the last one stops. Each pause arms a one-second task that marks the app
 * as backgrounded and broadcasts that. A resume within that second cancels it. A resume after it
 * ran broadcasts the foreground action, resends device info if connected, restarts the main
 * service and shows pending notices.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ble2.BleManager;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import log.BleLogger;
import log.LogType;
import notice.NoticeManager;

public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks{
   public static AppLifecycleTracker instance;
    /**
     * Creates the single shared instance on first call.
     */
    public static AppLifecycleTracker getInstance() {
        if(instance==null){
            instance = new AppLifecycleTracker();
        }
        return instance;
    }

    public String resumedActivity;
    public String pausedActivity;
    /**
     * Set only by backgroundTask and cleared by the next resume, which then runs the
     * return-to-foreground steps.
     */
    public  boolean wentBackground;
    /**
     * Resume and pause counts are only compared for log output.
     */
    public int resumeCount = 0;
    public int pauseCount = 0;
    public int startedCount = 0;

    /**
     * Bound to the main looper, so backgroundTask runs on the same thread as the lifecycle
     * callbacks that post and cancel it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable backgroundTask = new Runnable() {
        @Override
        public void run() {
            wentBackground = true;
            Intent intent = new Intent();
            intent.setAction("com.dorlebex.app.background");
            HitFitApplication.getInstance().sendBroadcast(intent);
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BleLogger.getInstance().debug(LogType.CONNECT, "action_activity_create","  "+activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
      Log.d("dorlebex1", "onActivityStarted: "+activity.getLocalClassName());
        // A count of 0 means no activity was visible, so this start brings the app to the
        // foreground.
        if(startedCount==0){
            // app foreground
            BLEController.getInstance().setWatchHeartRateMode(true);
        }
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Switching between activities pauses one and resumes the next well within one second, so
        // cancelling here keeps such switches from counting as going to the background.
        handler.removeCallbacks(backgroundTask);
        resumeCount++;
        resumedActivity = activity.getLocalClassName();

        if(wentBackground){
            wentBackground = false;
            Intent intent = new Intent();
            intent.setAction("com.dorlebex.app.FOREGROUND");
            HitFitApplication.getInstance().sendBroadcast(intent);
            Log.d("dorlebex1", "onActivityResumed: isNoRun");
            // Exceptions from the Bluetooth or service calls are only printed, so notices below
            // are still shown.
            try {
                if(BLEController.getInstance().isConnected()){
                    BleManager.getInstance().getProtocol().sendDeviceInfo();
                }
                HitFitApplication.getInstance().startMainService();

            } catch (Exception e) {
                e.printStackTrace();
            }
            NoticeManager.getInstance().showNotices(HitFitApplication.getInstance());
            Log.d("dorlebex1", "onActivityResumed: SyncData");
        }


    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removing before posting keeps at most one task pending and restarts the one-second timer
        // on every pause.
        handler.removeCallbacks(backgroundTask);
        handler.postDelayed(backgroundTask, 1000);
        pauseCount++;
        pausedActivity = activity.getLocalClassName();

        if(pauseCount==resumeCount){
            Log.d("dorlebex1","onActivityPaused: stop==resumed "+pauseCount+" "+resumeCount);
        }else {
            Log.d("dorlebex1","onActivityPaused: stop!=resumed "+pauseCount+" "+resumeCount);
        }
        Log.d("dorlebex1", "onActivityPaused: "+activity.getLocalClassName()+" "+resumedActivity);
        // Throws NullPointerException if no resume has been recorded yet, since resumedActivity is
        // then null.
        if(resumedActivity.equals(pausedActivity)){
            if(pauseCount==resumeCount){
                Log.d("dorlebex1", "onActivityPaused: run back");
            }
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop balances a start; reaching 0 means the last visible activity has gone.
        startedCount--;
        Log.d("dorlebex1", "onActivityStopped: "+activity.getLocalClassName());
        if(startedCount==0){
            BLEController.getInstance().setWatchHeartRateMode(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d("dorlebex1","onActivitySaveInstanceState: " );
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public int launchCount = 0;
}
