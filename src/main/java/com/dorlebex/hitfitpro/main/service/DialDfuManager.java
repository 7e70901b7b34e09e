/*
 * Runs one shared state machine that sends a watch face to the connected device. One of the
 * start...Dialog methods or startDialPreview first fills dialInfo and the mode flags and publishes
 * SHOW_DIALOG. onClick then takes one of three paths: it builds an AI dial or a DIY dial from
 * picture files after 1.5 s, or it goes through sendDialDfu, which downloads, MD5-checks and
 * decrypts a bin file before the update starts. Progress comes back through onDfuStatus. Each
 * state change is published on EventBus as a StateInfo, and the 45 s start and 15 s download
 * watchdogs run on dfuHandler's main-looper queue.
 */
package com.dorlebex.hitfitpro.main.service;

import app.ble.callback.DeviceState;
import app.state.TaskState;
import app.util.FileDecryptor;
import app.util.FormatUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.dial.ctrl.DialCreator;
import com.dorlebex.hitfitpro.dial.ctrl.DialHistoryManager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.lockutil.OnDecryptCallBack;
import com.dorlebex.http.utils.ble.entity.DialItem;

import org.greenrobot.eventbus.EventBus;
import flags.Flag;
import model.StateInfo;

import java.io.File;
import java.util.HashMap;

public class DialDfuManager {
    /**
     * The singleton; getInstance creates it on the first call without any locking.
     */
    public static DialDfuManager instance;
    public DialItem dialInfo;
    public boolean aiEnabled;
    /**
     * Set when the download watchdog gives up on its second expiry. The decrypt-success runnable
     * checks it and drops a late result instead of starting an update. onClick clears it.
     */
    public boolean sendCancelled = false;
    public boolean diyMode = false;
    public boolean aiMode = false;
    public boolean pushMode = false;
    public boolean dfuInProgress = false;
    public Context appContext = HitFitApplication.getInstance();
    public File picFile;
    public File picFile2;
    public String binUrl = "";
    /**
     * isBusy reads this to tell whether a transfer is underway, and each path writes it before
     * publishing the matching StateInfo.
     */
    public TaskState state = TaskState.SHOW_DIALOG;
    public int failToken = 0;
    /**
     * Background passed to DialCreator.selectStyle on both dial-creation paths. Only
     * startPushDiyDialog overwrites it, so the AI path uses whatever value was last set.
     */
    public int dialResId = R.drawable.white_normal_1;
    /**
     * Holds either getBinFilePath's synchronous result (blank means a download was started) or the
     * path delivered later in the download-result message.
     */
    public String binPath;

    public static DialDfuManager getInstance() {
        if (instance == null) {
            instance = new DialDfuManager();
        }
        return instance;
    }

    public void saveDialHistory() {
        // Records the dial's picture URL under the current device id, so dialInfo must be non-null
        // here.
        DialHistoryManager.getInstance().addPushShow(BLEController.getInstance().getDeviceId(), dialInfo.getPicUrl());
    }

    /**
     * Delegates to the DialDfuManager in the dial.ctrl package, a different class with the same
     * simple name, to compare the file's MD5 with the one stored on dialInfo. It returns false
     * when no dial is selected.
     */
    public boolean checkBinMd5(String filePath) {
        if (dialInfo != null) {
            return com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager.getInstance().verifyMd5(filePath, dialInfo.getBinMd5());
        } else {
            return false;
        }
    }

    /**
     * Returns 1 while a download, init or send is running and 0 otherwise, so FAIL, FINISH,
     * TIMEOUT and SHOW_DIALOG all count as idle.
     */
    public int isBusy() {
        if (state == TaskState.DOWNLOAD || state == TaskState.INITING || state == TaskState.SENDING)
            return 1;
        return 0;
    }

    public TaskState getState() {
        return state;
    }

    public DialItem getDialInfo() {
        return dialInfo;
    }

    public boolean isDialInHistory() {
        String deviceId = BLEController.getInstance().getDeviceId();
        HashMap pushMap = DialHistoryManager.getInstance().getPushShowList(deviceId);
        // With no dial selected it reports true, as if the dial were already in the history.
        return dialInfo == null ? true : pushMap.get(dialInfo.getPicUrl()) != null;
    }

