/*
 * Checks whether the app can reach the watch and revives the background service when it cannot.
 * Permission and Bluetooth checks give integer states, where 0 means ready and any positive value
 * means something is missing, and checkAndReport turns them into a 1/0 result for the caller.
 * checkService sends a PING over protocols whose source contains "ht" and arms a one-second
 * main-thread timeout; if cancelTimeout does not run first, the main service is restarted.
 * restartApp relaunches the whole app and kills the current process.
 */
package app.ble;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.core.content.ContextCompat;

import app.ble2.BleManager;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import log.BleLogger;
import log.LogType;
import prefs.PreferenceHelper;

public class ConnectCheckManager {
    public static ConnectCheckManager instance;

    /**
     * Lazily creates the single shared instance with a double null check, so only the first
     * callers pay for the lock.
     */
    public static ConnectCheckManager getInstance() {
        if (instance == null) {
            synchronized (ConnectCheckManager.class.getName()) {
                if (instance == null) {
                    instance = new ConnectCheckManager();
                }
            }
        }
        return instance;
    }

    // -------------------- 检测连接 --------------------
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper once the delay set in checkService ends. It is stopped only by
     * cancelTimeout.
     */
    public Runnable timeoutTask = () -> {
        BleLogger.getInstance().debug(LogType.SYNC_DATA,"connect check manager","run service time out");
        // 超时校验失败，重启服务
        HitFitApplication.getInstance().reStartMainService();
    };

    /**
     * Returns 0 only when an adapter exists and is enabled. A device with no adapter and an
     * adapter that is off both return 4.
     */
    public int getBluetoothState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // 设备没有蓝牙
            return 4;
        } else if (adapter.isEnabled()) {
            // 蓝牙打开
            return 0;
        } else {
            // 蓝牙关闭
            return 4;
        }
    }

    /**
     * From Android 12 (S) on, returns 1 if either BLUETOOTH_SCAN or BLUETOOTH_CONNECT is missing,
     * otherwise 0. Older versions need location instead, and the codes add up: GPS off adds 2 and
     * fine location denied adds 3, so both at once give 5.
     */
    public int getPermissionState(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(application, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(application, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // 未授权
                return 1;
            } else {
                // 已授权
                return 0;
            }
        } else {
            LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            int result = 0;

            if (!isGPSEnabled) {
                // 未开启定位服务
                result += 2;
            }

            if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 位置权限未授权
                result += 3;
            }

            return result;
        }
    }

    /**
     * Failures of checkMainService are swallowed so the PING check still runs. Each call posts
     * another copy of timeoutTask, and removeCallbacks in cancelTimeout clears all pending copies
     * at once.
     */
    public void checkService() {
        try {
            HitFitApplication.getInstance().checkMainService();
        } catch (Exception ignore) {}

        String source = BleManager.getInstance().getProtocol().getSource();
        if (source != null && source.contains("ht")) {
            // 协议来源包含ht时，发送PING
            BleManager.getInstance().sendPing();
            // 1秒后未取消则视为超时
            handler.postDelayed(timeoutTask, 1000);
        }
    }

    /**
     * Both checks run, and so does checkService, before the callback fires. A positive permission
     * or Bluetooth state reports 0 (not ready) and only the all-zero case reports 1. A null
     * callback just skips the report.
     */
    public void checkAndReport(Application application, ConnectCallback connectCallback) {
        int permissionState = getPermissionState(application);
        int bluetoothState = getBluetoothState();

        checkService();

        if (connectCallback != null) {
            if(permissionState>0||bluetoothState>0){
                connectCallback.onResult(0,"");
            }else {
                connectCallback.onResult(1,"");
            }

        }
    }

    public void cancelTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Saves the current time under "RESTART_APP" before relaunching. The launch intent's
     * clear-task flags start a fresh task, then the process is killed so nothing of the old one
     * survives.
     */
    public void restartApp(Application application) {
        // 重启APP
        PreferenceHelper.putString(HitFitApplication.getInstance(), "RESTART_APP", System.currentTimeMillis() + "");
        PackageManager packageManager = application.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(application.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Only runs the service and PING check when BLEController reports a live connection.
     */
    public void checkAfterBleConnect() {
        if (BLEController.getInstance().isConnected()) {
            checkService();
        }
    }
}
