/*
 * Base activity that shows a progress dialog for a watch-face transfer and redraws it from
 * DialDfuManager states. showDialog runs only while the activity is started; it replaces any
 * earlier dialog, shows it as non-dismissible, then renders the manager's current state.
 * changeDialogUI maps each StateInfo to a dialog step index, progress value and text. It touches
 * the dialog only while activityRun is true and the dialog is showing; activityRun is not assigned
 * in this class. A FINISH state also schedules a check that may open WatchShareActivity and record
 * the dial in history, even when no dialog is shown.
 */
package com.dorlebex.hitfitpro.dial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.lzf.easyfloat.EasyFloat;

import app.state.TaskState;

import app.ui.PrefsUtil;

import cyritor.CyriTorDialog;

import log.BleLogger;
import log.LogType;

import model.StateInfo;

public class CyriTorDialogActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used as the dialog's context.
     */
    public Activity activity;
    /**
     * Main-looper handler, so the delayed FINISH runnables run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one dialog is kept; showDialog dismisses the old one before creating the next.
     */
    public CyriTorDialog dialog;
    /**
     * Gate for every dialog update in changeDialogUI, including the delayed auto-dismiss.
     */
    public boolean activityRun;
    /**
     * True from onStart or onRestart until onStop; showDialog does nothing while it is false.
     */
    public boolean activityAct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        activityAct = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        activityAct = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        activityAct = false;
    }

    public void showDialog() {
        if (!activityAct) return;
        // Dismissing first avoids leaving an orphaned dialog window when showDialog is called
        // twice.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Log.d("TAG", "startWatchPushDIYDialog: 2");
        dialog = new CyriTorDialog(activity, DialDfuManager.getInstance().isDiy(), DialDfuManager.getInstance().getDialInfo(), com.dorlebex.hitfitpro.R.style.Dialog, null);
        Log.d("TAG", "startWatchPushDIYDialog: 2.5");

        // Showing a dialog can throw, for example when the window token is no longer valid; such
        // errors are only printed.
        try {
            if (this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
            }
            // The dialog starts locked so the user cannot close it in the middle of a transfer.
            setDialogDismissible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Level 0 is passed, so the first render uses only the manager's current state, not a
        // progress value.
        StateInfo stateInfo2 = new StateInfo(DialDfuManager.getInstance().getState(), 0);
        changeDialogUI(stateInfo2);
    }

    /**
     * Applies one flag to touch-outside, the dialog's own outside-cancel setting and back-key
     * cancel together; with no dialog it does nothing.
     */
    public final void setDialogDismissible(boolean dismissible) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(dismissible);
            dialog.setCancelOnOutside(dismissible);
            dialog.setCancelable(dismissible);
        }
    }

    public void changeDialogUI(StateInfo stateInfo) {
        // This branch runs before and apart from the dialog checks below, so the float and the
        // share flow react to FINISH even without a visible dialog.
        if (stateInfo.getState() == TaskState.FINISH) {
            EasyFloat.dismiss("dial");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The share screen opens only if the SHOW_WATCH_SHARE pref is true, which is
                    // its default. The dial must also be an ordinary dial: not push mode, not DIY,
                    // not AI and not yet in history. Saving the history afterwards stops a second
                    // FINISH from offering it again.
                    if (PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "SHOW_WATCH_SHARE", true)) {
                        BleLogger.getInstance().debug(LogType.SYNC_DATA, "changeDialogUI: ", DialDfuManager.getInstance().isAiEnabled() + " " + DialDfuManager.getInstance().isDialInHistory());
                        if (!DialDfuManager.getInstance().isPushMode() && !DialDfuManager.getInstance().isDiy() && !DialDfuManager.getInstance().isDialInHistory() && !DialDfuManager.getInstance().isAiEnabled()) {
                            Intent intent = new Intent(HitFitApplication.getInstance(), WatchShareActivity.class);
                            startActivity(intent);
                            DialDfuManager.getInstance().saveDialHistory();
                        }
                    }
                }
            }, 2000);
        }

        if (dialog != null && activityRun) {
            if (!dialog.isShowing()) {
                return;
            }
            // Step indexes passed to setState: 0 download, 1 wait, 2 syncing, 3 success, 4 failure
            // or timeout, 5 download failure.
            switch (stateInfo.getState()) {
                case FINISH: {
                    Log.d("acme_test", "changeDialogUI: ");

                    // Every terminal state (FINISH, FAIL, DOWNLOAD_FAIL, TIMEOUT) clears the BLE
                    // dial-update flag and makes the dialog closable again.
                    BLEController.getInstance().setDialUpdate(false);
                    dialog.setProgress(100);
                    setDialogDismissible(true);
                    dialog.setState(3, HitFitApplication.getInstance().getString(com.dorlebex.hitfitpro.R.string.dial_state_success));
                    // Ordinary dials auto-close after 1.9 s, just before the 2 s share check above
                    // fires.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!DialDfuManager.getInstance().isPushMode() && !DialDfuManager.getInstance().isDiy() && !DialDfuManager.getInstance().isDialInHistory() && dialog != null && activityRun) {
                                dialog.dismiss();
                            }
                        }
                    }, 1900);
                }
                break;
                case SENDING:
                    // While sending, the state level is used directly as the progress value.
                    dialog.setProgress(stateInfo.getLevel());
                    dialog.setState(2, HitFitApplication.getInstance().getString(com.dorlebex.hitfitpro.R.string.dial_state_syncing));
                    break;

                case INITING: {
                    Log.d("acme_test_0910", "changeDialogUI: ");
                    dialog.setProgress(0);
                    dialog.setState(1, HitFitApplication.getInstance().getString(com.dorlebex.hitfitpro.R.string.dial_state_wait));
                    // The dialog is locked again on INITING in case an earlier state had unlocked
                    // it.
                    setDialogDismissible(false);
                    break;
                }

                case DOWNLOAD:
                    dialog.setProgress(0);
                    dialog.setState(0, HitFitApplication.getInstance().getString(com.dorlebex.hitfitpro.R.string.dial_state_download));
                    break;

                case FAIL:
                    BLEController.getInstance().setDialUpdate(false);
                    setDialogDismissible(true);
                    // Failure level 2 selects the low-battery message; any other level shows the
                    // generic retry text.
                    if (stateInfo.getLevel() == 2) {
                        dialog.setState(4, getString(com.dorlebex.hitfitpro.R.string.dial_error_lowPower));
                    } else
                        dialog.setState(4, HitFitApplication.getInstance().getString(com.dorlebex.hitfitpro.R.string.dial_state_retry));
                    dialog.setProgress(100);
                    dialog.setCanceledOnTouchOutside(true);
                    break;
                case DOWNLOAD_FAIL:
                    BLEController.getInstance().setDialUpdate(false);
                    setDialogDismissible(true);
                    dialog.setState(5, HitFitApplication.getInstance().getString(com.dorlebex.hitfitpro.R.string.dial_state_retry));
                    dialog.setProgress(100);
                    dialog.setCanceledOnTouchOutside(true);
                    break;
                case TIMEOUT:
                    BLEController.getInstance().setDialUpdate(false);
                    dialog.setProgress(100);
                    dialog.setState(4, HitFitApplication.getInstance().getString(com.dorlebex.hitfitpro.R.string.dial_state_retry));
                    setDialogDismissible(true);
                    break;
            }
        }
    }
}
