/*
 * Closes itself once PhoneFindAlarm no longer reports alarming. It checks this once a second
 * through the base activity's handler. The button and the back key both call stopAlarm before the
 * screen closes. onDestroy removes the pending check.
 */
package com.dorlebex.hitfitpro.findphone;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.PhoneFindAlarm;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

/**
 * Shown while the band makes the phone ring (PhoneFindAlarm starts it when the app is in the
 * background). "Find it" stops the ring and closes the screen; the screen also closes by itself
 * once the alarm has ended (stop command from the band or the 60 s limit).
 */
public class FindPhoneActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public TextView foundButton;

    /**
     * Reposts itself every second while the alarm is on, so posting it once keeps exactly one
     * check pending.
     */
    public final Runnable alarmWatcher = new Runnable() {
        @Override
        public void run() {
            if (!PhoneFindAlarm.getInstance().isAlarming) {
                finish();
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ring can come while the phone is locked, so the screen shows over the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        addContentView(R.layout.activity_find_phone);
        titleText = findViewByIds(R.id.tv_title);
        foundButton = findViewByIds(R.id.tv_find_it);
        titleText.setText(getString(R.string.app_name));
        foundButton.setText(getString(R.string.dialog_findIt));
        foundButton.setOnClickListener(this);
        // The first check runs after one second, not at once.
        handler.postDelayed(alarmWatcher, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_find_it) {
            // The ring is stopped here; closing the screen alone would leave it playing until the
            // band or the time limit ends it.
            PhoneFindAlarm.getInstance().stopAlarm();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen also means the phone was found.
        PhoneFindAlarm.getInstance().stopAlarm();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Removes the pending check; otherwise the watcher would keep reposting while the alarm
        // runs and call finish on a destroyed activity.
        handler.removeCallbacks(alarmWatcher);
        super.onDestroy();
    }
}
