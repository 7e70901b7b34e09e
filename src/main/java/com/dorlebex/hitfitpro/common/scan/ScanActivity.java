/*
 * Runs the band-pairing screen. It starts a Bluetooth scan filtered by names from the cached
 * device config, collects each named device once and shows either the first find in a card or the
 * full list. Picking a device first checks that it is not already bound to the stored user. It
 * then either asks to connect or, when opened with from=family, asks to bind the band to a member.
 * A connect resets the protocol and, 3 seconds later, fills the shared BleCommand with the user's
 * profile; statuses observed from the controller then lead to onConnected, a timeout dialog or an
 * error dialog, and a shared handler drives the timed rescans and Bluetooth polling.
 */
package com.dorlebex.hitfitpro.common.scan;

import app.util.AnimationFactory;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.features.Features1Activity;
import com.dorlebex.hitfitpro.skin.SkinManager;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.dorlebex.http.utils.ble.entity.BleConfigData;
import com.dorlebex.http.utils.ble.entity.BleConfigResponse;
import com.dorlebex.http.utils.ble.entity.BleDeviceEntity;
import com.dorlebex.http.utils.ble.entity.BleDeviceItem;
import com.dorlebex.http.utils.report.ReportHttpUtils;
import com.dorlebex.http.utils.skin.entity.SkinResponse;
import com.dorlebex.ble.entity.cmd.DeviceCommand;

import com.google.gson.Gson;

import app.analytics2.AnalyticsEvents;
import app.ble2.BleManager;
import app.bluetooth2.ScanManager;
import app.data.DataManager;
import app.dialog.CustomDialog;
import app.home.HomeCardBuilder;
import app.home.PermissionHelper;
import log.BleLogger;
import log.LogType;
import app.log.ConnectionMonitor;
import app.log.LogUploader;
import app.sleep.listener.SkinCallback;
import app.test.config.TestConfig;
import app.ui.PrefsUtil;
import bluetooth.callback.DeviceFoundListener;
import solvino.GameConfigUploader;
import chip.AdApi;
import manager.DeviceManager;
import device.BleScanner;
import device.DeviceHistoryStore;
import device.ScanDevice;
import device.ScanResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

/**
 * The activity is at once the scan listener, the click handler, the scan-result callback and the
 * list-row callback, so found devices, filtered lists and taps all land on methods of this one
 * instance and share its fields.
 */
public class ScanActivity extends BaseActivity implements DeviceFoundListener, View.OnClickListener, ScanResultCallback, DeviceListAdapter.OnDeviceClickListener {


    public TextView refreshText;
    public Dialog checkMemberDialog;
    public Dialog familyDialog;
    public ConstraintLayout refreshLayout;
    public TextView noDeviceText;
    public TextView noDeviceTopText;
    public ImageView backButton;
    public TextView skipText;
    public ConstraintLayout moreLayout;
    public ConstraintLayout firstDeviceLayout;
    public TextView deviceNameText;
    public TextView deviceMacText;
    public ListView deviceList;
    public GifImageView gifView;
    public BleScanner bleScanner;
    public DeviceListAdapter deviceAdapter;
    /**
     * Devices currently shown. onCallBack replaces it wholesale and refreshScanList empties it; it
     * also backs deviceAdapter, so every change here must be followed by notifyDataSetChanged.
     */
    public List devices = new ArrayList();
    /**
     * Read from the intent extra "flag"; when true the skip link is visible and opens
     * MainActivity, otherwise tapping skip just finishes this page.
     */
    public boolean fromSkip = false;//是否跳过，默认false
    /**
     * Taken from the intent extra "member"; the family flow binds the picked device to it, and
     * reconnectFamilyDevice writes it to CURRENT_MEMBER_USER_ID, storing null as an empty string.
     */
    public String memberId;//绑定到会员的设备
    /**
     * Captured in onCreate, so exitOnFamilyFail can put this user back as CURRENT_MEMBER_USER_ID
     * after a failed member reconnect.
     */
    public String currentUserId;//当前用户id

    /**
     * Set only by reconnectFamilyDevice; while true, the timeout and error statuses close the page
     * through exitOnFamilyFail instead of showing the retry, help or error dialogs.
     */
    public boolean reconnectByFamily = false;//自动连接家庭成员的手环

    /**
     * The BleManager data handler that owns the live scan; onCreate registers this activity with
     * it and onDestroy unregisters it.
     */
    public ScanManager connectManager;
    /**
     * The device shown in the single-result card. onCallBack sets it once from the first result,
     * and a refresh that clears the list does not reset it.
     */
    public ScanDevice firstDevice;
    /**
     * The device the user picked, or the one rebuilt from the stored device during a family
     * reconnect; connectDevice renames it, and the delayed connect and onConnected both read it
     * later.
     */
    public ScanDevice selectedDevice;
    public Dialog connectTipDialog;
    /**
     * The intent extra "from"; the value "family" routes taps to the member-binding dialog and
     * keeps onCreate from calling reconnectAndInit.
     */
    public String fromSource;
    /**
     * Counts connect attempts started from the tip dialog or the first-device card.
     * connectRunTimeOut shows the retry dialog while it is 0 and the help dialog from 1 up; for
     * example, one tap on Connect makes it 1, so the first timeout after that shows help.
     */
    public int retryCount = 0;

    /**
     * Keys of the form name--address for every device already handed to bleScanner, so repeated
     * advertisements of one device are added once; refreshScanList clears it so a rescan can
     * report them again.
     */
    public List foundDeviceKeys = new ArrayList();


    /**
     * Time of onCreate in milliseconds; the status observer compares each status against it.
     */
    public long startTime2;


