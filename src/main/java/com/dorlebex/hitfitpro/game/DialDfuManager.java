/*
 * Runs one watch-face update in three phases: obtain the file, decrypt it, then stream it to the
 * device, reporting each phase as a ModeStatus event (state plus index) on EventDispatcher.
 * startDownload asks dial.ctrl.DialDfuManager for a local path; a blank path arms a 35 s download
 * timeout and waits for a handler message that re-enters startDownload. A ready path arms a 35 s
 * start timeout and starts the decrypt, after which DownloadCallback wires the DfuManager listener
 * and calls sendDfu 3 s later. The main-looper handler and the timedOut flag are shared by all of
 * these steps.
 */
package com.dorlebex.hitfitpro.game;

import app.dfu.DfuManager;
import app.dfu.DfuProgressListener2;
import app.event.EventDispatcher;
import app.state.TaskState;
import app.ble.callback.DfuSuccessMessage;
import app.util.FileDecryptor;
import app.util.FormatUtils;
import protocol.model.ModeStatus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.SyncFlag;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.lockutil.OnDecryptCallBack;

public class DialDfuManager
{

    private DfuManager dfuController;
    private byte dialType;
    private String result;
    private String dialId;
    private String dialUrl;

    /**
     * Set only by downloadTimeoutTask and cleared by startDownload and SendDfuTask. While it is
     * true, handler messages no longer restart the download.
     */
    public boolean timedOut;

    /**
     * Receives the result of the async decrypt: state 1 means outPath holds the decrypted file,
     * and any other state ends the update with FAIL. The follow-up work is moved onto the
     * main-looper handler.
     */
    class DownloadCallback implements OnDecryptCallBack {
        @Override
        public void onCallBack(int state, String outPath) {
            if (state == 1) {
                handler.post(new SendDfuTask(this, outPath));
            } else {
                Log.d("dorlebex_dfu", "onCallBack: Decrypt error");
                dispatchState(manager, TaskState.FAIL, 0);
            }
        }

        private class SendDfuTask implements Runnable {

            final DownloadCallback mDownloadCallback;
            final String path;

            SendDfuTask(DownloadCallback downloadCallback, String path) {
                mDownloadCallback = downloadCallback;
                this.path = path;
            }

            @Override
            public void run() {
                // Marks the BLE controller as busy with a dial update; handleError and
                // handleSuccess clear this flag.
                BLEController.getInstance().setDialUpdate(true);
                Log.d("dorlebex_dfu", "sendDFU: ***_2 ");
                Log.d("dorlebex_dfu", "sendDFU: ***_3 ");
                timedOut = false;
                // The listener is installed before the 3 s delay, so progress from sendDfu has
                // somewhere to go.
                startDfu();
                //开启定时器
                mDownloadCallback.manager.handler.postDelayed(new StartDfuTask(this), 3 * 1000);
            }

            class StartDfuTask implements Runnable {

                final SendDfuTask sendTask;

                StartDfuTask(SendDfuTask sendDfuTask) {
                    this.sendTask = sendDfuTask;
                }

                @Override
                public void run() {
                    Log.d("dorlebex_dfu", "startDialDFU  " + sendTask.path);
                    // sendDfu also requires isSdkReady. If it is false, nothing is sent and
                    // startTimeoutTask ends the update with FAIL after its 35 s.
                    if (sendTask.path != null) {
                        mDownloadCallback.manager.sendDfu(sendTask.path, mDownloadCallback.type);
                    }
                }
            }
        }

        final byte type;
        final DialDfuManager manager;

        DownloadCallback(DialDfuManager dialDfuManager, byte type) {
            manager = dialDfuManager;
            this.type = type;
        }
    }


    public DialDfuManager() {
    }


    /**
     * Reuses one DfuManager across updates, but calls observeState and replaces the listener each
     * time. Steps go only to the log, while progress, errors and success go to the handle methods.
     */
    public void startDfu() {
        if (dfuController == null) {
            dfuController = new DfuManager();
        }
        dfuController.observeState();
        dfuController.setListener(new DfuProgressListener2() {
            @Override
            public void onStep(int i) {
                Log.d("dorlebex_dfu", "onStateChanged: " + i + " ");
            }

            @Override
            public void onProgress(int i) {
                handleProgress(i);
            }

            @Override
            public void onError(int type, int code) {
                handleError(type, code);
            }

            @Override
            public void onSuccess() {
                handleSuccess();
            }

        });
    }

    public void handleError(int i, int i2) {
        Log.d("dorlebex_dfu", "onError: " + i + " " + i2);
        postState(TaskState.FAIL, 0);
        BLEController.getInstance().setDialUpdate(false);
    }


