/*
 * Runs the main screen: it picks a top and bottom fragment pair for the current skin style, swaps
 * lazily created tab pages into the content area, and turns Bluetooth connection status into
 * permission, Bluetooth, GPS and connect-failure dialogs. Status values from BLEController's
 * LiveData pass through dispatchConnectionState into onElegant. onElegant either calls showError
 * at once while resumed or sets pendingConnectTimeout, which onResume turns into a delayed
 * connectTimeoutTask. showError asks ConnectCheckManager for a result and branches to
 * handleBluetoothStatus or to one of two connect-fail dialogs. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy offers to reset and reconnect when the bound wearable
 * drops its ACL link, and onResume restarts the activity after a skin change.
 */
package com.dorlebex.hitfitpro.main;

import app.util.AppInfo;
import app.util.DateUtils;
import app.util.DensityUtils;
import util.DialogManager;
import util.NotificationListenerHelper;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ble.callback.DeviceState;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.scan.ConnectHelpActivity;
import com.dorlebex.hitfitpro.dial.DialFragment;
import com.dorlebex.hitfitpro.game.GameStoreFragment;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.BaseModel;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.side.notice.NoticeWebActivity;
import com.dorlebex.hitfitpro.operationguide.OperationGuideMainActivity;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.hitfitpro.weather.WeatherManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import skin.support.content.res.SkinCompatResources;

import app.home.HomeBottomFragment;
import app.home.HomeCardBuilder;
import app.home.MainBottomFragment;
import app.home.HomeFragment;
import app.home.MainFragment;
import app.home.MainOneFragment;
import app.home.MainTeenTwoFragment;
import app.home.PermissionHelper;
import app.home.TeenBottomBarFragment;
import app.home.XmasBottomBarFragment;

import app.net.ApiSession;
import app.ble.ConnectCallback;
import app.ble.ConnectCheckManager;
import app.data.DataManager;
import device.DeviceConnectEvent;
import devicesetting.DeviceSettingFragment;
import app.model3.IntValue;
import app.analytics.BaseViewFragment;
import log.BleLogger;
import log.LogType;
import app.log.ConnectionMonitor;
import preference.PreferenceHelper;
import app.ui.PrefsUtil;
import app.style.StyleListFragment;
import survey.SurveyChecker;
import event.ThemeSwitchedEvent;

/**
 * activityRun, activityResume, handler, TAG and findViewByIds come from BaseActivity; the dialog
 * methods here return early whenever activityRun is false.
 */
public class MainActivity extends BaseActivity {