    /**
     * False from the start of loadSkinConfig until the skin callback succeeds; a connected status
     * checks it to decide between onConnected now and the delayed loadDeviceRunnable.
     */
    public boolean skinLoaded;


    /**
     * Fallback for a connected status that arrives before the skin has loaded: onElegant posts it
     * 3 seconds later, and it then calls onConnected whether or not the skin has arrived by then.
     */
    public Runnable loadDeviceRunnable = new Runnable() {
        @Override
        public void run() {
            onConnected();
        }
    };

    /**
     * Clears the pending flag first so onResume does not route a second time.
     * FIRST_CONNECT_SUCCESS defaults to true, so the first time through it and FIRST_INTO_MAIN are
     * set to false and RunBackgroundActivity opens with request 1010; onActivityResult then opens
     * MainActivity. On later passes MainActivity opens directly and this page finishes.
     */
    public final void goToMainOrRunBackground() {
        showModulesPending = false;
        boolean connected = PrefsUtil.getBoolean2(this, "FIRST_CONNECT_SUCCESS", true);
        if (connected) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "connected ");
            PrefsUtil.putBoolean2(this, "FIRST_CONNECT_SUCCESS", false);
            PrefsUtil.putBoolean2(this, "FIRST_INTO_MAIN", false);
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "go run back ");
            startActivityForResult(new Intent(this, RunBackgroundActivity.class), 1010);
        } else {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "go main ");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Does nothing while Bluetooth is on. Otherwise it closes any open common dialog and shows an
     * enable prompt. On confirm, the system enable request is sent only below Android 12 or when
     * BLUETOOTH_CONNECT is granted, and in that case polling starts so the scan refreshes once the
     * adapter turns on.
     */
    public void ensureBluetoothEnabled() {
        if (!isBluetoothEnable()) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", " ble no open ");
            CommonDialogManager.getInstance().dismissAll();
            CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.scan_blueToothClose), getString(R.string.scan_later), getString(R.string.scan_ok));
            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    CommonDialogManager.getInstance().dismissAll();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(ScanActivity.this, android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(intent);
                        // The enable screen is started without a result, so the adapter state is
                        // polled every 6 seconds instead of being read from a callback.
                        scheduleBluetoothCheck();
                    }
                }

                // Cancel only closes the dialog; onResume calls this method again, so the prompt
                // comes back while Bluetooth stays off.
                @Override
                public void onCancel() {
                    CommonDialogManager.getInstance().dismissAll();


                }
            });
        }


    }

    /**
     * Returns false on hardware with no adapter, where getDefaultAdapter returns null, and
     * otherwise the adapter's enabled state.
     */
    public boolean isBluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {//获取手机本地的蓝牙适配器
            return false;
        } else {
            return bluetoothAdapter.isEnabled();
        }
    }

    /**
     * Returns true unless a device in the stored user's list has a non-blank id equal to deviceId;
     * a null list counts as not bound. Every tap path calls this before selecting or connecting.
     */
    public final boolean isDeviceNotBound(String deviceName, String deviceId) {
        String userId = DataManager.getInstance().getStoredUserId();
        List deviceList = DataManager.getInstance().getDevicesForUser(userId);
        if (deviceList != null) {
            // a device already bound to this account can't be connected again
            for (DeviceInfo2 deviceInfo : (List<DeviceInfo2>) deviceList) {
                if (!FormatUtils.isBlank(deviceInfo.getDeviceId()) && deviceInfo.getDeviceId().equals(deviceId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Set when the features page is opened after a first connection; when the user comes back,
     * onResume sees it and finishes the routing through goToMainOrRunBackground.
     */
    public boolean showModulesPending = false;

    /**
     * Restarts the scan with a fresh name filter from the cached config; refreshScanList posts it
     * with a delay, so the stopScan issued there runs first.
     */
    public Runnable refreshRunnable = new Runnable() {
        public void run() {
            connectManager.setFilterKeywords(fetchDeviceList());
            connectManager.startScan(ScanActivity.this);
        }
    };

    /**
     * Removing before posting keeps at most one poll pending, so repeated confirms do not stack
     * parallel checks.
     */
    public void scheduleBluetoothCheck() {
        handler.removeCallbacks(bluetoothCheckRunnable);
        handler.postDelayed(bluetoothCheckRunnable, 6000);
    }


    /**
     * Polls every 6 seconds until Bluetooth is on, then triggers the refresh layout's click
     * handler, which runs refreshScanList through onClick. Each failed check re-arms the poll.
     */
    public Runnable bluetoothCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isBluetoothEnable()) {
                refreshLayout.performClick();
                Log.d("zentrix0925bto", "refresh p");
            } else {
                scheduleBluetoothCheck();
            }

        }
    };


    /**
     * For an id not yet in DeviceHistoryStore, it resets the controller's connection state and
     * clears the stored DIAL_SHOP_LIST4 entry. It then records the id, so a later connect to the
     * same device finds it recorded and skips both steps.
     */
    public final void bindDeviceToMember(String deviceId) {
        if (!new DeviceHistoryStore().isRecorded(deviceId)) {
            BLEController.getInstance().resetConnectionState();
            PrefsUtil.putString2(HitFitApplication.getInstance(), "DIAL_SHOP_LIST4", null);
        }
        new DeviceHistoryStore().recordSelection(deviceId);
    }


    /**
     * Shows the connect-fail dialog with help and cancel options. Each callback path that reports
     * a checked option stores today's date under CONNECT_ERROR_TIME, and the secondary path also
     * opens ConnectHelpActivity with flag 0.
     */
    public final void showConnectError() {
        BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "connectError show  ");
        CommonDialogManager.getInstance().showConnectFailDialog(this, getString(R.string.dialog_connectFailTitle), getString(R.string.dialog_connectFailTips), getString(R.string.dialog_help), getString(R.string.dialog_cancel), 220);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onOptionSelected(boolean isHeightInFt) {
                if (isHeightInFt) {
                    PrefsUtil.putString2(ScanActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                }
            }

            @Override
            public void onSecondaryChanged(boolean isChecked) {
                Intent intent = new Intent(ScanActivity.this, ConnectHelpActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                if (isChecked) {
                    PrefsUtil.putString2(ScanActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                }
            }

            @Override
            public void onSelectChanged(boolean isChecked) {
                if (isChecked) {
                    PrefsUtil.putString2(ScanActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                }
            }
        });
    }


    /**
     * Runs when a family reconnect fails: it resets the protocol, puts the user captured in
     * onCreate back as CURRENT_MEMBER_USER_ID and returns result 1 to the caller before finishing.
     */
    public final void exitOnFamilyFail() {
        BleManager.getInstance().getProtocol().resetProtocol();
        Log.d("tarvo", "connectFamilyDeviceFail: ** ");
        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", currentUserId);
        setResult(1);
        finish();
    }


    /**
     * Works in two phases. At once, it sets DeviceManager's current device to null, syncs the
     * watch-face layout, checks for DIY updates, uploads the game config, logs success and shows a
     * toast. 500 ms later on the main looper, it sets topics and theme, starts battery handling,
     * closes the loading dialog, binds and saves the selected device, refreshes dial data, fetches
     * the ad config and routes onward.
     */
    public final void onConnected() {
        Log.d("tarvo", "run:   connected ***** 3 ");
        BleLogger.getInstance().debug(LogType.CONNECT, "ScanActivity", " onElegant  connected ");
        DeviceManager.getInstance().setCurrentDevice(null);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                HitFitApplication.getInstance().setFirebaseTopic();
                SkinStyleManager.getInstance().applyFirstLaunchTheme(ScanActivity.this);

                BLEController.getInstance().startBatteryManager();
                dismissLoadDialog();
                BLEController.getInstance().refreshBattery();
                // When no device was picked on this page, nothing is bound or written to history,
                // but the rest of the connect handling still runs.
                if (selectedDevice != null) {
                    bindDeviceToMember(selectedDevice.getAddress());
                    DeviceHistoryStore.getInstance().saveDeviceInfo(selectedDevice.getName(), selectedDevice.getAddress());
                }
                // after the bind, which drops the catalogue of a band bound for the first time
                WatchFaceCtrl.getInstance().refreshDialData(null);
                getAd();
                HitFitApplication.getInstance().setBandDevice(true);
                // Features1Activity opens only while SHOW_MODULES, which defaults to true, is
                // still set and the controller reports device id 64. The flag is cleared at once
                // so the page appears a single time, and showModulesPending makes onResume finish
                // the routing when the user returns.
                if (PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "SHOW_MODULES", true) && BLEController.getInstance().getDeviceIdInt() == 64) {
                    showModulesPending = true;
                    PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "SHOW_MODULES", false);
                    startActivity(new Intent(ScanActivity.this, Features1Activity.class));
                } else {
                    goToMainOrRunBackground();
                }
            }
        }, 500);

        new HomeCardBuilder().syncWatchFaceLayout();
        WatchFaceCtrl.getInstance().checkDiyUpdate(null);
        new GameConfigUploader().uploadGameConfig(null);

        sendFirebase(AnalyticsEvents.connectDeviceSuccess);
        Toast.makeText(ScanActivity.this, getString(R.string.toast_connectSuccess), Toast.LENGTH_SHORT).show();
    }


    /**
     * Empties the scanner, the shown list and the seen keys together, so the next scan can report
     * every device again. It then stops scanning and schedules a restart 1.5 seconds later through
     * refreshRunnable; any earlier pending restart is removed first, so quick taps give one
     * restart.
     */
    public final void refreshScanList() {
        bleScanner.clear();
        devices.clear();
        foundDeviceKeys.clear();
        deviceAdapter.notifyDataSetChanged();
        connectManager.stopScan();

        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 1500);
        BleLogger.getInstance().debug(LogType.CONNECT, "ScanActivity", " refresh  ");
    }


    /**
     * Finds the stored record for the selected address and this member, or builds a new one with
     * blank and zero fields. It marks the record bound, saves it and sets RESET_DEVICE3 to true.
     * Nothing happens without a selected device.
     */
    public final void saveDeviceBinding(String memberId) {
        if (selectedDevice != null) {
            DeviceInfo2 deviceInfo = DataManager.getInstance().findDevice(selectedDevice.getAddress(), memberId);
            if (deviceInfo == null) {
                deviceInfo = new DeviceInfo2(selectedDevice.getAddress(), memberId, selectedDevice.getName(), "ZentrixWatch", "", true, null, null, "", 0L, 0L, 0L);
            }
            deviceInfo.setBindStatus(true);
            DataManager.getInstance().saveDevice(deviceInfo);
            Log.d("zentrix_test", "saveDeviceByMember: ");
            PrefsUtil.putBoolean2(this, "RESET_DEVICE3", true);
        }
    }

    /**
     * Normalises the device name, then passes it to BLEController.selectDevice, whose result
     * decides the path, and starts loading the skin for it. On success it shows loading, resets
     * the protocol and 3 seconds later fills the shared BleCommand before connecting. On failure
     * it offers to report the unsupported device.
     */
    public final void connectDevice(ScanDevice device) {
        selectedDevice = device;
        String deviceName = device.getName();
        deviceName = TestConfig.getInstance().getBle1(deviceName);
        // Example: a scanned name "R6_ABCD" becomes SB-310 here and is used as SB-310 for
        // selection, skin loading, the command and history.
        if (deviceName.contains("R6_")) {
            deviceName = "SB-310";
        }
        // The normalised name is written back onto the ScanDevice, so every later read of
        // selectedDevice sees it.
        selectedDevice.setName(deviceName);

        boolean b = BLEController.getInstance().selectDevice(selectedDevice.getName());
        loadSkinConfig(selectedDevice.getName());
        // The log line calls into BleManager and the adapter; a failure there only loses the log
        // and does not stop the connect.
        try {
            BleLogger.getInstance().debug(LogType.CONNECT, "ScanActivity", "setSDKAndConnect: " + b + " name " + selectedDevice.getName() + " mac " + selectedDevice.getAddress() + " SDK_TYPE " + BleManager.getInstance().getMode() + "  isBluetoothEnable(): " + isBluetoothEnable() + " b=" + b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (b) {
            showLoadingDialog();
            Log.d("ScanActivity", "setSDKAndConnect: " + b);
            BleManager.getInstance().getProtocol().resetProtocol();
            // give the reset protocol time before connecting
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onclick device entity is null:" + (selectedDevice == null));
                    if (selectedDevice != null) {
                        // The address is uppercased because getRemoteDevice accepts only uppercase
                        // hex MAC strings and throws on others.
                        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(selectedDevice.getAddress().toUpperCase());
                        if (remoteDevice != null) {
                            DeviceCommand bleCommand = BleManager.getInstance().getBleCommand();
                            // When no command exists yet, sendDeviceInfo is called and the command
                            // is read again before it is filled.
                            if (bleCommand == null) {
                                BLEController.getInstance().sendDeviceInfo();
                                bleCommand = BleManager.getInstance().getBleCommand();
                            }
                            bleCommand.setAddress(selectedDevice.getAddress());
                            bleCommand.setName(selectedDevice.getName());
                            bleCommand.setUserId(DataManager.getInstance().getCurrentUserId());
                            UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                            if (userInfo != null) {
                                bleCommand.setHeight((int) userInfo.getHeight());
                                bleCommand.setWeight((int) userInfo.getWeight());
                                // The birthday is split with Calendar. MONTH is zero-based, hence
                                // the +1: a 15 March birthday gives day 15, month 3 and its year.
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(userInfo.getBirthday().getTime());
                                bleCommand.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                                bleCommand.setMonth(calendar.get(Calendar.MONTH) + 1);
                                bleCommand.setYear(calendar.get(Calendar.YEAR));
                            }
                            // The filled command is stored back on BleManager before the connect
                            // call, and connectRunTimeOut later reads address and name from it.
                            BleManager.getInstance().setBleCommand(bleCommand);
                            BleLogger.getInstance().debug(LogType.CONNECT, "ScanActivity", "setSDKAndConnect: 1 " + selectedDevice.getName());
                            BLEController.getInstance().connectDevice(remoteDevice);
                        }
                    }
                }
            }, 3000);
        } else {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", " not authorized ");
            CommonDialogManager.getInstance().dismissAll();
            // Shown when selectDevice returns false. On confirm, an error report with the device
            // name and address is sent, but only when a current user with a non-blank web id and a
            // selected device both exist; both report outcomes are only logged.
            CommonDialogManager.getInstance().showConfirmDialog(this, getString(R.string.scan_notSupport), getString(R.string.scan_cancel), getString(R.string.scan_authorization), R.dimen.common_dialog_height2);
            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    CommonDialogManager.getInstance().dismissAll();
                    UserInfo2 currentUserInfo = DataManager.getInstance().getCurrentUser();
                    if (currentUserInfo == null) {
                        return;
                    }
                    String webId = currentUserInfo.getWebId();
                    if (!FormatUtils.isBlank(webId)) {
                        if (selectedDevice != null) {
                            String bandInfoJSON = "{\"bluetooth\":" + selectedDevice.getName() + ", \"mac\":\"" + selectedDevice.getAddress() + "\"}";
                            ReportHttpUtils httpUtils = new ReportHttpUtils();
                            httpUtils.reportError(ScanActivity.this, webId, bandInfoJSON, currentUserInfo.getAccount(), "device not support", "ScanActivity", new HttpBaseUtils.OnResponseListenerBase() {
                                @Override
                                public void onFail(Object o) {
                                    Log.d(TAG, "onFail: ");
                                }

                                @Override
                                public void onSuccess(Object o) {
                                    Log.d(TAG, "onSuccess: ");
                                }
                            });
                        }
                    }

                }

                @Override
                public void onCancel() {


                }
            });
        }
    }


    /**
     * Resets skinLoaded, requests the skin for the device name and installs a callback. Only
     * success sets skinLoaded and builds the skin list; an error leaves the flag false, so a
     * connected status waits through loadDeviceRunnable.
     */
    public final void loadSkinConfig(String name) {
        skinLoaded = false;
        Log.d("tarvo", "onDataCallback: ********  1 ");
        SkinManager.getInstance().loadSkinForDevice(name, true);
        SkinManager.getInstance().setCallback(new SkinCallback() {
            @Override
            public void onSkinLoaded(SkinResponse response) {

                skinLoaded = true;
                SkinManager.getInstance().buildSkinList(response);
                Log.d("tarvo", "onDataCallback: ******** 2.1 ");

            }

            @Override
            public void onSkinError() {
                Log.d("tarvo", "requestWebFail: ******** 3 ");
            }

        });
    }


    /**
     * With a selected device, builds a new confirm dialog naming its name and address, stores it
     * in connectTipDialog and shows it. Connect counts an attempt, dismisses, connects and stops
     * the scan; cancel and close only dismiss. Without a selected device nothing is built.
     */
    public final void showConnectTip() {
        if (selectedDevice != null && !(connectTipDialog = new CustomDialog.Builder(this).setThemeResId(R.style.Dialog).setHeightDp(0).setWidthRes(R.dimen.common_dialog_width).setCanceledOnTouchOutside2(false).setContentView2(R.layout.common_dialog).setText2(R.id.tv_tipMessageMain, getString(R.string.scan_willConnecting) + "\n" + selectedDevice.getName() + " \n" + selectedDevice.getAddress()).setText2(R.id.tv_action, getString(R.string.dialog_action)).setTextBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.toPx(this, 1f), DensityUtils.toPx(this, 22f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white))).setText2(R.id.tv_cancel, getString(R.string.dialog_cancel)).setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attempt is counted before connecting, so connectRunTimeOut already sees it
                // on the first timeout.
                ScanActivity.this.retryCount++;
                connectTipDialog.dismiss();
                connectDevice(selectedDevice);
                BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", " showConnectTip connect start ");
                // Scanning stops right after connectDevice returns; the connect itself is still
                // waiting on its 3-second delay.
                BleManager.getInstance().getDataHandler(ScanActivity.this).stopScan();

            }
        }).setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                connectTipDialog.dismiss();
            }
        }).setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectTipDialog.dismiss();
            }
        }).build()).isShowing()) {
            connectTipDialog.show();

        }


    }

    /**
     * Uses the same dialog layout as the connect tip but asks about binding the band to a family
     * member. The action button saves the binding for memberId and then opens the member check
     * dialog; cancel and close only dismiss.
     */
    public final void showFamilyBandDialog() {
        if (!(familyDialog = new CustomDialog.Builder(this).setThemeResId(R.style.Dialog).setHeightRes(R.dimen.common_dialog_height).setWidthRes(R.dimen.common_dialog_width).setCanceledOnTouchOutside2(false).setContentView2(R.layout.common_dialog).setText2(R.id.tv_tipMessageMain, getString(R.string.connect_familyBandTip)).setText2(R.id.tv_action, getString(R.string.scan_yes)).setTextBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.toPx(this, 1f), DensityUtils.toPx(this, 22f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white))).setText2(R.id.tv_cancel, getString(R.string.scan_cancel)).setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                familyDialog.dismiss();
                saveDeviceBinding(memberId);
                Log.d("tarvo", "onClick: *** 1 ");
                showMemberCheckDialog();

            }
        }).setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                familyDialog.dismiss();
            }
        }).setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                familyDialog.dismiss();
            }
        }).build()).isShowing()) {
            familyDialog.show();

        }


    }

    /**
     * Names the member by last name, which is empty when no user matches. The tv_action button
     * returns result 1 with data=finish and closes the page. The tv_cancel button reconnects the
     * member's device through reconnectFamilyDevice.
     */
    public final void showMemberCheckDialog() {
        if (!(checkMemberDialog = new CustomDialog.Builder(this).setThemeResId(R.style.Dialog).setHeightRes(R.dimen.common_dialog_height).setWidthRes(R.dimen.common_dialog_width).setCanceledOnTouchOutside2(false).setContentView2(R.layout.common_dialog).setText2(R.id.tv_tipMessageMain, getString(R.string.scan_checkMemberContent, getMemberLastName(memberId))).setText2(R.id.tv_action, getString(R.string.scan_checkLater)).setTextBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.toPx(this, 1f), DensityUtils.toPx(this, 22f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.common_text_color_white))).setText2(R.id.tv_cancel, getString(R.string.scan_checkMemberOK)).setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMemberDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("data", "finish");
                setResult(1, intent);
                finish();
            }
        }).setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("tarvo", "onClick: **** 12 ");
                checkMemberDialog.dismiss();
                reconnectFamilyDevice();

            }
        }).setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkMemberDialog.dismiss();
            }
        }).build()).isShowing()) {
            checkMemberDialog.show();

        }

    }

    /**
     * Returning an empty string for an unknown member keeps the dialog's formatted text from
     * receiving null.
     */
    public final String getMemberLastName(String memberId) {
        UserInfo2 memberInfo = DataManager.getInstance().findUserById(memberId);
        if (memberInfo != null) {
            return memberInfo.getLastName();
        }
        return "";
    }

    /**
     * Handles a single picked device. A device already bound to the account gets a message and
     * stops here; otherwise it becomes the selection and opens the family binding dialog or the
     * connect tip, depending on fromSource.
     */
    @Override
    public void callBack(ScanDevice device) {
        if (!isDeviceNotBound(device.getName(), device.getAddress())) {
            CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.scan_connectMunberTip));
            return;
        }
        if (fromSource != null && fromSource.equals("family")) {
            selectedDevice = device;
            showFamilyBandDialog();
            // Show family device dialog
            return; // Exit here to avoid further processing
        }

        selectedDevice = device;
        showConnectTip();
    }


    /**
     * Marks the session as a family reconnect, stores memberId as CURRENT_MEMBER_USER_ID and
     * resets the protocol. It then rebuilds a ScanDevice from DataManager's current device and
     * connects to it. With no current device it opens MainActivity instead and leaves this page
     * open.
     */
    public final void reconnectFamilyDevice() {
        BleLogger.getInstance().debug(LogType.CONNECT, "ScanActivity", "reConnectByFamilyDevice() ");
        reconnectByFamily = true;
        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", memberId == null ? "" : memberId);
        BleManager.getInstance().getProtocol().resetProtocol();
        Log.d("tarvo", "reConnectByFamilyDevice: **  " + memberId);
        Log.d("tarvo", "reConnectByFamilyDevice: ****  " + DataManager.getInstance().getCurrentUserId());
        DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
        if (deviceInfo != null) {
            Log.d("tarvo", "reConnectByFamilyDevice: " + deviceInfo.getDeviceName() + "  " + deviceInfo.getUserId());
            ScanDevice scanDevice = new ScanDevice();
            scanDevice.setName(deviceInfo.getDeviceName());
            scanDevice.setAddress(deviceInfo.getDeviceId());
            scanDevice.setRssi(1);
            connectDevice(scanDevice);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * With retryCount at 0, shows a try-again dialog whose confirm only closes it and logs. From 1
     * up, it shows the help dialog, whose confirm opens ConnectHelpActivity with flag 0, and it
     * uploads logs for the address and name held in the current BleCommand.
     */
    public void connectRunTimeOut() {
        BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "runTimeOut ");
        if (retryCount < 1) {
            CommonDialogManager.getInstance().dismissAll();
            CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.scan_tryAgain), getString(R.string.scan_cancel), getString(R.string.scan_tryConnect));
            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    CommonDialogManager.getInstance().dismissAll();
                    BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "connect error timed out ");
                }
            });
        } else {
            CommonDialogManager.getInstance().dismissAll();
            CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.dialog_connectFailTips), getString(R.string.scan_cancel), getString(R.string.dialog_help));
            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "connect error timed out  " + retryCount);
                    CommonDialogManager.getInstance().dismissAll();
                    Intent intent = new Intent(ScanActivity.this, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    startActivity(intent);

                }
            });
            // The address and name come from the shared BleCommand that the last connect filled
            // in.
            new LogUploader().uploadLogs(BleManager.getInstance().getBleCommand().getAddress(), BleManager.getInstance().getBleCommand().getName(), "", "", this, 1, 0);
        }
    }

    /**
     * On a new thread, reads the connected device's id, parses it as an integer and requests ads
     * for it; without device info no request is made. On success the first ad item is stored as
     * JSON under ad_config; an empty or missing list stores an empty string, so an older ad does
     * not stay.
     */
    public void getAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.dorlebex.hitfitpro.ble.entity.DeviceInfo2 deviceModel = BLEController.getInstance().getCurrentDeviceInfo();
                int deviceId = -1;
                if (deviceModel != null)
                    deviceId = Integer.parseInt(deviceModel.getId());
                if (deviceId == -1) return;
                new AdApi().requestAd(deviceId, new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onFail(Object o) {
                        Log.d(TAG, "onFail: ");
                    }

                    @Override
                    public void onSuccess(Object o) {
                        GetADEntity entity = (GetADEntity) o;
                        if (entity != null && entity.getData2() != null && entity.getData2().size() > 0) {
                            GetADEntity.AdItem adItem = entity.getData2().get(0);
                            PrefsUtil.putString2(ScanActivity.this, "ad_config", new Gson().toJson(adItem));
                        } else {
                            PrefsUtil.putString2(ScanActivity.this, "ad_config", "");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Request 1010 is the RunBackgroundActivity launch from goToMainOrRunBackground. Whatever
     * result comes back, dialogs close, MainActivity opens and this page finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            CommonDialogManager.getInstance().dismissAll();
            startActivity(new Intent(ScanActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Replaces the shown list with the scanner's list. The compact view changes only while the
     * full list is hidden: the first-device card fades in on the first result, and the more button
     * fades in once there are two or more; with three results, both are visible.
     */
    @Override
    public void onCallBack(List<ScanDevice> list) {
        devices.clear();
        devices.addAll(list);
        deviceAdapter.notifyDataSetChanged();

        if (devices != null && devices.size() > 0) {
            if (deviceList.getVisibility() == View.GONE) {
                if (firstDeviceLayout.getVisibility() == View.GONE) {
                    firstDeviceLayout.setAnimation(new AnimationFactory().createFadeInAnimation());
                    firstDeviceLayout.setVisibility(View.VISIBLE);
                }
                if (devices.size() > 1 && moreLayout.getVisibility() == View.GONE) {
                    moreLayout.setAnimation(new AnimationFactory().createFadeInAnimation());
                    moreLayout.setVisibility(View.VISIBLE);
                }
                // firstDevice is taken only while it is still null, so later lists, even after a
                // refresh, keep the card on the first device ever found.
                if (firstDevice == null) {
                    firstDevice = (ScanDevice) devices.get(0);
                    if (firstDevice != null) {
                        deviceNameText.setText(firstDevice.getName());
                        deviceMacText.setText(firstDevice.getAddress());
                    }
                }

            }
        }
    }


    /**
     * Dispatches by view id. More switches to the full list with refresh and the top help link;
     * back finishes; refresh rescans; the first-device card runs the bound check and then the
     * family dialog or a direct connect; skip opens MainActivity only when fromSkip; either
     * no-found link opens help with flag 1.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_more) {
            firstDeviceLayout.clearAnimation();
            moreLayout.clearAnimation();
            firstDeviceLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            deviceList.setAnimation(new AnimationFactory().createTranslateAnimation(ScanActivity.this, deviceList.getWidth() * -1, deviceList.getWidth(), 0, 0));
            deviceList.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            noDeviceTopText.setVisibility(View.VISIBLE);
            noDeviceText.setVisibility(View.GONE);
            gifView.setVisibility(View.GONE);
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onclick more ");
        } else if (v.getId() == R.id.iv_back) {
            finish();
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onclick back ");
        } else if (v.getId() == R.id.layout_refresh) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onclick refresh ");

            refreshScanList();
        } else if (v.getId() == R.id.first_device_layout) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onclick device layout " + (firstDevice == null));
            if (firstDevice != null) {
                if (fromSource != null && fromSource.equals("family")) {
                    selectedDevice = firstDevice;
                    if (!isDeviceNotBound(selectedDevice.getName(), selectedDevice.getAddress())) {
                        CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.scan_connectMunberTip));
                        return;
                    }
                    showFamilyBandDialog();
                } else {
                    selectedDevice = firstDevice;
                    if (!isDeviceNotBound(selectedDevice.getName(), selectedDevice.getAddress())) {
                        CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.scan_connectMunberTip));
                        BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onclick device layout sub-uer");
                        return;
                    }
                    // A tap on the card connects without the confirmation dialog, so the attempt
                    // is counted here instead of in showConnectTip.
                    retryCount++;
                    connectDevice(selectedDevice);
                    BleManager.getInstance().getDataHandler(this).stopScan();
                }
            }
        } else if (v.getId() == R.id.tv_skip) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onclick skip ");
            if (fromSkip) {
                // Skip opens MainActivity without finishing, so this page stays in the back stack,
                // while the non-skip case simply closes.
                startActivity(new Intent(this, MainActivity.class));
            } else {
                finish();
            }

        } else if (v.getId() == R.id.tv_device_no_found || v.getId() == R.id.tv_device_no_found_top) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onclick hlep");
            Intent intent = new Intent(this, ConnectHelpActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);
        }
    }

    /**
     * Binds views and click handlers, reads the intent extras, then starts the filtered scan with
     * an 8-second empty-result check before wiring the scanner and adapter. The first layout shows
     * only the no-device link and the gif, and results appear as onCallBack fills the list. Last,
     * it requests the device config and observes controller status, passing values to onElegant.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_scan);
        // Recorded before the status observer is attached, so that observer can measure how long
        // the page has been open.
        startTime2 = System.currentTimeMillis();

        deviceList = (ListView) findViewByIds(R.id.lv_view);
        firstDeviceLayout = (ConstraintLayout) findViewByIds(R.id.first_device_layout);
        moreLayout = (ConstraintLayout) findViewByIds(R.id.layout_more);
        deviceNameText = (TextView) findViewByIds(R.id.tv_device_name);
        refreshText = (TextView) findViewByIds(R.id.tv_refresh);

        deviceMacText = (TextView) findViewByIds(R.id.tv_device_mac);
        skipText = (TextView) findViewByIds(R.id.tv_skip);
        noDeviceTopText = (TextView) findViewByIds(R.id.tv_device_no_found_top);
        noDeviceText = (TextView) findViewByIds(R.id.tv_device_no_found);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        refreshLayout = (ConstraintLayout) findViewByIds(R.id.layout_refresh);
        gifView = (GifImageView) findViewByIds(R.id.gif_view);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        firstDeviceLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        noDeviceText.setOnClickListener(this);
        noDeviceTopText.setOnClickListener(this);
        deviceList.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));

        fromSkip = getIntent().getBooleanExtra("flag", false);
        fromSource = getIntent().getStringExtra("from");
        memberId = getIntent().getStringExtra("member");
        currentUserId = DataManager.getInstance().getCurrentUserId();
        connectManager = BleManager.getInstance().getDataHandler(this);
        connectManager.registerReceiver(this);
        connectManager.setDeviceListener(this);
        // fetchDeviceList returns null rather than an empty list when no usable config is cached.
        connectManager.setFilterKeywords(fetchDeviceList());
        connectManager.startScan(this);
        // If the list is still empty after 8 seconds, scanTimeoutRunnable checks the scan
        // permission, rescans and arms itself again.
        handler.postDelayed(scanTimeoutRunnable, 8000);
        // This later filter replaces the theme_text_color filter set above.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.back_color));
        bleScanner = new BleScanner();
        bleScanner.setCallback(this);
        deviceAdapter = new DeviceListAdapter(devices, this, this);
        deviceList.setAdapter(deviceAdapter);

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", " onItemClick connect device 0 " + (selectedDevice == null));
                // The row position indexes devices directly, which works because the adapter was
                // built over this same list.
                selectedDevice = (ScanDevice) devices.get(position);
                if (selectedDevice == null) {
                    return;
                }
                if (!isDeviceNotBound(selectedDevice.getName(), selectedDevice.getAddress())) {
                    CommonDialogManager.getInstance().showMessageDialog(ScanActivity.this, getString(R.string.scan_connectMunberTip));
                    return;
                }
                if (fromSource != null && fromSource.equals("family")) {
                    showFamilyBandDialog();
                    // Show family device dialog
                } else {
                    BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", " connect device 1 ");
                    showConnectTip();

                }

            }

        });
        firstDeviceLayout.setBackground(ShapeUtils.createShape(DensityUtils.toPx(this, 1f), DensityUtils.toPx(this, 10f), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.dialog_bg)));
        refreshText.setBackground(ShapeUtils.createShape(0, DensityUtils.toPx(this, 22f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        moreLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.toPx(this, 22f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        deviceList.setVisibility(View.GONE);
        firstDeviceLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        if (!fromSkip) {
            skipText.setVisibility(View.GONE);
        } else {
            skipText.setVisibility(View.VISIBLE);
        }
        refreshLayout.setVisibility(View.GONE);
        noDeviceTopText.setVisibility(View.GONE);
        noDeviceText.setVisibility(View.VISIBLE);
        // setFlags replaces every paint flag with the underline flag, so antialiasing is switched
        // back on right after.
        noDeviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noDeviceText.getPaint().setAntiAlias(true);
        noDeviceTopText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        noDeviceTopText.getPaint().setAntiAlias(true);//抗锯齿


        BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "onCreate() ");

        sendFirebase(AnalyticsEvents.scanPage);
        if (fromSource == null || !fromSource.equals("family")) {
            BLEController.getInstance().reconnectAndInit(null);
        }
        BleDeviceManager.getInstance().requestDeviceConfig(this);
        // Status values arrive as Integer objects and reach onElegant with an empty message.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                Integer status = (Integer) o;
                handleState(status);
            }

            public void handleState(Integer status) {
                // states reported within 3 seconds of opening the page are ignored
                if (startTime2 != 0 && Math.abs(startTime2 - System.currentTimeMillis()) > 3000) {
                    // Example: with startTime2 at t, a status at t+2500 ms is dropped and one at
                    // t+3200 ms reaches onElegant.
                    onElegant(status, "");
                }
            }
        });
    }


    /**
     * Cancels the pending rescan and scan-timeout runnables, stops and unregisters the scan, and
     * closes any common dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRunnable);
        BleManager.getInstance().getDataHandler(this).stopScan();
        BleManager.getInstance().getDataHandler(this).unregisterReceiver();
        CommonDialogManager.getInstance().dismissAll();

        handler.removeCallbacks(scanTimeoutRunnable);

    }

    /**
     * Only devices with a name are kept, and each name--address pair is added once, e.g.
     * "Band--AA:BB:CC:DD:EE:01"; the same address under a new name counts as a new key. Any
     * exception while reading the device is ignored and that device is skipped.
     */
    @Override
    @SuppressLint({"MissingPermission"})
    public void onDeviceFound(int rssi, BluetoothDevice device) {
        try {
            String deviceName = device.getName();
            String ss = device.getAddress();
            if (!TextUtils.isEmpty(deviceName) && !foundDeviceKeys.contains(deviceName + "--" + ss)) {
                ScanDevice scanDevice = new ScanDevice(ss, deviceName, rssi);
                bleScanner.addDevice(scanDevice);
                foundDeviceKeys.add(deviceName + "--" + ss);
            }
        } catch (Exception e) {}
    }


    /**
     * Posts the status handling to the handler. Status 32 goes to onConnected or its delayed
     * fallback; 8193 takes the timeout path; 8195 takes the error path only while activityRun;
     * other values are ignored.
     */
    public void onElegant(int deviceStatus, Object msg) {
        Runnable runOnElegant = new Runnable() {
            @Override
            public void run() {
                if (deviceStatus == 32) {
                    // connected; wait for the skin config before going on
                    if (skinLoaded) {
                        onConnected();
                    } else {
                        handler.removeCallbacks(loadDeviceRunnable);
                        handler.postDelayed(loadDeviceRunnable, 3000);
                    }
                } else if (deviceStatus == 8193) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "ERROR_DEVICE_CONNECT_TIME_OUT  ");
                    if (reconnectByFamily) {
                        exitOnFamilyFail();
                    } else {
                        connectRunTimeOut();
                    }
                    sendFirebase(AnalyticsEvents.connectDeviceFail);

                } else if (deviceStatus == 8195) {
                    BleLogger.getInstance().debug(LogType.CONNECT, "action_ScanActivity", "ERROR DEVICE SCAN CONNECT UNKNOW ERROR  ");

                    if (activityRun) {
                        if (reconnectByFamily) {
                            exitOnFamilyFail();
                        } else {
                            showConnectError();
                        }
                        sendFirebase(AnalyticsEvents.connectDeviceFail);

                    }
                }

            }
        };
        handler.post(runOnElegant);
    }

    /**
     * Re-arms every 8 seconds only while the list stays empty. The first check that finds results
     * ends the loop, and onDestroy removes any pending run.
     */
    public Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (devices != null && devices.size() == 0) {
                ConnectionMonitor.getInstance().checkScanPermission();
                refreshScanList();
                handler.postDelayed(scanTimeoutRunnable, 8000);
            }
        }
    };

    /**
     * Flattens the cached config into one list of the n value of every ble entry across all
     * devices, used as scan name keywords; entries without a ble list are skipped. Example: two
     * devices with ble lists of 2 and 1 items give 3 names. Returns null when there is no config,
     * data or devices, or on any exception.
     */
    public final List fetchDeviceList() {
        List<String> list = new ArrayList<>();
        BleConfigResponse config = BleDeviceManager.getInstance().getCachedConfig(HitFitApplication.getInstance());
        if (config == null || config.getData() == null) return null;
        try {
            BleConfigData bleConfigData = config.getData();
            if (bleConfigData == null) return null;
            List<BleDeviceEntity> devices = bleConfigData.getDevices();
            if (devices == null || devices.size() == 0) return null;
            for (BleDeviceEntity bleDeviceEntity : devices) {
                List<BleDeviceItem> bles = bleDeviceEntity.getBle();
                if (bles == null) continue;
                for (BleDeviceItem deviceItem : bles) {
                    list.add(deviceItem.getN());
                }
            }
            return list;
        } catch (Exception e) {}
        return null;
    }


    /**
     * Each resume first finishes pending routing after the features page, then asks for scan
     * permissions and checks Bluetooth again, so returning from elsewhere prompts again while
     * Bluetooth is off.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (showModulesPending) {
            goToMainOrRunBackground();
        }
        requestPermissions();
        ensureBluetoothEnabled();
    }

    public final void requestPermissions() {
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.requestScanPermissions(this);
    }

    /**
     * For request codes 1001 and 2001, whatever the grant result, it rescans after 2 seconds if
     * the page is still running; an exception from the rescan is printed and does not propagate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001 || requestCode == 2001) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activityRun) {
                        try {
                            refreshScanList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * Timeout hook from the base class; after the base handling it shows the same retry or help
     * dialog as a timeout status.
     */
    @Override
    public void runTimeOut() {
        super.runTimeOut();
        connectRunTimeOut();
    }
}
