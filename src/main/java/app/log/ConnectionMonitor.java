/*
 * Watches Bluetooth connect and scan attempts; when one runs too long, it exports recent logs to a
 * file on a background thread and uploads that file. markConnectStart and markScanStart set the
 * timers, the latter also through checkScanPermission. checkTimeouts compares the timers with the
 * current time and zeroes one that has expired, so it fires once. Each upload path is throttled to
 * one run per ten minutes by its own timestamp. Uploads other than the catch-up type 2 set the
 * stored ERROR_REPORT flag, which onConnectSuccess uses to send one more error upload and then
 * clear.
 */
package app.log;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.ble2.BleManager;
import app.data.DataManager;
import app.profile.DefaultUserFactory;
import app.ui.PrefsUtil;
import log.BleLogger;
import log.FileReadyListener;
import log.LogType;

import java.io.File;

/**
 * 连接监控单例 —— 检测连接/扫描计时是否超时，超时则导出并上传日志
 * <p>
 * - 连接计时超过 3 分钟 → uploadErrorLog(1)
 * - 扫描计时超过 2 分钟 → uploadLog(0)
 */
public class ConnectionMonitor {

    /**
     * A value of 0 means the timer is not running, and checkTimeouts skips it.
     */
    public long connectCheckTime;         // 连接开始时间戳
    public long scanCheckTime;            // 扫描开始时间戳
    public long lastResetTime;            // 上次重置时间戳
    /**
     * Both start at 0, so the first upload of each kind passes the ten-minute throttle.
     */
    public long lastErrorUploadTime;      // 上次错误上传时间戳
    public long lastLogUploadTime;        // 上次日志上传时间戳
    public int scanRetryCount;            // 扫描重试计数
    public int connectTimeoutMinutes = 3; // 连接超时阈值(分钟)
    public int scanTimeoutMinutes = 2;    // 扫描超时阈值(分钟)

