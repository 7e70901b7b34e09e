/*
 * Shows a connection-help screen where the user can turn Bluetooth on or off, restart the app, fix
 * location access or open feedback. onResume re-reads location permission and GPS state and, while
 * Bluetooth is off, asks once to enable it; onStop marks the screen as stopped. Turning Bluetooth
 * off schedules bluetoothCheckTask on the inherited handler. The task keeps polling while the
 * screen is in the background and Bluetooth is still on, and asks to enable Bluetooth once the
 * screen is back in front with Bluetooth off. The activityStopped and locationState fields carry
 * state between these callbacks and the click handler.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ble.ConnectCheckManager;
import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;

import log.BleLogger;
import log.LogType;

import prefs.PreferenceHelper;

import skin.support.content.res.SkinCompatResources;

/**
 * 连接帮助界面
 */
public class ConnectHelpActivity extends BaseActivity implements View.OnClickListener {
    public TextView bluetoothButton,closeBluetoothButton,proceedView,restartAppButton,locationSettingButton,titleView,tipText,textTitle;
    public ImageView backIcon;
    public View dividerLine;
    /**
     * True between onStop and the next onResume; bluetoothCheckTask uses it to choose between
     * polling again and asking for Bluetooth.
     */
    public boolean activityStopped;
    /**
     * 0 means the permission is granted and GPS is on, 1 means fine location permission is
     * missing, and 2 means the GPS provider is off; the location button reads it to choose which
     * screen to open.
     */
    public int locationState;
    /**
     * Set once the enable request has been shown while Bluetooth is off, so a declined request
     * is not shown again on every resume.
     */
    private boolean enableRequestShown;

