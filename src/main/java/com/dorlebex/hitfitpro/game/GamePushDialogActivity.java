/*
 * Holds the state of a game download dialog: the dialog itself, the target game's url and id, and
 * flags for install, cancel and failure, with two tasks that close the dialog and show a toast.
 */
package com.dorlebex.hitfitpro.game;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

public class GamePushDialogActivity extends BaseActivity {
    public CyriTorDialog downloadDialog;
    public boolean firstShow = true;
    public int iconRes = R.drawable.white_normal_1;
    public boolean downloading = false;
    public String gameUrl = "";
    public String gameId = "";
    public boolean installed = false;
    public boolean cancelled = false;

    /**
     * Bound to the main looper, so tasks posted to it run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

    };

    public boolean downloadFailed = false;

    /**
     * Marks the download as failed after closing the dialog. This task and failToastTask both need
     * downloadDialog to be set before they run.
     */
    public Runnable downloadFailedTask = new Runnable() {
        @Override
        public void run() {
            downloadDialog.dismiss();
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.dial_state_downloadFailure), Toast.LENGTH_SHORT).show();
            downloadFailed = true;
        }
    };

    /**
     * Shows the generic failure text and, unlike downloadFailedTask, leaves downloadFailed
     * unchanged.
     */
    public Runnable failToastTask = () -> {
        downloadDialog.dismiss();
        Toast.makeText(GamePushDialogActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

}