    public void handleProgress(int i) {
        Log.d("dorlebex_dfu", "onProgressChanged: " + i);

        // A negative value reports FAIL carrying that value. Any value of 0 or more cancels the
        // start timeout first, so the 35 s limit covers only the time until the first progress.
        if (i < 0) {
            postState(TaskState.FAIL, i);
        } else {
            handler.removeCallbacks(startTimeoutTask);
            postState(TaskState.SENDING, i);
        }
    }

    public void handleSuccess() {
        Log.d("dorlebex_dfu", "onSuccess:");
        // Posts FINISH at 100, then a DfuSuccessMessage with type 1, then clears the dial-update
        // flag.
        postState(TaskState.FINISH, 100);
        DfuSuccessMessage messageEwt = new DfuSuccessMessage();
        messageEwt.setMsgType(1);
        EventDispatcher.getInstance().post(messageEwt);
        BLEController.getInstance().setDialUpdate(false);
    }

    private void postState(TaskState state, int process) {
        ModeStatus status = new ModeStatus();
        status.setIndex(process);
        status.setMode(state);
        EventDispatcher.getInstance().post(status);
    }

    /**
     * 开始下载表盘表盘
     *
     * @param dialId    表盘的id
     * @param url       表盘的url
     * @param dialType  表盘的type
     * @param isForceDl 是否强制下载
     */
    public void startDownload(String dialId, String url, byte dialType, boolean isForceDl) {
        // Resets the timeout flag and stores the arguments, so handler retries can call again with
        // the same id, url and type.
        this.timedOut = false;
        this.dialId = dialId;
        this.dialType = dialType;
        this.dialUrl = url;
        // The handler is handed to getSkinFilePath, and a message arriving on it can re-run this
        // method. A "fail" result without forcing stops at once with FAIL.
        result = com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager.getInstance().getSkinFilePath(dialId, url, handler, isForceDl);
        if (result != null) {
            if (result.equals("fail") && !isForceDl) {
                postState(TaskState.FAIL, 0);
                handler.removeCallbacks(downloadTimeoutTask);
                return;
            }
        }
        // For a non-blank path, unless timed out: cancel both timers, start a fresh 35 s start
        // timeout, post INITING and begin the decrypt.
        if (!FormatUtils.isBlank(result)) {
            if (this.timedOut) {
                return;
            }
            handler.removeCallbacks(downloadTimeoutTask);
            handler.removeCallbacks(this.startTimeoutTask);

            handler.postDelayed(this.startTimeoutTask, 35000);
            postState(TaskState.INITING, 0);

            FileDecryptor.getInstance().decryptCacheAsync(HitFitApplication.getInstance(), result, new DownloadCallback(this, dialType));
        } else {
            // A blank path means the file is not ready, so DOWNLOAD is posted and
            // downloadTimeoutTask reports DOWNLOAD_FAIL after 35 s unless it is cancelled.
            postState(TaskState.DOWNLOAD, 0);
            handler.postDelayed(this.downloadTimeoutTask, 35000);
        }

    }

    /**
     * Fires 35 s after INITING unless a progress report cancelled it, and reports FAIL with index
     * 100.
     */
    private Runnable startTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.v("YHF_TEST", "runStartDfuTimeOut 2 !!");
            dispatchState(DialDfuManager.this, TaskState.FAIL, 100);
        }
    };
    /**
     * Ends a stalled download: sets timedOut so queued retries stop, reports DOWNLOAD_FAIL and
     * clears the dial-update flag.
     */
    private Runnable downloadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            dispatchState(DialDfuManager.this, TaskState.DOWNLOAD_FAIL, 0);
            BLEController.getInstance().setDialUpdate(false);
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1052929:
                    // Retry message: it is ignored once the download has timed out; otherwise
                    // startDownload runs again with the stored values and isForceDl false.
                    if (msg.arg1 == 1) {
                        Log.d("dorlebex_dfu", "handleMessage: ");
                    }
                    if (timedOut) {
                        break;
                    }
                    startDownload(dialId, dialUrl, dialType, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static helper that lets the inner and anonymous classes post state through a given manager.
     */
    private static void dispatchState(DialDfuManager dialDfuManager, TaskState taskState, int i) {
        dialDfuManager.postState(taskState, i);
    }

    /**
     * Sends only when the BLE SDK reports ready, enabling SyncFlag first; otherwise it returns
     * without doing anything. dfuController must already exist, which SendDfuTask ensures by
     * calling startDfu before this runs.
     */
    public void sendDfu(String path, byte type) {
        if (BLEController.getInstance().isSdkReady()) {
            SyncFlag.getInstance().setEnabled(true);
            dfuController.startGameDfu(HitFitApplication.getInstance(), path, type);
        }
    }

}