    /**
     * Starts true so checkNotificationListener restarts the listener service at most once per
     * activity instance; it is cleared on that first restart.
     */
    public boolean notificationPromptPending = true;
    /**
     * The theme-specific top and bottom fragments are created lazily in applyThemeFragments and
     * reused on later calls, so each style keeps one instance per activity.
     */
    public MainFragment defaultFragment;
    public MainOneFragment themeOneFragment;
    public HomeBottomFragment defaultBottomFragment;
    public MainBottomFragment themeOneBottomFragment;
    public HomeFragment xmasFragment;
    public XmasBottomBarFragment xmasBottomFragment;
    public TeenBottomBarFragment teenTwoBottomFragment;
    public MainTeenTwoFragment teenTwoFragment;
    /**
     * Tab pages are created on the first visit in switchPage and from then on are only hidden and
     * shown, never recreated.
     */
    public DialFragment dialFragment;
    public StyleListFragment pageOneFragment;
    public GameStoreFragment gameFragment;
    public DeviceSettingFragment pageFourFragment;
    /**
     * Set by showPages; switchPage shows this page again for any flag other than 1 to 4.
     */
    public BaseViewFragment currentTopPage;
    public BaseViewFragment currentBottomPage;
    /**
     * Sharing is switched on in onCreate and off in onDestroy; this helper also receives firmware
     * update info and DeviceState events.
     */
    public ShareHelper dataController = new ShareHelper(this);
    public LinearLayout contentLayout;
    public LinearLayout bottomLayout;
    /**
     * Holds the last status accepted by onElegant (8194 or 8196); showError uses it to choose
     * between showConnectFailDialog (8196) and showConnectFailRetryDialog (any other value).
     */
    public int pendingMessageType = 0;
    /**
     * Records the last flag passed to clickPage.
     */
    public int currentPage;
    /**
     * Style id captured in onCreate; recreateIfThemeChanged compares the live style against it.
     */
    public int skinThemeId;
    public PermissionHelper lifecycleHelper;
    /**
     * Set in onResume only when requestLocationPermission shows no dialog; until then
     * DeviceConnectEvent does not forward firmware info.
     */
    public boolean pendingReconnect;
    /**
     * Armed by showError when the check returns 0; handleBluetoothStatus does nothing unless it is
     * set and clears it only once both location and Bluetooth report 0.
     */
    public boolean permissionCheckPending;
    /**
     * Set by ThemeSwitchedEvent so the next onResume restarts the activity even if the style id is
     * unchanged.
     */
    public boolean themeChanged;
    /**
     * Posted 1000 ms after showError while resumed, or 12000 ms after a resume that consumed a
     * deferred status; if the device is still disconnected when it runs, it repeats the error
     * check.
     */
    public Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!BLEController.getInstance().isConnected()) {
                showError();
                // Clearing the flag here stops a later onResume from scheduling this task a second
                // time for the same status.
                pendingConnectTimeout = false;
                Log.d("fitapp1", "run: **** 111 ");
                ConnectionMonitor.getInstance().markConnectStart();
            }
        }
    };
    /**
     * True when a qualifying status arrived while the activity was not resumed; onResume consumes
     * it and schedules connectTimeoutTask.
     */
    public boolean pendingConnectTimeout = false;
    /**
     * Raw lists of every fragment ever passed to showPages, each kept once. They are used to hide
     * the inactive pages and to pass changeThemeBack to every top page.
     */
    public List topPages = new ArrayList();
    public List bottomPages = new ArrayList();
    /**
     * Created once and reused; onDestroy unregisters it only if it exists.
     */
    public BluetoothStateBroadcastReceive mBluetoothStateBroadcastReceive;

    /**
     * Listens for adapter state and ACL connect/disconnect broadcasts, although the receiver acts
     * only on ACL_DISCONNECTED. On API 26 and up the flags overload is used with RECEIVER_EXPORTED
     * so that system broadcasts reach it.
     */
    public final void registerBluetoothReceiver() {
        // Lazy creation means repeated calls reuse the same receiver object.
        if (mBluetoothStateBroadcastReceive == null) {
            mBluetoothStateBroadcastReceive = new BluetoothStateBroadcastReceive();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mBluetoothStateBroadcastReceive, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mBluetoothStateBroadcastReceive, filter);
        }
    }

    /**
     * Turns the adapter off, then 3000 ms later opens the system enable prompt if the adapter is
     * still off. On Android 12 and up nothing happens without BLUETOOTH_CONNECT, and any exception
     * is swallowed.
     */
    public final void requestEnableBluetooth() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                // 先关闭蓝牙，3秒后请求重新打开
                final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.disable();
                }
                // The delay gives the adapter time to switch off. The permission, adapter and
                // enabled state are checked again because any of them may change during the 3
                // seconds; this avoids prompting when Bluetooth is already back on.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) && BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableBtIntent);
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the current top page and all four tab pages in one transaction, then shows the page
     * for the flag, adding it to content_main on first use. For example, flag 3 the first time
     * creates the DialFragment, adds it and shows it while the home page stays added but hidden;
     * flag 0 shows the home page again.
     */
    public void switchPage(int flag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTopPage != null) {
            transaction.hide(currentTopPage);
        }
        if (gameFragment != null)
            transaction.hide(gameFragment);
        if (dialFragment != null)
            transaction.hide(dialFragment);
        if (pageOneFragment != null) {
            transaction.hide(pageOneFragment);
        }
        if (pageFourFragment != null) {
            transaction.hide(pageFourFragment);
        }
        if (flag == 1) {
            if (pageOneFragment == null) {
                pageOneFragment = new StyleListFragment();
                transaction.add(R.id.content_main, pageOneFragment);
            }
            if (pageOneFragment != null)
                transaction.show(pageOneFragment);
        } else if (flag == 2) {
            if (gameFragment == null) {
                gameFragment = new GameStoreFragment();
                transaction.add(R.id.content_main, gameFragment);
            }
            if (gameFragment != null)
                transaction.show(gameFragment);
        } else if (flag == 3) {
            if (dialFragment == null) {
                dialFragment = new DialFragment();
                transaction.add(R.id.content_main, dialFragment);
            }
            if (dialFragment != null)
                transaction.show(dialFragment);
        } else if (flag == 4) {
            if (pageFourFragment == null) {
                pageFourFragment = new DeviceSettingFragment();
                transaction.add(R.id.content_main, pageFourFragment);
            }
            if (pageFourFragment != null)
                transaction.show(pageFourFragment);
        } else {
            if (currentTopPage != null)
                transaction.show(currentTopPage);
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but a change made then
        // can be lost if the activity is later restored from saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * DialogManager is a singleton with one callback, so the callback is set right after showing
     * and replaces any earlier one. The same pattern repeats in every dialog method here.
     */
    public final void showBluetoothEnableDialog() {
        if (!activityRun) return;
        DialogManager.getInstance().showConfirmDialog(this, "you need to turn on the system bluetooth switch,do you want to turn it on new? ", getString(R.string.dialog_cancel), getString(R.string.dialog_OK), R.dimen.common_dialog_height);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // Permission and adapter state are checked again at tap time, because the dialog
                // can stay open while either changes.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) && BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(enableBtIntent);
                }
            }
        });
    }

    /**
     * Shows at most once per calendar day. If CONNECT_ERROR_TIME equals DateUtils.getTodayDate()
     * the method returns before showing anything; when the date changes the strings differ and the
     * dialog can appear again. Exceptions are only printed.
     */
    public final void showConnectFailDialog() {
        if (!activityRun) return;

        try {
            Log.d(TAG, "HTWatchParser: 111 ");
            String locaTime = PrefsUtil.getString2(this, "CONNECT_ERROR_TIME", "");
            if (locaTime.equals(DateUtils.getTodayDate())) return;

            DialogManager.getInstance().showConnectFailDialog(this, getString(R.string.dialog_connectFailTitle), getString(R.string.dialog_connectFailTips2), getString(R.string.scan_Help), getString(R.string.dialog_cancel), 220);
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onRestartSelected(int checkedId) {
                    // Choice 0 goes through requestEnableBluetooth, which turns Bluetooth off and
                    // prompts to turn it on again; choice 1 asks ConnectCheckManager to restart
                    // the app.
                    if (checkedId == 0) {
                        requestEnableBluetooth();
                    } else if (checkedId == 1) {
                        ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
                    }
                }

                @Override
                public void onSelectChanged(boolean checked) {
                    if (checked) {
                        Log.d(TAG, "HTWatchParser: 222");
                        PrefsUtil.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSecondaryChanged(boolean checked) {
                    Intent intent = new Intent(MainActivity.this, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    MainActivity.this.startActivity(intent);
                    if (checked) {
                        PrefsUtil.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onOptionSelected(boolean selected) {
                    if (selected) {
                        PrefsUtil.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same flow as showConnectFailDialog but built with showConnectFailDialog2. Both read and
     * write the same CONNECT_ERROR_TIME key, so ticking the option in either dialog suppresses
     * both until the date changes.
     */
    public final void showConnectFailRetryDialog() {
        if (!activityRun) return;

        try {
            Log.d(TAG, "HTWatchParser: 111 ");
            String locaTime = PrefsUtil.getString2(this, "CONNECT_ERROR_TIME", "");
            if (locaTime.equals(DateUtils.getTodayDate())) return;

            DialogManager.getInstance().showConnectFailDialog2(this, getString(R.string.dialog_connectFailTitle), getString(R.string.dialog_connectFailTips2), getString(R.string.scan_Help), getString(R.string.dialog_cancel), 220);
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onRestartSelected(int checkedId) {
                    if (checkedId == 0) {
                        requestEnableBluetooth();
                    } else if (checkedId == 1) {
                        ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
                    }
                }

                @Override
                public void onSelectChanged(boolean checked) {
                    if (checked) {
                        Log.d(TAG, "HTWatchParser: 222");
                        PrefsUtil.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onSecondaryChanged(boolean checked) {
                    Intent intent = new Intent(MainActivity.this, ConnectHelpActivity.class);
                    intent.putExtra("flag", 0);
                    MainActivity.this.startActivity(intent);
                    if (checked) {
                        PrefsUtil.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }

                @Override
                public void onOptionSelected(boolean selected) {
                    if (selected) {
                        PrefsUtil.putString2(MainActivity.this, "CONNECT_ERROR_TIME", DateUtils.getTodayDate());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On confirm it opens the system location settings; the dialog is dismissed there only by
     * DialogManager's own handling.
     */
    public final void showGpsOffDialog() {
        if (!activityRun) return;
        DialogManager.getInstance().showMessageDialog(this, getString(R.string.scan_gpsOffTip));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                //跳转系统定位设置页面
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * 提示打开通知栏ui
     */
    public final void showNotificationGuide() {
        // FIRST_INTO_NOTIFICATION defaults to true and is set to false right after the dialog is
        // shown, so the guide appears at most once unless preferences are cleared. lifecycleHelper
        // must already exist, which onCreate ensures.
        if (PrefsUtil.getBoolean2(this, "FIRST_INTO_NOTIFICATION", true)) {
            lifecycleHelper.showMessagePushDialog(this);
            PrefsUtil.putBoolean2(this, "FIRST_INTO_NOTIFICATION", false);
        }
    }

    /**
     * Each top page ever shown re-applies its theme, the background is repainted from the current
     * skin, and applyThemeFragments then switches to the pair for the current style.
     */
    public void changeThemeBack() {
        Log.d("devlog_test", "changeThemeBack:** ");
        if (topPages != null) {
            for (Object o : topPages) {
                BaseViewFragment baseViewFragment = (BaseViewFragment) o;
                baseViewFragment.changeThemeBack();
            }
        }
        contentLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        applyThemeFragments();
    }

    /**
     * Whatever flag is passed, this forwards doChange(3) to the current bottom bar, if there is
     * one.
     */
    public void clickBottomPage(int flag) {
        if (currentBottomPage != null) {
            currentBottomPage.doChange(3);
        }
    }

    /**
     * 不带动画切换页面
     *
     * @param flag 2-游戏页面 3-表盘页面 4-设备页面 其他-首页
     */
    public void clickPage(int flag) {
        // Flag 1, absent from the list above, shows the StyleListFragment.
        currentPage = flag;

        switchPage(flag);
    }

    /**
     * replace removes the fragments currently added to each container before adding the given one.
     * The new pair becomes currentTopPage and currentBottomPage, and both are recorded for later
     * hiding and theme propagation.
     */
    public final void showPages(BaseViewFragment topPage, BaseViewFragment bottomPage) {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, topPage);
        currentTopPage = topPage;
        fragmentManager.show(currentTopPage);
        // Hides every other page recorded earlier so that only the chosen page is visible in the
        // container.
        for (Object o : topPages) {
            if (o != topPage) fragmentManager.hide((Fragment) o);
        }
        // The contains check keeps each fragment once in the list, so changeThemeBack reaches each
        // page exactly once.
        if (!topPages.contains(topPage)) {
            topPages.add(topPage);
        }

        currentBottomPage = bottomPage;
        fragmentManager.replace(R.id.content_main_bottom, bottomPage);
        fragmentManager.show(currentBottomPage);
        for (Object o : bottomPages) {
            if (o != bottomPage) fragmentManager.hide((Fragment) o);
        }
        if (!bottomPages.contains(bottomPage)) {
            bottomPages.add(bottomPage);
        }
        fragmentManager.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (!DateUtils.isFastClick()) {
            if (!DateUtils.isFastClick()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be added before the containers are looked up and before
        // applyThemeFragments commits fragments into them, and skinThemeId is taken after the
        // fragments for that style have been chosen.
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_main);
        registerBluetoothReceiver();

        contentLayout = (LinearLayout) findViewByIds(R.id.content_main);
        bottomLayout = (LinearLayout) findViewByIds(R.id.content_main_bottom);

        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
        lifecycleHelper = new PermissionHelper();
        applyThemeFragments();

        showNoticeSurvey();

        handleJumpWatchIntent();

        skinThemeId = SkinStyleManager.getInstance().getCurrentStyle();
        dataController.setSharing(true);
        // The LiveData observer is bound to this activity's lifecycle, so statuses arrive only
        // while it is at least started, and the observer is removed on destroy.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(this, this::dispatchConnectionState);
        // Runs on every creation of this activity.
        updateRecordDates();
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate set up: the Bluetooth receiver, any helper dialogs, and the
        // sharing state.
        super.onDestroy();
        if (mBluetoothStateBroadcastReceive != null) {
            unregisterReceiver(mBluetoothStateBroadcastReceive);
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.dismissDialogs();
        }
        dataController.setSharing(false);
    }

    /**
     * Only types 8194 and 8196 have any effect. While resumed, showError runs now and
     * connectTimeoutTask checks again after 1000 ms; otherwise the status is deferred through
     * pendingConnectTimeout so onResume can schedule the check after 12000 ms.
     */
    public void onElegant(int type, Object model) {
        if (type == 8194 || type == 8196) {
            pendingMessageType = type;

            if (activityResume) {
                showError();
                handler.postDelayed(connectTimeoutTask, 1000);
                return;
            }
            pendingConnectTimeout = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(BaseModel data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //定位
        if (requestCode == 1002) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PreferenceHelper.putBoolean(this, "LOCAL_PERMISSION_REJECT", true);
            }
        }
        if (requestCode == 2002) {
            if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                PreferenceHelper.putBoolean(this, "LOCAL_PERMISSION_REJECT", true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the API session with the current user's web id and the app version on each
        // resume.
        ApiSession.getInstance().setUserInfo(DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId()), AppInfo.getVersionName());
        new HomeCardBuilder().checkPendingPkBalance(this);
        // Consumes a status that arrived while the activity was not resumed.
        if (pendingConnectTimeout) {
            pendingConnectTimeout = false;
            handler.postDelayed(connectTimeoutTask, 12000);
        }
        // Everything in this block is skipped while the operation guide is still pending, because
        // checkOperationGuide launches the guide and returns false.
        if (checkOperationGuide()) {
            boolean locationNeeded = requestLocationPermission();

            // Reconnection is attempted only when no location dialog was shown; weather and the
            // notification-listener check run either way.
            if (!locationNeeded) {
                pendingReconnect = true;
                reconnectDevice();
            }
            WeatherManager.getInstance().requestWeather();
            checkNotificationListener();
        }
        // Runs last; if the theme changed it finishes this instance after the other resume work
        // has been started.
        recreateIfThemeChanged();
    }

    /**
     * Runs on a plain background thread. For blood records of types 1, 2 and 3, it rebuilds each
     * record's date string from its createTime millis in the pattern yyyy-MM-dd and saves the
     * record. Any exception ends the pass silently, leaving later records untouched.
     */
    public final void updateRecordDates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Blood> list1 = DataManager.getInstance().getBloodListByType(1);
                    if (list1 != null) {
                        for (Blood blood : list1) {
                            blood.setDate(DateUtils.formatMillis(blood.getCreateTime(), "yyyy-MM-dd"));
                            DataManager.getInstance().updateBlood(blood);
                        }
                    }

                    List<Blood> list2 = DataManager.getInstance().getBloodListByType(2);
                    if (list2 != null) {
                        for (Blood blood : list2) {
                            blood.setDate(DateUtils.formatMillis(blood.getCreateTime(), "yyyy-MM-dd"));
                            DataManager.getInstance().updateBlood(blood);
                        }
                    }

                    List<Blood> list3 = DataManager.getInstance().getBloodListByType(3);
                    if (list3 != null) {
                        for (Blood blood : list3) {
                            blood.setDate(DateUtils.formatMillis(blood.getCreateTime(), "yyyy-MM-dd"));
                            DataManager.getInstance().updateBlood(blood);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * The checks run in priority order: both 0 ends the check; location 1 requests permission; any
     * nonzero Bluetooth state shows the enable dialog; location 2 shows the GPS dialog; any other
     * location value requests permission. For example, location 2 with Bluetooth 1 shows only the
     * Bluetooth dialog this round.
     */
    public final void handleBluetoothStatus() {
        if (!permissionCheckPending) return;

        int locationStatus = ConnectCheckManager.getInstance().getPermissionState(HitFitApplication.getInstance());
        //蓝牙检测
        int bluetoothStatus = ConnectCheckManager.getInstance().getBluetoothState();
        if (locationStatus == 0 && bluetoothStatus == 0) {
            permissionCheckPending = false;
        } else if (locationStatus == 1) {
            requestLocationPermission();
        } else if (bluetoothStatus != 0) {
            showBluetoothEnableDialog();
        } else if (locationStatus == 2) {
            showGpsOffDialog();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Only forwards firmware update info to dataController when BLEController reports an update
     * available; nothing else happens here.
     */
    public final void reconnectDevice() {
        if (BLEController.getInstance().isFirmwareUpdateAvailable()) {
            dataController.onDeviceInfoReceived(BLEController.getInstance().getFirmwareUpdateInfo());
        }
    }

    /**
     * 1 无定位权限
     * 2 定位开关关闭
     */
    public final boolean requestLocationPermission() {
        // Returns true only when a dialog is shown. It returns false when the activity is not
        // running, when LOCAL_PERMISSION3 has been set to false by confirming the dialog, or when
        // permission is held and GPS is on.
        if (!activityRun) return false;

        boolean locationFirst = PreferenceHelper.getBoolean(this, "LOCAL_PERMISSION3", true);
        if (!locationFirst) return false;

        int locationRequestType = 0;
        if (ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(HitFitApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationRequestType = 1;
        }

        List<String> locationPermissions = new ArrayList<>();
        locationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        locationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // GPS being off overrides the permission result: with no permission and GPS off the type
        // becomes 2, so cancel opens location settings rather than asking for permission.
        if (!gpsOpen) {
            BleLogger.getInstance().debug(LogType.CONNECT, "ScanActivity", " gps no open ");
            locationRequestType = 2;
        }
        if (locationRequestType == 0) return false;

        DialogManager.getInstance().showRemindDialog(this,
                getString(R.string.dialog_localPermissionTip),
                getString(R.string.runBackground_setting),
                getString(R.string.dialog_dontRemind), true);
        // Copied into an effectively final local so that the anonymous callback can capture it.
        int finalLocationRequestType = locationRequestType;
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                PreferenceHelper.putBoolean(MainActivity.this, "LOCAL_PERMISSION3", false);
            }

            @Override
            public void onCancel() {
                if (finalLocationRequestType == 1) {
                    boolean isPermissionReject = PreferenceHelper.getBoolean(MainActivity.this, "LOCAL_PERMISSION_REJECT", false);
                    // Once a rejection has been recorded, the user is sent to this app's details
                    // page in system settings instead of being shown the permission request again.
                    if (isPermissionReject) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        // Android 12 and up requests coarse location under 2002; older versions
                        // request fine location under 1002.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2002);
                        } else {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                        }
                    }
                } else {
                    Intent enableBtIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(enableBtIntent);
                }
            }
        });
        return true;
    }

    /**
     * Acts only on ACL_DISCONNECTED for a device whose major class is wearable and whose name and
     * address (address compared case-insensitively) match the bound device. It shows the dialog
     * only while BLEController still reports a connection, no firmware update is running, and the
     * activity is running.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("devlog_111", "onReceive: action: " + action);
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A broadcast without a device extra is ignored.
                if (device == null) return;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    Log.d("devlog_111", "onReceive: " + action + "   ----------    " + device.getBluetoothClass().getMajorDeviceClass() + "   " + device.getName() + "  " + device.getAddress());
                    // A null Bluetooth class, name or stored device id throws inside the try and
                    // is only logged.
                    if ((BluetoothClass.Device.Major.WEARABLE == device.getBluetoothClass().getMajorDeviceClass()) && device.getName().equals(BLEController.getInstance().getDeviceName()) && device.getAddress().toLowerCase().equals(BLEController.getInstance().getDeviceId().toLowerCase())) {
                        Log.d("devlog_111", "onReceive: ******************** dfd ");
                        if (BLEController.getInstance().isWatchConnected() && BLEController.getInstance().isConnected() && !BLEController.getInstance().isUpdatingFirmware() && activityRun && BLEController.getInstance().isConnected()) {
                            // Closes any open dialogs first so this prompt does not stack on top
                            // of a connect-fail dialog.
                            DialogManager.getInstance().dismissAll();
                            DialogManager.getInstance().showConfirmDialog(MainActivity.this, getString(R.string.connect_fail_unbind), getString(R.string.dialog_cancel), getString(R.string.dialog_action), R.dimen.common_dialog_height);
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    DialogManager.getInstance().dismissAll();
                                    BLEController.getInstance().resetWatchDevice();
                                    // Waits 2500 ms after resetting the watch before asking
                                    // BLEController to reconnect.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            BLEController.getInstance().reconnectDevice();
                                        }
                                    }, 2500);
                                }

                                @Override
                                public void onCancel() {
                                    DialogManager.getInstance().dismissAll();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posted to the handler so the check runs after the current work. Code 0 arms and runs
     * handleBluetoothStatus; any other code shows a connect-fail dialog unless dfu_time lies
     * within 300000 ms of now.
     */
    public void showError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectCheckManager.getInstance().checkAndReport(HitFitApplication.getInstance(), new ConnectCallback() {
                    @Override
                    public void onResult(int code, String message) {
                        if (code == 0) {
                            permissionCheckPending = true;
                            handleBluetoothStatus();
                        } else {
                            // Math.abs makes a stored time up to 5 minutes in the future suppress
                            // the dialog too. Example: dfu_time 120000 ms ago gives 120000, which
                            // is below 300000, so no dialog is shown.
                            if (Math.abs(PreferenceHelper.getLong(HitFitApplication.getInstance(), "dfu_time", 0) - System.currentTimeMillis()) < 300000) {
                                return;
                            }

                            if (pendingMessageType == 8196) {
                                showConnectFailDialog();
                            } else {
                                showConnectFailRetryDialog();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true once the guide for the current style is complete; otherwise it starts
     * OperationGuideMainActivity and returns false, so onResume repeats this on every resume until
     * the flag is stored. TEENTWO tracks OPERATION_GUIDE_MAIN6, and every other style tracks
     * OPERATION_GUIDE_MAIN4.
     */
    public final boolean checkOperationGuide() {
        int operationGuideM4 = PrefsUtil.getInt2(this, "OPERATION_GUIDE_MAIN4", 0);
        int operationGuideM6 = PrefsUtil.getInt2(this, "OPERATION_GUIDE_MAIN6", 0);

        int skinId = SkinStyleManager.getInstance().getCurrentStyle();
        if (skinId == WatchFaceStyle.TEENTWO.value()) {
            if (operationGuideM6 != 1) {
                Intent operationIntent = new Intent(this, OperationGuideMainActivity.class);
                // For TEENTWO with the MAIN4 guide already done, jump is passed as 2.
                if (operationGuideM4 == 1) {
                    operationIntent.putExtra("jump", operationGuideM4 == 1 ? 2 : 1);
                }
                // The icon offset is 196 dp when a device is bound and 292 dp otherwise, converted
                // to pixels for this screen before it is passed.
                float addDp = BLEController.getInstance().hasCurrentDevice() ? 196.0F : 292.0F;
                operationIntent.putExtra("personal_icon_top", DensityUtils.dpToPx(this, addDp));
                startActivity(operationIntent);

                return false;
            }
        } else {
            if (operationGuideM4 != 1) {
                startActivity(new Intent(this, OperationGuideMainActivity.class));
                return false;
            }
        }
        return true;
    }

    public final void showNoticeSurvey() {
        // Only code 1 shows the survey dialog; confirming it clears FIRST_NOTICE_SURVEY and opens
        // NoticeWebActivity with the URL returned by the checker.
        new SurveyChecker().start((code, webUrl) -> {
            if (code == 1) {
                DialogManager.getInstance().showSurveyDialog(this, getString(R.string.notice_survey_content));
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "FIRST_NOTICE_SURVEY", false);
                        Intent intent = new Intent(MainActivity.this, NoticeWebActivity.class);
                        intent.putExtra("url", webUrl);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    public final void recreateIfThemeChanged() {
        // A restart happens when the live style differs from the one captured in onCreate or a
        // ThemeSwitchedEvent arrived; the new instance captures the style again and starts with
        // themeChanged false.
        if (SkinStyleManager.getInstance().getCurrentStyle() != skinThemeId || themeChanged) {
            finish();
            startActivity(new Intent(HitFitApplication.getInstance(), MainActivity.class));
        }
    }

    /**
     * Styles ONE, TEENTWO and XMAS map to their own pair, and any other style gets the default
     * pair. Existing instances are reused, so repeated calls show the same fragments again.
     */
    public final void applyThemeFragments() {
        if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.ONE.value()) {
            if (themeOneFragment == null)
                themeOneFragment = new MainOneFragment();
            if (themeOneBottomFragment == null)
                themeOneBottomFragment = new MainBottomFragment();
            showPages(themeOneFragment, themeOneBottomFragment);
        } else if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.TEENTWO.value()) {
            if (teenTwoFragment == null)
                teenTwoFragment = new MainTeenTwoFragment();
            if (teenTwoBottomFragment == null)
                teenTwoBottomFragment = new TeenBottomBarFragment();
            showPages(teenTwoFragment, teenTwoBottomFragment);
        } else if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.XMAS.value()) {
            if (xmasFragment == null)
                xmasFragment = new HomeFragment();
            if (xmasBottomFragment == null)
                xmasBottomFragment = new XmasBottomBarFragment();
            showPages(xmasFragment, xmasBottomFragment);
        } else {
            if (defaultFragment == null)
                defaultFragment = new MainFragment();
            if (defaultBottomFragment == null)
                defaultBottomFragment = new HomeBottomFragment();
            showPages(defaultFragment, defaultBottomFragment);
        }
    }

    public final void handleJumpWatchIntent() {
        // When launched with JUMP_WATCH set to true, posts IntValue(1048833) on the default
        // EventBus for whichever subscriber handles it.
        if (getIntent().getBooleanExtra("JUMP_WATCH", false)) {
            EventBus.getDefault().post(new IntValue(1048833));
        }
    }

    public final void dispatchConnectionState(Integer status) {
        // The Integer is unboxed when passed to onElegant, so a null status would throw
        // NullPointerException.
        onElegant(status, "");
    }

    public final void checkNotificationListener() {
        // When the listener is off and a device is bound, the guide is offered only if the device
        // reports the APP_MANAGESS extended feature bit, and at most once through
        // showNotificationGuide. If the listener is on or no device is bound, the service is
        // restarted once per activity instance.
        if (!NotificationListenerHelper.isEnabled(this) && BLEController.getInstance().hasCurrentDevice()) {
            if (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.APP_MANAGESS.value())) {
                showNotificationGuide();
            }
        } else {
            if (notificationPromptPending) {
                BleLogger.getInstance().debug(LogType.NOTIFICATION, TAG, "openNotificationListener restart");
                notificationPromptPending = false;
                new NotificationListenerHelper().restartService(this);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DeviceConnectEvent event) {
        // Ignored until onResume has set pendingReconnect, so connection events before the first
        // resume with a completed guide do not forward firmware info.
        if (BLEController.getInstance().isFirmwareUpdateAvailable() && pendingReconnect) {
            dataController.onDeviceInfoReceived(BLEController.getInstance().getFirmwareUpdateInfo());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DeviceState state) {
        // Device state is forwarded to the sharing helper only while the activity is running.
        if (!activityRun) return;
        dataController.onEventMessage(state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ThemeSwitchedEvent event) {
        // Only records the switch; the restart happens in recreateIfThemeChanged on the next
        // onResume.
        themeChanged = true;
    }
}
