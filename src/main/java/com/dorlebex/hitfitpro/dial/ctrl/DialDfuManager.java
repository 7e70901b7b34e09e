/*
 * Drives firmware and watch-face transfers to the connected watch through one DfuManager and
 * reports their course as DeviceState events on EventBus. Each start method records the mode, bin
 * path and device type in fields, attaches listener callbacks through initManager, then starts the
 * transfer 2500 ms later on the main looper. Listener errors restart the same transfer from those
 * fields up to three times before handleError reports failure. The helpers fetch bin and skin
 * files into app storage and accept a cached file only when the MD5 of its decrypted content
 * matches the expected value.
 */
package com.dorlebex.hitfitpro.dial.ctrl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.ble.callback.DeviceState;
import app.ble.callback.DfuSuccessMessage;
import app.crypto.CryptoUtil;
import download.BinDownloader;
import app.dfu.DfuManager;
import app.dfu.DfuProgressListener2;
import org.greenrobot.eventbus.EventBus;
import log.BleLogger;
import log.LogType;
import app.log.LogUploader;
import app.prefs.PrefKeys;
import app.state.TaskState;
import app.ui.PrefsUtil;

import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.SyncFlag;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.DialItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;

public class DialDfuManager {

    public static DialDfuManager instance;
    public String binPath;
    public Byte deviceType;
    public DfuManager dfuController;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 0 selects startFirmwareDfu and 1 selects startDialDfu when onError restarts a transfer.
     */
    public int updateMode = 0;
    /**
     * Counts restarts since the last start call; each start method resets it to 0.
     */
    public int errorCount = 0;

    public static DialDfuManager getInstance() {
        if (instance == null) {
            instance = new DialDfuManager();
            Log.d("appco_dfu", "create DialDFUManager: ");
        }
        return instance;
    }