    /**
     * Created on the first call and then shared, so all the timers and counters form one
     * process-wide set.
     */
    public static ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor();
        }
        return instance;
    }

    public static ConnectionMonitor instance;

    /** 检测蓝牙是否开启 */
    public final boolean isBluetoothEnabled() {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        return ba != null && ba.isEnabled();
    }

    /** 距上次重置超过 24 小时则重置 */
    public void resetDailyIfNeeded() {
        // The window is 86,400,000 ms. While lastResetTime is still 0, the first call resets.
        // uploadErrorLog also sets lastResetTime, which restarts this window.
        if (Math.abs(lastResetTime - System.currentTimeMillis()) > 24 * 60 * 60 * 1000) {
            BleManager.getInstance().getProtocol().setVolume(0);
            lastResetTime = System.currentTimeMillis();
        }
    }

    /** 检查蓝牙/定位权限，返回 0=全部通过, 1=定位未授权, 3=蓝牙未授权 */
    public int checkPermissions() {
        // On Android 12 (API 31) and later, both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are
        // required, otherwise the result is 3. Earlier versions need only ACCESS_FINE_LOCATION,
        // otherwise the result is 1. The value 2 is never returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return 3;
            } else {
                return 0;
            }
        } else {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /** 检测连接/扫描是否超时，超时则上传日志 */
    public void checkTimeouts() {
        Log.i("examplecorp1", " checkTime  " + this.connectCheckTime + " " + System.currentTimeMillis());
        // With the default 3 minutes the limit is 180,000 ms, and Math.abs makes a clock moved
        // back that far count too. The timer is zeroed even when uploadErrorLog skips the upload
        // because of its throttle or because Bluetooth is off.
        if (this.connectCheckTime != 0L && Math.abs(this.connectCheckTime - System.currentTimeMillis()) > (long)(connectTimeoutMinutes * 60000)) {
            uploadErrorLog(1); // 连接超时
            this.connectCheckTime = 0L;
        }
        // The limit is 2 × 60000 = 120,000 ms. Clearing the timer means one scan causes at most
        // one upload attempt.
        if (this.scanCheckTime != 0L && Math.abs(this.scanCheckTime - System.currentTimeMillis()) > (long)(scanTimeoutMinutes * 60000)) {
            this.scanCheckTime = 0L;
            uploadLog(0); // 扫描超时
        }
    }

    /** 连接成功后触发：若有待处理的错误报告则补传 */
    public void onConnectSuccess() {
        boolean errorReport = PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "ERROR_REPORT", false);
        Log.d("examplecorp1", "connectSuccess: " + errorReport);
        if (errorReport) {
            // Resetting the timestamp to 0 bypasses the ten-minute throttle, so the type 2 upload
            // runs whenever Bluetooth is on. The flag is cleared right after the upload is
            // started.
            this.lastErrorUploadTime = 0L;
            uploadErrorLog(2);
            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "ERROR_REPORT", false);
        }
    }

    /** 超过 2 次扫描重试时检查权限，通过则标记扫描开始，否则记录未授权日志 */
    public void checkScanPermission() {
        // Only every third call checks permissions: calls 1 and 2 just count, and call 3 checks
        // and resets the count to 0 whatever the result.
        int retries = this.scanRetryCount + 1;
        this.scanRetryCount = retries;
        if (retries > 2) {
            int permState = checkPermissions();
            this.scanRetryCount = 0;
            if (permState == 0) {
                markScanStart();
            } else {
                BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", " not authorized ** " + permState);
            }
        }
    }

    /** 标记连接开始 */
    public void markConnectStart() {
        connectCheckTime = System.currentTimeMillis();
    }

    /** 标记扫描开始 */
    public void markScanStart() {
        scanCheckTime = System.currentTimeMillis();
    }

    /**
     * 上传错误报告日志（后台线程）
     *
     * @param logType 1=连接超时上传, 2=连接成功后补传
     */
    public void uploadErrorLog(int logType) {
        // Requires 600,000 ms since the last error upload and Bluetooth switched on. The
        // timestamps are set on the calling thread before the worker starts, so an immediate
        // second call is already throttled.
        if (Math.abs(lastErrorUploadTime - System.currentTimeMillis()) > 10 * 60 * 1000
                && isBluetoothEnabled()) {
            lastErrorUploadTime = System.currentTimeMillis();
            setLastResetTime(System.currentTimeMillis());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String logDir = new File(HitFitApplication.getInstance().getCacheDir(), "HitFit_Pro_Log").getAbsolutePath();
                    UserInfo2 u = DataManager.getInstance().getCurrentUser();
                    // Without a current user, a default user with web id -1 is used instead. This
                    // gives names such as log_-1_1_<millis>.log in a fixed subfolder of the app
                    // cache directory.
                    if (u == null) {
                        u = DefaultUserFactory.createDefaultUser();
                        u.setWebId("-1");
                    }
                    String fileName = "log_" + u.getWebId() + "_" + logType + "_" + System.currentTimeMillis() + ".log";
                    File outFile = new File(logDir, fileName);
                    // 1,536,000 bytes is 1500 × 1024, the same as LogUploader's level 1 cap. When
                    // BleLogger reports the file ready, it goes to the shared CosUploader's report
                    // upload.
                    BleLogger.getInstance().exportLogs(outFile, 1536000L, new FileReadyListener() {
                        @Override
                        public void onFileReady(File file) {
                            Log.d("examplecorp1", "callback: " + file.getAbsolutePath());
                            CosUploader uploader = CosUploader.getInstance();
                            uploader.uploadReport(file.getName(), file.getAbsolutePath(), HitFitApplication.getInstance());
                        }
                    });
                    // Type 1 sets ERROR_REPORT so that the next onConnectSuccess sends a type 2
                    // upload, and type 2 never sets it. This runs as soon as exportLogs returns,
                    // not after the upload.
                    if (logType != 2) {
                        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "ERROR_REPORT", true);
                    }
                }
            }).start();
        }
    }

    /**
     * 导出并上传日志（后台线程）
     *
     * @param logType 0=扫描超时触发
     */
    public void uploadLog(int logType) {
        if (Math.abs(lastLogUploadTime - System.currentTimeMillis()) > 10 * 60 * 1000) {
            lastLogUploadTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String logDir = new File(HitFitApplication.getInstance().getCacheDir(), "HitFit_Pro_Log").getAbsolutePath();
                    UserInfo2 u = DataManager.getInstance().getCurrentUser();
                    if (u == null) {
                        u = DefaultUserFactory.createDefaultUser();
                        u.setWebId("-1");
                    }
                    String fileName = "log_" + u.getWebId() + "_" + logType + "_" + System.currentTimeMillis() + ".log";
                    File outFile = new File(logDir, fileName);
                    BleLogger.getInstance().exportLogs(outFile, 1536000L, new FileReadyListener() {
                        @Override
                        public void onFileReady(File file) {
                            // Each upload uses a new CosUploader whose callback only logs the URL.
                            // No follow-up report is sent, unlike the LogUploader path.
                            CosUploader uploader = new CosUploader();
                            uploader.uploadSdkLog2(file.getName(), file.getAbsolutePath(), HitFitApplication.getInstance());
                            uploader.setCallback(new UploadCallback() {
                                @Override
                                public void onUploadSuccess(String url) {
                                    Log.d("TAG", "onUploadCallBackSuccess: " + url);
                                }

                                @Override
                                public void onUploadFail(String error) {
                                }
                            });
                        }
                    });
                    // checkTimeouts passes 0, so a scan timeout also sets ERROR_REPORT and leads
                    // to a catch-up upload on the next successful connection.
                    if (logType != 2) {
                        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "ERROR_REPORT", true);
                    }
                }
            }).start();
        }
    }

    public void setLastResetTime(long time) {
        lastResetTime = time;
    }
}