    public boolean isDiy() {
        return diyMode;
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public boolean isAiEnabled() {
        return aiEnabled;
    }

    /**
     * Entry point for a confirmed send. It does nothing while isBusy returns 1, so repeated START
     * events during a transfer are ignored. The AI and DIY branches arm the 45 s startTimeoutTask
     * themselves, while the plain branch leaves timing to sendDialDfu.
     */
    public void onClick() {
        sendCancelled = false;
        Log.d("dorlebex_dfu", "onClick: " + aiMode + " " + diyMode + " " + state);
        if (isBusy() == 0) {
            if (aiMode) {
                dfuInProgress = true;
                state = TaskState.INITING;
                EventBus.getDefault().post(new StateInfo(state, 0));
                // AI dials are stamped and saved to my watch faces here, at send time, whereas
                // push DIY dials are saved in startPushDiyDialog.
                dialInfo.setTime(System.currentTimeMillis());
                DialHistoryManager.getInstance().saveMyWatchFace(dialInfo);
                // If no INITING report from onDfuStatus re-arms it within 45 s, startTimeoutTask
                // marks the send as FAIL.
                dfuHandler.postDelayed(startTimeoutTask, 45000);
                Log.d("dorlebex_dfu", "onClick:  time out2 45");
                // This runs 1.5 s later on the main looper and reads picFile, picFile2, binUrl and
                // dialResId at that moment, so a start...Dialog call in between changes what gets
                // built.
                dfuHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // 创建表盘并获取bin文件路径
                        DialCreator dialCreator = new DialCreator();
                        dialCreator.selectStyle(getResId(DialDfuManager.this)); // 选择表盘背景图
                        // 使用图片文件直接创建表盘
                        dialCreator.createDialFromFiles(getPicFile(DialDfuManager.this), getPicFile2(DialDfuManager.this),
                                getBinUrl(DialDfuManager.this));

                    }
                }, 1500);
            } else {
                if (diyMode) {
                    state = TaskState.INITING;
                    dfuInProgress = true;
                    EventBus.getDefault().post(new StateInfo(state, 0));
                    dfuHandler.postDelayed(startTimeoutTask, 45000);
                    Log.d("dorlebex_dfu", "onClick:  time out 45");
                    dfuHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 创建表盘并获取bin文件路径
                            DialCreator dialCreator = new DialCreator();
                            dialCreator.selectStyle(getResId(DialDfuManager.this)); // 选择表盘背景图
                            // 使用图片文件直接创建表盘
                            dialCreator.createDialFromEncrypted(getPicFile(DialDfuManager.this), getBinUrl(DialDfuManager.this));
                        }

                    }, 1500);
                } else {
                    // INITING is set first, but sendDialDfu may replace it at once with DOWNLOAD
                    // when no cached bin file exists.
                    state = TaskState.INITING;
                    sendDialDfu(dialInfo);
                }
            }
        }
    }

    /**
     * Posted when decryption fails. Unlike startTimeoutTask, it leaves dfuInProgress and the
     * controller's dial-update flag unchanged.
     */
    public Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            state = TaskState.FAIL;
            EventBus.getDefault().post(new StateInfo(state, 0));
        }
    };


    /**
     * Each INITING report restarts the 45 s watchdog, so a device that keeps reporting init never
     * times out, and any other mode cancels it. The mode and its progress are stored and
     * republished before the mode-specific cleanup runs.
     */
    public void onDfuStatus(DeviceState msg) {
        if (msg.getMode()==TaskState.INITING){
            dfuHandler.removeCallbacks(startTimeoutTask);
            dfuHandler.postDelayed(startTimeoutTask, 45000);
        }else{
            dfuHandler.removeCallbacks(startTimeoutTask);
        }
        state = msg.getMode();
        EventBus.getDefault().post(new StateInfo(state, msg.getProgress()));
        switch (msg.getMode()) {
            // TIMEOUT clears the update flag but skips resetDfuState, which FINISH and FAIL call.
            case TIMEOUT:
                BLEController.getInstance().setDialUpdate(false);
                dfuInProgress = false;
                break;

            case FINISH:
                BLEController.getInstance().setDialUpdate(false);
                dfuInProgress = false;
                resetDfuState();
                break;

            case SENDING:
                state = TaskState.SENDING;
                break;
            case FAIL:
                BLEController.getInstance().setDialUpdate(false);
                dfuInProgress = false;
                resetDfuState();

                break;
        }
    }

    public void resetDfuState() {
        Log.d("dorlebex1", "resetState: ");
        BLEController.getInstance().setDialUpdate(false);
    }

    public int pendingId = -1;

    // 下载超时：首次超时重试一次，再次超时则判定下载失败
    public Runnable downloadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // pendingId is reset on both branches.
            try {
                pendingId = -1;
                if (retryAttempt == 0) {
                    sendDialDfu(dialInfo);
                    // This increment runs after sendDialDfu, which itself sets retryAttempt to 0,
                    // so the count ends at 1 and the next expiry takes the failure branch. Trace:
                    // first expiry sees 0, re-sends and leaves 1; second expiry sees 1 and
                    // publishes DOWNLOAD_FAIL.
                    retryAttempt++;
                } else {
                    state = TaskState.DOWNLOAD_FAIL;
                    EventBus.getDefault().post(new StateInfo(state, 0));
                    pendingId = -1;
                    sendCancelled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The 45 s start watchdog, armed by onClick, by onDfuStatus on INITING and by decrypt success.
     * On expiry it publishes FAIL and clears both the in-progress field and the controller's
     * dial-update flag.
     */
    public Runnable startTimeoutTask = new Runnable() {
        @Override
        public void run() {
            state = TaskState.FAIL;
            BLEController.getInstance().setDialUpdate(false);
            dfuInProgress = false;
            Log.v("dorlebex_dfu", "runStartDfuTimeOut 1 !!");
            EventBus.getDefault().post(new StateInfo(state, 0));
        }
    };

    public int retryAttempt = 0;
    /**
     * Bound to the main looper, so every posted runnable and each download-result message handled
     * below runs on the main thread. sendDialDfu hands it to getBinFilePath as the target for
     * those messages.
     */
    public Handler dfuHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // bin 文件下载结果
            if (msg.what == 1052929) {
                // A failed download only publishes DOWNLOAD_FAIL. It leaves the state field and
                // downloadTimeoutTask untouched, so that timer still fires and retries or fails
                // later.
                if (msg.arg1 == -1) {
                    Log.d("dorlebex_dfu", "handleMessage: fail");
                    EventBus.getDefault().post(new StateInfo(TaskState.DOWNLOAD_FAIL, 0));
                } else {
                    binPath = (String) msg.obj;
                    Log.d("dorlebex_dfu", "handleMessage: download success " + binPath);
                    if (!FormatUtils.isBlank(binPath)) {
                        Log.d("dorlebex_dfu", "handleMessage: download success " + (dialInfo == null));
                        Log.d("dorlebex_dfu", "handleMessage: download success " + checkBinMd5(binPath));
                        // With a dial selected and a matching MD5, sendDialDfu runs again and
                        // re-queries getBinFilePath, and a non-blank path leads to decryption.
                        // Otherwise the state stays DOWNLOAD until downloadTimeoutTask fires.
                        if (dialInfo != null && checkBinMd5(binPath)) {
                            sendDialDfu(dialInfo);
                        }
                    }
                }
            }
        }
    };


    /**
     * Works in two phases. A blank path means a download has begun and its result will arrive at
     * dfuHandler. A non-blank path goes to decryption, whose callback work is posted to dfuHandler
     * so the state changes and timers happen on the main looper.
     */
    public void sendDialDfu(DialItem dial) {
        //下载bin文件
        retryAttempt = 0;
        binPath = com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager.getInstance().getBinFilePath(dial, dfuHandler);
        Log.d("dorlebex_dfu", "sendDFU: *** 2 " + binPath);
        if (FormatUtils.isBlank(binPath)) {
            state = TaskState.DOWNLOAD;
            EventBus.getDefault().post(new StateInfo(state, 0));
            // The 15 s download watchdog, which retries once before giving up.
            dfuHandler.postDelayed(downloadTimeoutTask, 15000);
        } else {
            FileDecryptor.getInstance().decryptCacheAsync(HitFitApplication.getInstance(), binPath, new OnDecryptCallBack() {
                @Override
                public void onCallBack(int mode, String filePath) {
                    if (mode == 1) {
                        dfuHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (sendCancelled) return;
                                // The download phase is over, so the download watchdog is swapped
                                // for the 45 s start watchdog before the controller's dial-update
                                // flag is turned on.
                                dfuHandler.removeCallbacks(downloadTimeoutTask);
                                dfuHandler.postDelayed(startTimeoutTask, 45000);
                                BLEController.getInstance().setDialUpdate(true);
                                sendCancelled = false;
                                // Because this is posted 200 ms later, the INITING state set just
                                // below is published before startBinUpdate runs. A null decrypted
                                // path skips the update but leaves the start watchdog armed.
                                dfuHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.d("dorlebex_dfu", "startDialDFU  " + filePath);
                                        if (filePath != null) {
                                            com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager.getInstance().startBinUpdate(filePath);
                                        }

                                    }
                                }, 200);
                                state = TaskState.INITING;
                                EventBus.getDefault().post(new StateInfo(state, 0));
                            }
                        });

                    } else {
                        Log.d("dorlebex_dfu", "onCallBack: Decrypt error");
                        // FAIL is set on the state field and published on the main thread.
                        dfuHandler.post(failRunnable);
                    }
                }
            }); //解密完成回调 -> startDialDFU
        }

    }


    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    public void setAiEnabled(boolean aiEnabled) {
        this.aiEnabled = aiEnabled;
    }

    public void showDialog() {
        EventBus.getDefault().post(new StateInfo(TaskState.SHOW_DIALOG, 0));
    }

    /**
     * Does nothing for a finishing or destroyed activity. Otherwise it prepares a non-AI DIY dial
     * from a local picture path, saves it to my watch faces and builds picFile, then publishes
     * SHOW_DIALOG. Sending waits for onClick. The diy argument sets pushMode, while diyMode is
     * always set to true here.
     */
    public void startPushDiyDialog(String path, String binUrl, int resId, boolean diy, Activity context) {
        Log.d("TAG", "startWatchPushDIYDialog: ");
        if (context.isFinishing() || context.isDestroyed()) return;
        EventBus.getDefault().post(new Flag(true));
        diyMode = true;
        aiMode = false;
        dialResId = resId;
        dialInfo = new DialItem();

        dialInfo.setPicUrl(path);
        dialInfo.setRawable(resId);
        pushMode = diy;
        dialInfo.setDiy(true);
        dialInfo.setBinUrl(binUrl);
        this.binUrl = binUrl;
        dialInfo.setRawable(resId);
        dialInfo.setTime(System.currentTimeMillis());
        DialHistoryManager.getInstance().saveMyWatchFace(dialInfo);
        picFile = new File(dialInfo.getPicUrl());
        Log.d("TAG", "startWatchPushDIYDialog: " + 1);
        EventBus.getDefault().post(new StateInfo(TaskState.SHOW_DIALOG, 0));
    }

    /**
     * Like the push variant, but takes a second picture and an aiMode flag. resId here is a path
     * string stored through setRawablePath, and dialResId is left unchanged. An exception, such as
     * the NullPointerException that new File throws for a null path2, is logged and leaves the
     * fields set up to that point.
     */
    public void startAiDiyDialog(boolean aiMode, String path1, String path2, String binUrl, String resId, boolean diy, Activity context) {
        try {
            if (context.isFinishing() || context.isDestroyed()) return;
            EventBus.getDefault().post(new Flag(true));
            diyMode = true;
            this.aiMode = aiMode;
            dialInfo = new DialItem();
            dialInfo.setPicUrl(path1);
            dialInfo.setRawablePath(resId);
            pushMode = diy;
            dialInfo.setDiy(true);
            dialInfo.setAI(aiMode);
            dialInfo.setBinUrl(binUrl);
            dialInfo.setPicUrl2(path2);
            this.binUrl = binUrl;
            picFile = new File(dialInfo.getPicUrl());
            picFile2 = new File(dialInfo.getPicUrl2());
            EventBus.getDefault().post(new StateInfo(TaskState.SHOW_DIALOG, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The anonymous runnables in onClick read the current field values through these static
     * accessors when they run.
     */
    public static String getBinUrl(DialDfuManager dialDfuManager) {
        return dialDfuManager.binUrl;
    }

    public static File getPicFile(DialDfuManager dialDfuManager) {
        return dialDfuManager.picFile;
    }

    public static File getPicFile2(DialDfuManager dialDfuManager) {
        return dialDfuManager.picFile2;
    }

    public static int getResId(DialDfuManager dialDfuManager) {
        return dialDfuManager.dialResId;
    }

    /**
     * Prepares a ready-made dial from the given item. Clearing both modes makes onClick take the
     * download path through sendDialDfu.
     */
    public void startDialPreview(DialItem watchBean, Activity context) {
        try {
            if (context.isDestroyed()||context.isFinishing())return;
            EventBus.getDefault().post(new Flag(true));
            diyMode = false;
            aiMode = false;
            dialInfo = watchBean;
            EventBus.getDefault().post(new StateInfo(TaskState.SHOW_DIALOG, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