    /**
     * Watch-face transfer for an explicit device type; the delayed task reads the fields when it
     * runs, so a second call within 2500 ms makes both tasks send the later file.
     */
    public void startDfuWithType(String binPath, Byte deviceType) {
        // Calls setAiEnabled(false) on the same-named manager in the service package before the
        // transfer begins.
        com.dorlebex.hitfitpro.main.service.DialDfuManager.getInstance().setAiEnabled(false);
        errorCount = 0;
        updateMode = 1;
        this.binPath = binPath;
        this.deviceType = deviceType;
        initManager();
        SyncFlag.getInstance().setEnabled(true);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dfuController.startDialDfu(HitFitApplication.getInstance(), DialDfuManager.this.binPath, DialDfuManager.this.deviceType);
            }
        }, 2500);

    }

    /**
     * Firmware transfer of the file at binPath; mode 0 makes error restarts use startFirmwareDfu.
     */
    public void startDfuByPath(String binPath) {
        com.dorlebex.hitfitpro.main.service.DialDfuManager.getInstance().setAiEnabled(false);
        errorCount = 0;
        updateMode = 0;
        initManager();
        SyncFlag.getInstance().setEnabled(true);
        this.binPath = binPath;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dfuController.startFirmwareDfu(HitFitApplication.getInstance(), DialDfuManager.this.binPath);
            }
        }, 2500);

    }

    /**
     * Produces two lowercase hex digits per byte, high nibble first, and returns null for a null
     * or empty array. For byte -91 (0xA5), -91 >> 4 is -6 and masking with 0xf gives a, while -91
     * & 0xf gives 5, so the pair is "a5".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {

            for (int i = 0; i < bytes.length; i++) {
                sb.append(Integer.toHexString(bytes[i] >> 4 & 0xf));
                sb.append(Integer.toHexString(bytes[i] & 0xf));
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Downloads from getBaseUrl2() plus the item's bin URL on a new thread, leaving progress and
     * completion messages to BinDownloader and the given handler.
     */
    public final void downloadFile(DialItem item, Handler handler, File destFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("appco_dial", "run: downfile ");
                    BinDownloader.download(WatchFaceCtrl.getInstance().getBaseUrl2() + item.getBinUrl(), destFile.getAbsolutePath(), handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown download error reaches the caller only as this message, with what
                    // 1052929 and arg1 -1.
                    Message msg = Message.obtain();
                    msg.what = 1052929;
                    msg.arg1 = -1;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * Returns the text after the last slash, so "a/b/face.bin" gives "face.bin"; split drops
     * trailing empty strings, so "a/b/" gives "b", and a URL with no slash is returned whole.
     */
    public String getFileName(String url) {
        String[] urls = url.split("/");
        return urls[urls.length - 1];
    }


    /**
     * Returns the cached path under files/dailM1 only when its MD5 check passes. Otherwise a
     * download into the same path starts and the result is "" if a failing cached file was deleted
     * first, or null if none existed, so the caller must wait for the handler.
     */
    public String getBinFilePath(DialItem item, Handler handler) {
        String fileName = getFileName(item.getBinUrl());
        File dir = new File(HitFitApplication.getInstance().getFilesDir(), "dailM1");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File destFile = new File(dir, fileName);
        Log.d("devtag", "getFilePath: " + WatchFaceCtrl.getInstance().getBaseUrl2() + item.getBinUrl());
        if (destFile.exists()) {
            //计算md5值
            boolean isMatch = DialDfuManager.getInstance().verifyMd5(destFile.getAbsolutePath(), item.getBinMd5());
            if (isMatch) {
                return destFile.getAbsolutePath();
            } else {
                destFile.delete();
                downloadFile(item, handler, destFile);
                return "";
            }
        } else {
            Log.d("appco_dial", "run: " + destFile.exists());
            downloadFile(item, handler, destFile);
        }

        return null;
    }

    /**
     * Same cache check for skins under cacheDir/gameSkin, but an empty file also counts as
     * missing. Returns "fail" when downloading is not allowed, null once a background download has
     * started, and the path when the cached file is valid.
     */
    public String getSkinFilePath(String url, String md5, Handler handler, boolean canAllDownload) {
        String fileName = getFileName(url);
        File dir = new File(HitFitApplication.getInstance().getCacheDir(), "gameSkin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File destFile = new File(dir, fileName);
        if (!destFile.exists() || destFile.length() <= 0
                || !verifyMd5(destFile.getAbsolutePath(), md5)) {
            if (canAllDownload) {
                Log.d("appco_dial", "run: " + destFile.exists());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Failures here are only printed; the handler gets no error message.
                            BinDownloader.download(url, destFile.getAbsolutePath(), handler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                return "fail";
            }

            return null;
        }
        return destFile.getAbsolutePath();
    }

    /**
     * Creates the controller once and keeps it across release calls, then reattaches state
     * observation and a fresh listener. Each start method and each error restart calls this first.
     */
    public void initManager() {
        Log.d("appco_dfu", "initManager: ");
        if (dfuController == null) {
            dfuController = new DfuManager();
        }
        dfuController.observeState();
        dfuController.setListener(new DfuProgressListener2() {
            @Override
            public void onStep(int state) {
                handleStateChanged(state, false);
            }

            @Override
            public void onProgress(int progress) {
                handleProgress(progress);
            }

            @Override
            public void onError(int error, int type) {
                // With errorCount starting at 0, errors one to three each bump it and restart; the
                // fourth error sees 3 and is reported, so three restarts in total.
                Log.d("appco_dfu", "onError count: " + errorCount);
                // Retry the transfer a few times before reporting the error
                if (errorCount > 2) {
                    handleError(error, type);
                } else {
                    errorCount++;
                    if (dfuController != null) {
                        // The old transfer is released before the 3500 ms pause; initManager then
                        // reuses the same controller object.
                        dfuController.release();
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initManager();
                            if (updateMode == 0) {
                                dfuController.startFirmwareDfu(HitFitApplication.getInstance(), binPath);
                            } else if (updateMode == 1) {
                                dfuController.startDialDfu(HitFitApplication.getInstance(), binPath, deviceType);
                            }
                        }
                    }, 3500);
                }

            }

            @Override
            public void onSuccess() {
                handleSuccess();
            }
        });
    }

    /**
     * Error 2 with type 2 posts FAIL with progress 2 and neither uploads logs nor releases the
     * controller; any other pair posts FAIL with 0, calls uploadInBackground and releases.
     */
    public void handleError(int error, int type) {
        BleLogger.getInstance().debug(LogType.SYNC_DATA, "onError: ", error + " " + type);
        Log.d("appco_dfu", "onError: " + error + " " + type);
        if (error == 2 && type == 2) {
            sendStatus(TaskState.FAIL, 2);
        } else {
            sendStatus(TaskState.FAIL, 0);
            new LogUploader()
                    .uploadInBackground(HitFitApplication.getInstance(),
                            2, 0);
            if (dfuController != null) {
                dfuController.release();
            }
        }
    }

    /**
     * Negative progress is posted as FAIL with 100, positive as SENDING with its value, and 0
     * posts nothing.
     */
    public void handleProgress(int progress) {
        Log.d("appco_dfu", "onProgressChanged: " + progress);
        if (progress < 0) {
            sendStatus(TaskState.FAIL, 100);
        } else {
            if (progress > 0) {
                sendStatus(TaskState.SENDING, progress);
            }
        }
    }

    /**
     * Every step change, whatever its value, posts INITING with progress 0; the state itself is
     * only logged.
     */
    public void handleStateChanged(int state, boolean hasErr) {
        BleLogger.getInstance().debug(LogType.SYNC_DATA, "onStateChanged: ", state + " " + hasErr);
        Log.d("appco_dfu", "onStateChanged: " + state + " " + hasErr);
        sendStatus(TaskState.INITING, 0);

    }

    /**
     * Posts FINISH at 100, then a DfuSuccessMessage of type 1, before releasing the controller.
     */
    public void handleSuccess() {
        Log.d("appco_dfu", "onSuccess:");
        BleLogger.getInstance().debug(LogType.SYNC_DATA, "onSuccess: ", "");
        sendStatus(TaskState.FINISH, 100);
        DfuSuccessMessage successMessage = new DfuSuccessMessage();
        successMessage.setMsgType(1);
        EventBus.getDefault().post(successMessage);
        if (dfuController != null) {
            dfuController.release();
        }
    }

    public final void sendStatus(TaskState mode, int progress) {
        DeviceState msg = new DeviceState();
        msg.setProgress(progress);
        msg.setMode(mode);
        EventBus.getDefault().post(msg);
    }

    /**
     * Watch-face transfer whose device type is resolved inside the delayed task, 2500 ms after the
     * call.
     */
    public void startBinUpdate(final String filePath) {
        com.dorlebex.hitfitpro.main.service.DialDfuManager.getInstance().setAiEnabled(false);
        updateMode = 1;
        errorCount = 0;
        initManager();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Type stays 0 unless the watch is busy and a stored type list exists; the stored
                // position then indexes that list.
                Byte type = 0;
                // A busy watch takes the type stored for the saved push position
                if (BLEController.getInstance().isWatchBusy()) {
                    List<Byte> types = (List<Byte>) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
                    if (types != null && types.size() > 0) {
                        int position = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.pushWatchPosition, 0);
                        type = types.get(position);

                    }
                }
                // Fields are set here rather than at call time, so error restarts reuse the
                // resolved type.
                SyncFlag.getInstance().setEnabled(true);
                binPath = filePath;
                deviceType = type;
                dfuController.startDialDfu(HitFitApplication.getInstance(), binPath, deviceType);
            }
        }, 2500);

    }

    /**
     * Reads the file into an array sized by its length, passes it through CryptoUtil.aesCbcDecrypt
     * with the key from CryptoUtil.getKey(), and compares the MD5 hex of the result with md5
     * ignoring case. Any exception, such as a missing file or a null md5, yields false.
     */
    public boolean verifyMd5(String filePath, String md5) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File file = new File(filePath);
            InputStream inputStream = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            inputStream.read(bytes);
            byte[] dataBytes = CryptoUtil.aesCbcDecrypt(CryptoUtil.getKey().getBytes("UTF-8"), bytes);
            digest.update(dataBytes);
            String hexString = bytesToHex(digest.digest());
            if (hexString.toLowerCase().equals(md5.toLowerCase())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


}