    /**
     * Returns false without touching the adapter when the device has none or, on Android 12 and
     * later, BLUETOOTH_CONNECT is not granted; otherwise it returns the adapter's disable result.
     */
    public boolean closeBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
            return false;
        }

        return  bluetoothAdapter.disable();
    }

    /**
     * A device with no Bluetooth adapter counts as disabled, so callers treat it as Bluetooth
     * being off.
     */
    public boolean isBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }



    /**
     * 更新定位权限状态
     */
    public final void refreshLocationStatus() {
        // Reset first so a state from an earlier resume does not linger once both checks pass.
        locationState = 0;

        int permissionState = ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            locationState = 1;
        }
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps) {
            BleLogger.getInstance().debug(LogType.CONNECT, "ScanActivity", " gps no open ");
            // The GPS check runs after the permission check, so when both fail the state is 2. For
            // example, with permission denied and GPS off the state is 2, and the button opens
            // location source settings rather than the permission flow.
            locationState = 2;
        }
        // The location button is shown only while one of the checks failed.
        if (locationState != 0) {
            locationSettingButton.setVisibility(View.VISIBLE);
        } else {
            locationSettingButton.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }else if (v.getId() == R.id.tv_btn_save_1){
            try {
                // On Android 12 and later the enable request is sent only when BLUETOOTH_CONNECT
                // is granted; without it the tap does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        BleLogger.getInstance().debug(LogType.CONNECT, "action_ConnectHelpAct", "onclick BLE restart");
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(intent);
                    }
                } else {
                    BleLogger.getInstance().debug(LogType.CONNECT, "action_ConnectHelpAct", "onclick BLE restart");
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception thrown while starting the request is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }else if (v.getId() == R.id.tv_btn_save_4){
            // On Android 13 and later a tip dialog is shown instead of the app turning Bluetooth
            // off itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                CommonDialogManager.getInstance().showMessageDialog(this,getString(R.string.dialog_closeBLETip));
            } else {
                if (!activityStopped) {
                    closeBluetoothEnable();
                    // Removing first keeps a single pending check even after repeated taps; the
                    // 2000 ms delay gives the adapter time to switch off before bluetoothCheckTask
                    // looks at it.
                    handler.removeCallbacks(bluetoothCheckTask);
                    handler.postDelayed(bluetoothCheckTask, 2000);
                }
            }
        }else if (v.getId() == R.id.tv_btn_save_5){
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ConnectHelpAct", "onclick app restart");
            ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
        }else if (v.getId() == R.id.tv_proceed){
            startActivity(new Intent(this, FeedBackActivity.class));
        }else if (v.getId() == R.id.tv_location_setting){
            if (locationState == 1) {
                // The stored flag decides between the system permission dialog and the app details
                // settings page, where a refused permission can still be granted.
                boolean denied = PreferenceHelper.getBoolean(this, "LOCAL_PERMISSION_REJECT", false);
                if (denied) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    /**
                     * 定位权限弹窗
                     */
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                }
            } else {
                // Reached when GPS is off (state 2); the status is re-read in onResume when the
                // user returns.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }
    }
    /**
     * First runs 2000 ms after the close-Bluetooth tap. If the screen is stopped and Bluetooth is
     * on, it reschedules itself every 1500 ms. If the screen is in front and Bluetooth is off, it
     * asks to enable Bluetooth. In the other two cases the polling ends.
     */
    public Runnable bluetoothCheckTask = new Runnable() {
        public void run() {
            if (activityStopped && isBluetoothEnable()) {
                // 页面在后台且蓝牙仍开启时，继续定时检查
                handler.removeCallbacks(bluetoothCheckTask);
                handler.postDelayed(bluetoothCheckTask, 1500);
            }
            // 页面切回前台，蓝牙处于关闭状态，弹出开启蓝牙弹窗
            if (!activityStopped && !isBluetoothEnable()) {
                // Without BLUETOOTH_CONNECT on Android 12 and later, the task ends here and is not
                // rescheduled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(ConnectHelpActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_help_connect);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        proceedView = (TextView) findViewByIds(R.id.tv_proceed);
        textTitle = (TextView) findViewByIds(R.id.tv_text_title);
        tipText = (TextView) findViewByIds(R.id.tv_text1_tip);
        dividerLine = findViewByIds(R.id.line1);
        bluetoothButton = (TextView) findViewByIds(R.id.tv_btn_save_1);
        closeBluetoothButton = (TextView) findViewByIds(R.id.tv_btn_save_4);
        restartAppButton = (TextView) findViewByIds(R.id.tv_btn_save_5);
        locationSettingButton = (TextView) findViewByIds(R.id.tv_location_setting);
        titleView.setText(R.string.connectHelp_noConnectedTitle);
        // Draws the feedback button with a 22 dp corner radius, filled with the current skin's
        // theme colour.
        proceedView.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 22f), 0, 0, SkinCompatResources.getColor(this,R.color.theme_color)));
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        // All clickable views share onClick, which dispatches on view id.
        backIcon.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        closeBluetoothButton.setOnClickListener(this);
        proceedView.setOnClickListener(this);
        locationSettingButton.setOnClickListener(this);
        restartAppButton.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Location state is refreshed on every return so that settings changed elsewhere show at
        // once.
        refreshLocationStatus();
        activityStopped = false;
        // Drops a check left pending from the close-Bluetooth tap, since the code below now
        // handles Bluetooth being off.
        handler.removeCallbacks(bluetoothCheckTask);
        if (!isBluetoothEnable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Returning here leaves the enable button's visibility as it was.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                    return;
            }
            // Only the first resume with Bluetooth off sends the request; if the user declines,
            // later resumes just show the enable button.
            if (!enableRequestShown) {
                enableRequestShown = true;
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(intent);
            }
            bluetoothButton.setVisibility(View.VISIBLE);
        } else {
            // Clearing the flag once Bluetooth is on lets the request show again the next time
            // Bluetooth is found off.
            enableRequestShown = false;
            bluetoothButton.setVisibility(View.GONE);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Tells a pending bluetoothCheckTask to keep polling instead of asking to enable
        // Bluetooth.
        activityStopped = true;
    }
}
