/*
 * Drives a slide-in side menu: a header with the user's name and avatar, a device card with the
 * watch name, and two RecyclerView lists of menu rows, one for watch features and one for app
 * pages. On each onResume, and each time the BLE status LiveData delivers code 32 or 25, the rows
 * are rebuilt from BLEController and BleFeatureFlags state, wrapped in new DeviceAdapter instances
 * and redrawn. A row tap goes through a DeviceItemListener callback, which opens another activity,
 * shows a choice sheet through the CommonDialogManager singleton, or writes a setting to
 * DeviceManager, saves it and pushes it to the watch. The view fields are bound in onCreate before
 * onResume uses them, and a leftward swipe or the close icon finishes the activity with a left-out
 * exit animation.
 */
package com.dorlebex.hitfitpro.main.side;

import app.util.AppInfo;
import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.PersonalIconUtils;
import app.util.ShapeUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DataManager;
import app.analytics2.AnalyticsEvents;
import app.device.settings.DeviceFeature;
import app.device.settings.MenuItem2;
import app.device.settings.MenuType;
import app.dialog.CustomDialog;
import app.gif.GlideRequestHelper;
import app.ui.device.DeviceAdapter;

import shape.CornerRadii;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.ResultListener;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.entity.ModuleType;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.camera.CameraTipActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.contacts.WatchContactListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.disturb.NoDisturbActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DisturbEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushMoreActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoTimeActivity;
import com.dorlebex.hitfitpro.main.side.family.FamilyActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.DailyLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.RankShowActivity;
import com.dorlebex.hitfitpro.main.side.notice.NoticeActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;
import com.dorlebex.http.utils.ble.entity.BleConfigResponse;

import devicesetting.UserInfoHelper;

import listener.DeviceItemListener;

import log.BleLogger;
import log.LogType;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import manager.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class SideActivity extends BaseActivity {

    /**
     * View references filled in onCreate by findViewByIds; onResume and the refresh methods
     * dereference them, so they must be bound before any of those run.
     */
    public View bgColorView;
    public View deviceLayout;
    public ImageView closeIcon;
    public RecyclerView deviceRecycler, appRecycler;
    public UserInfoHelper userInfoHelper;
    public ImageView personalIcon, noticeIcon;
    public TextView personalName;
    public View contentLayout;
    public ImageView deviceIcon;
    public TextView deviceNameText, deviceText;
    public DeviceAdapter deviceAdapter, appAdapter;
    /**
     * Whether the device list is expanded; flipped by onExpandClick only while connected, and
     * passed on to deviceAdapter.setLimited.
     */
    public boolean expanded = false;
    public NestedScrollView scrollView;
    public ImageView pickUpIcon;
    /**
     * Kept in a field because the button listeners built in showResetDialog call dismiss on it;
     * build() assigns it before show(), so it is non-null by the time any click arrives.
     */
    public Dialog resetDialog;
    public WeakHashMap<Context, Dialog> viewCache = new WeakHashMap<>();
    public ImageView faqIcon;
    /**
     * The same two list objects are handed to the adapters; refreshItems clears and refills them
     * in place rather than replacing them.
     */
    public List<MenuItem2> deviceItems = new ArrayList<>();
    public List<MenuItem2> appItems = new ArrayList<>();
    public View redDot;

    /**
     * Ids are looked up through DeviceFeature.valueOf. The array order is the display order,
     * because refreshItems appends rows in this sequence and each row's sort order is set to its
     * own id.
     */
    public int[] deviceTypeIds = {4, 0, 7, 12, 10, 11, 8, 9, 2, 3, 14, 13, 6, 5, 15, 16};

    /**
     * Ids read through MenuType.valueOf, both in createAppItem and in the app adapter's click
     * handler.
     */
    public int[] appTypeIds = {17, 18, 19, 20, 21, 22, 23};

    /**
     * Rebuilds both row lists from the current BLE state. With a current device, only enabled
     * device rows are kept. Without one, the first five ids (4, 0, 7, 12 and 10) are kept whether
     * enabled or not, and the rest are dropped. App rows are always filtered by isEnabled alone,
     * so an enabled ABOUT_US row whose visible flag is false still enters the list.
     */
    private void refreshItems() {
        deviceItems.clear();
        appItems.clear();

        for (int typeId : deviceTypeIds) {
            MenuItem2 item = createDeviceItem(typeId);
            if (BLEController.getInstance().hasCurrentDevice()) {
                if (item.isEnabled()) {
                    deviceItems.add(item);
                }
            } else {
                //保持5个Item不变，即使disable，也显示
                if (deviceItems.size() < 5) {
                    deviceItems.add(item);
                }
            }
        }
        for (int typeId : appTypeIds) {
            MenuItem2 item = createAppItem(typeId);
            if (item.isEnabled()) {
                appItems.add(item);
            }
        }
    }

    /**
     * Opens the personal info page only when DateUtils.isRefreshDue(800L) returns true;
     * onPersonalNameClick does the same for taps on the name.
     */
    private void onPersonalIconClick(View v) {
        if (DateUtils.isRefreshDue(800L)) {
            startActivity(new Intent(this, PersonalInfoActivity.class));
        }
    }

    private void onPersonalNameClick(View v) {
        if (DateUtils.isRefreshDue(800L)) {
            startActivity(new Intent(this, PersonalInfoActivity.class));
        }
    }

    /**
     * Shares openDeviceInfo with onDeviceTextClick, so the device name and the text below it
     * behave alike.
     */
    private void onDeviceNameClick(View v) {
        openDeviceInfo();
    }

    /**
     * Fills the header from UserInfoHelper and DataManager. The name is set before any avatar
     * work, so it shows even if a later step throws. A null current user makes getIconUrl throw a
     * NullPointerException, which the catch only prints, and the avatar is left as it was.
     */
    private void initData() {
        try {
            String nickname = userInfoHelper.getNickname();
            UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
            personalName.setText(nickname);
            if (!TextUtils.isEmpty(userInfo.getIconUrl())) {
                // A non-empty icon URL is loaded through Glide with a circle crop applied on top
                // of the GlideRequestHelper defaults; with no URL, a gender-based icon is set
                // instead.
                RequestOptions uo = RequestOptions.bitmapTransform(new CircleCrop());
                RequestBuilder<Drawable> b = Glide.with(this).load(userInfo.getIconUrl());
                b = new GlideRequestHelper().applyDefaults(this, b);
                // Both callbacks return false, which under Glide's RequestListener contract lets
                // the normal failure or success handling update the target.
                b.listener(new RequestListener() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(uo).into(personalIcon);
            } else {
                PersonalIconUtils.setPersonalIcon(userInfo.getGender(), this, personalIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the themed backgrounds and icon tints from SkinCompatResources colours. It runs in
     * every onResume, so a skin change made on another page is picked up when the menu comes back
     * to the front.
     */
    private void initView() {
        //side bg
        CornerRadii cornerRadii = new CornerRadii(0,
                DensityUtils.dp2px(this, 16), 0, DensityUtils.dp2px(this, 16));
        Drawable drawable = ShapeUtils.createRoundedShape(0, 0, 0,
                SkinCompatResources.getColor(this, R.color.theme_color), cornerRadii);
        bgColorView.setBackground(drawable);
        //device bg
        Drawable drawable1 = ShapeUtils.createShape(DensityUtils.dp2px(this, 1),
                DensityUtils.dp2px(this, 10), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_bg_color));
        deviceLayout.setBackground(drawable1);

        // Background for redDot, whose visibility is switched by updateRedDot.
        Drawable drawable2 = ShapeUtils.createShape(0,
                DensityUtils.dp2px(this, 4), 0,
                0,
                SkinCompatResources.getColor(this, R.color.login_errorText));
        redDot.setBackground(drawable2);

        closeIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.btn_text_color));
        faqIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.btn_text_color));
        noticeIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.btn_text_color));
        deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.device_setting_other));
    }

    /**
     * Builds one app row for a MenuType id. Each case sets an icon, a label and an enabled state,
     * and refreshItems drops rows whose enabled state is false. flag is the app module mask from
     * BLEController; in this method only FAMILY reads it.
     */
    public final MenuItem2 createAppItem(int typeId) {
        MenuItem2 item = new MenuItem2();
        item.setSortOrder(typeId);
        MenuType menuType = MenuType.valueOf(typeId);
        long flag = BLEController.getInstance().getAppModule();
        switch (menuType) {
            //leaderboard
            case DAILY_RANK: {
                item.setIconRes(R.drawable.personal_leader);
                item.setLabel(getString(R.string.user_app_dailyRank));
                item.setEnabled(true);
            }
            break;
            case GAME_RANK: {
                item.setIconRes(R.drawable.personal_game);
                item.setLabel(getString(R.string.user_app_gameRank));
                // Game rank depends only on BLEController.hasGameScore, through isGameRankEnabled.
                item.setEnabled(isGameRankEnabled());
                break;
            }
            case FAMILY: {
                //Flag 为0 时所有功能都可用
                boolean enable = true;
                // Example: with flag 0 the row is enabled without checking any bit; with a
                // non-zero flag it is enabled only when the FAMILY module bit is set.
                if (flag != 0) {
                    if (!BleFeatureFlags.hasFeatureBit(ModuleType.FAMILY.value())) {
                        enable = false;
                    }
                }
                item.setIconRes(R.drawable.personal_family);
                item.setLabel(getString(R.string.user_app_family));
                item.setEnabled(enable);
            }
            break;

            case PERMISSION: {
                item.setIconRes(R.drawable.personal_permission);
                item.setLabel(getString(R.string.user_app_permission));
                item.setEnabled(true);
            }
            break;

            case FEEDBACK: {
                item.setIconRes(R.drawable.personal_feedback);
                item.setLabel(getString(R.string.user_app_feedback));
                item.setEnabled(true);
            }
            break;

            case ABOUT_US: {
                item.setIconRes(R.drawable.personal_about);
                item.setLabel(getString(R.string.user_app_aboutUS));
                boolean enable = true;
                // About Us is disabled only when a current device exists and lacks the ABOUT
                // module bit; with no device it stays enabled. Its visibility is decided
                // separately, by hasNewVersion.
                if (BLEController.getInstance().hasCurrentDevice()) {
                    if (!BleFeatureFlags.hasFeatureBit(ModuleType.ABOUT.value())) {
                        enable = false;
                    }
                }
                item.setEnabled(enable);
                boolean show = hasNewVersion();
                item.setVisible(show);
            }
            break;

            case WEEKLY_REPORT: {
                item.setIconRes(R.drawable.personal_weekly_report);
                item.setLabel(getString(R.string.report_report));
                item.setEnabled(true);
            }
            break;

        }
        return item;
    }

    /**
     * Builds one device row for a DeviceFeature id. Enabled states come from three sources: the
     * SDK family of the device (isSdk1Device to isSdk5Device), extended feature bits that count
     * only while the watch is connected, and, for TEMPERATURE and UNITS_OF_MEASURE, the module
     * mask in flag. FIRMWARE is always enabled.
     */
    public final MenuItem2 createDeviceItem(int typeId) {
        MenuItem2 item = new MenuItem2();
        item.setSortOrder(typeId);
        DeviceFeature deviceFeature = DeviceFeature.valueOf(typeId);
        long flag = BLEController.getInstance().getAppModule();
        switch (deviceFeature) {
            //generic function
            case CAMERA: {
                item.setIconRes(R.drawable.device_setting_camera);
                item.setLabel(getString(R.string.user_device_camera));
                boolean enabled = false;
                if (!BLEController.getInstance().isSdk1Device()) {
                    // Java binds && tighter than ||, so this reads as (connected and CAMERA bit)
                    // or not connected. Example: a disconnected non-SDK1 device gets the camera
                    // row enabled, while a connected one also needs the bit. SDK1 devices never
                    // get it.
                    if (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.CAMERA.value()) || !BLEController.getInstance().isWatchConnected()) {
                        enabled = true;
                    }
                }
                item.setEnabled(enabled);
            }
            break;
            case LIFT_WRIST_OT_VIEW_INFO: {
                item.setIconRes(R.drawable.device_setting_lift_wrish);
                item.setLabel(getString(R.string.user_device_leftAndRightHand));
                boolean enabled = false;
                // Unlike the camera row, this one stays disabled whenever the watch is not
                // connected.
                if (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.LIFT_WRIST_OT_VIEW_INFO.value())) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;
            case TEMPERATURE: {
                //Flag 为0 时所有功能都可用
                boolean enable = true;
                if (flag != 0) {
                    if (!BleFeatureFlags.hasFeatureBit(ModuleType.TEMPERATURE.value())) {
                        enable = false;
                    }
                }
                item.setIconRes(R.drawable.personal_temp);
                item.setLabel(getString(R.string.user_edit_temperature));
                item.setEnabled(enable);
            }
            break;

            case UNITS_OF_MEASURE: {
                //Flag 为0 时所有功能都可用
                boolean enable = true;
                if (flag != 0) {
                    if (!BleFeatureFlags.hasFeatureBit(ModuleType.UNIT.value())) {
                        enable = false;
                    }
                }
                item.setIconRes(R.drawable.personal_unit);
                item.setLabel(getString(R.string.user_edit_unitMeasure));
                item.setEnabled(enable);
            }
            break;
            //device setting
            case FIND_WATCH: {
                item.setIconRes(R.drawable.device_setting_find);
                item.setLabel(getString(R.string.user_device_findWatch));
                boolean enabled = false;
                // SDK3 and SDK2 devices enable the row with no bit check; other devices need a
                // connection and the FIND_WATCH extended bit.
                if (BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.FIND_WATCH.value()))) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            //相当于定闹铃了，需要增加两个判断 定闹铃和日程设置
            case WATCH_ALARM: {
                item.setIconRes(R.drawable.device_setting_alarm);
                item.setLabel(getString(R.string.user_device_watchAlarm));
                boolean enabled = false;
                // Either the WATCH_ALARM or the SCHEDULE_SETTING bit is enough here; which of the
                // two is present later sets ALARM_TYPE when the row is tapped. SDK5, SDK3 and SDK2
                // devices skip the bit check.
                if (BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() && (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.WATCH_ALARM.value()) || BleFeatureFlags.hasExtendedFeatureBit(FeatureType.SCHEDULE_SETTING.value()))) || (BLEController.getInstance().isSdk5Device())) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            case DO_NOT_DISTURB: {
                item.setIconRes(R.drawable.device_setting_disturb);
                item.setLabel(getString(R.string.user_device_notDisturb));
                // The checked flag is true only for SDK3 devices. The enabled state covers SDK1,
                // SDK2, SDK3 and SDK5 devices, and also connected watches that report the
                // DO_NOT_DISTURB bit.
                item.setChecked(BLEController.getInstance().isSdk3Device());
                boolean enabled = false;
                if (BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || BLEController.getInstance().isSdk5Device() || BLEController.getInstance().isSdk1Device() || (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.DO_NOT_DISTURB.value()))) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            //special projects
            case APP_ALERT: {
                item.setIconRes(R.drawable.device_setting_app_alert);
                item.setLabel(getString(R.string.user_device_messagePush));
                boolean enabled = false;
                // Same precedence as the camera row: enabled when disconnected, or when connected
                // and the APP_MANAGESS bit is set.
                if (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.APP_MANAGESS.value()) || !BLEController.getInstance().isWatchConnected()) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            case SEDENTARY_REMINDER: {
                item.setIconRes(R.drawable.device_setting_sedentary);
                item.setLabel(getString(R.string.user_device_sedentary));
                boolean enabled = false;
                // Enabled when disconnected, or when connected and the sedentary extended bit is
                // set.
                if (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.SEDENTARY_REMINDER.value()) || !BLEController.getInstance().isWatchConnected()) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            case DRINK_WATER_REMINDER: {
                item.setIconRes(R.drawable.device_setting_drink);
                item.setLabel(getString(R.string.user_device_drinkWater));
                boolean enabled = false;
                if (BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.DRINK_WATER_REMINDER.value()))) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            case HAND_WASHING_SETTING: {
                item.setIconRes(R.drawable.device_setting_hand_wash);
                item.setLabel(getString(R.string.user_device_handWashing));
                boolean enabled = false;
                if (BLEController.getInstance().isWatchConnected() && (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.HAND_WASHING_SETTING.value()))) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            case CHILD_LOCK: {
                item.setIconRes(R.drawable.device_setting_lock);
                item.setLabel(getString(R.string.user_device_childLock));
                boolean enabled = false;
                // Either the CHILD_LOCK or the GAME_LOCK bit enables the row, but only while
                // connected.
                if (BLEController.getInstance().isWatchConnected() && (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.CHILD_LOCK.value()) || (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.GAME_LOCK.value())))) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            case FIRMWARE: {
                item.setIconRes(R.drawable.device_setting_other);
                item.setLabel(getString(R.string.deviceFunc_deviceInfo_title));
                item.setEnabled(true);
            }
            break;

            case HEART_RATE_DETECTION: {
                item.setIconRes(R.drawable.device_setting_heart_rate);
                item.setLabel(getString(R.string.user_device_heartRate));
                item.setChecked(true);
                // The row is always marked checked; whether it is clickable mirrors the saved
                // heart-rate setting, which onItemToggled updates.
                item.setClickable(DeviceManager.getInstance().getSettings().isHeartRateOpen());
                boolean enabled = false;
                if (BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.HEART_RATE_DETECTION.value())) || (BLEController.getInstance().isSdk5Device())) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            case BAND_LOCATION: {
                item.setIconRes(R.drawable.device_setting_band);
                item.setLabel(getString(R.string.user_device_gestureControl));
                item.setChecked(true);
                // Same pattern as heart rate, with clickability taken from the saved gesture
                // control setting, which the toggle handler writes under BAND_LOCATION.
                item.setClickable(DeviceManager.getInstance().getSettings().isGestureControl());
                boolean enabled = false;
                if (BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() && BleFeatureFlags.hasExtendedFeatureBit(FeatureType.GESTURE_CONTROL.value()))
                        || (BLEController.getInstance().isSdk5Device())) {
                    enabled = true;
                }
                item.setEnabled(enabled);
            }
            break;

            case CONTACTS: {
                item.setIconRes(R.drawable.device_setting_contact);
                item.setLabel(getString(R.string.user_device_favContact));
                // Contacts here, and ICE below, each rely on a single BLEController query, with no
                // connection or bit check in this method.
                boolean enabled = BLEController.getInstance().isContactSyncSupported();
                item.setEnabled(enabled);
            }
            break;

            case ICE: {
                item.setIconRes(R.drawable.device_setting_ice);
                item.setLabel(getString(R.string.deviceFunc_ICE));
                boolean enabled = BLEController.getInstance().isIceDevice();
                item.setEnabled(enabled);
            }
            break;
        }
        return item;

    }

    /**
     * True exactly when BLEController.hasGameScore is true.
     */
    public boolean isGameRankEnabled() {
        if (BLEController.getInstance().hasGameScore()) {
            return true;
        }
        return false;
    }

    /**
     * Shows the connection state in the card title. Connection state 3 shows the connect prompt.
     * State 1 shows the stored device name in theme_text_color4 and logs it. Any other state shows
     * the stored name in theme_text_color3, or the prompt when no device is stored. In state 1
     * with no stored device, the text keeps whatever it held before.
     */
    public final void updateDeviceName() {
        deviceNameText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        if (BLEController.getInstance().getConnectionState() == 3) {
            deviceNameText.setText(getString(R.string.user_device_connect));
        } else if (BLEController.getInstance().getConnectionState() == 1) {
            DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
            if (deviceInfo != null) {
                deviceNameText.setText(deviceInfo.getDeviceName());
                BleLogger.getInstance().debug(LogType.CONNECT, TAG, " device name " + deviceInfo.getDeviceName() + "  " + deviceInfo.getDeviceId());
            }
        } else {
            //diff color
            DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
            if (deviceInfo != null) {
                deviceNameText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color3));
                deviceNameText.setText(deviceInfo.getDeviceName());
            } else {
                deviceNameText.setText(getString(R.string.user_device_connect));
            }
        }
        // Redraws the device rows, since their enabled states may have changed with the
        // connection; the null check covers calls made before setupAdapters has created the
        // adapter.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Refreshes both row lists, then installs new DeviceAdapter instances, with their click and
     * toggle listeners, on the two RecyclerViews. It is called from onResume and onElegant, and
     * each call replaces the adapters and layout managers rather than updating them.
     */
    public final void setupAdapters() {
        refreshItems();
        deviceRecycler.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter(this, deviceItems, new DeviceItemListener() {
            @Override
            public void onItemClicked(int typeId) {
                // The not-connected, unbound and new-device branches all return early. The unbound
                // and new-device branches start their own flow instead of the feature switch below.
                if (!BLEController.getInstance().isConnected()) {
                    //NOT CONNECTED
                    Toast.makeText(SideActivity.this, getString(R.string.home_stateReconnect), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!BLEController.getInstance().hasCurrentDevice()) {
                    //1.unpaired
                    BleLogger.getInstance().debug(LogType.CONNECT, TAG, "unPairDevice 5 ");
                    // The callback's typeId parameter shadows the tapped row id and is not used;
                    // whatever the result, the scan page opens.
                    BLEController.getInstance().reconnectAndInit(new ResultListener() {
                        @Override
                        public void onResult(int typeId, Object value) {
                            startActivity(new Intent(SideActivity.this, ScanActivity.class));
                        }
                    });
                    return;
                } else if ((BLEController.getInstance().getConnectionState() == 2) || (BLEController.getInstance().getConnectionState() == 4)) {
                    showNewDeviceDialog();
                    return;
                }

                // From here on, the device is connected, a current device exists and the state is
                // neither 2 nor 4; only then does the tapped id choose a feature.
                DeviceFeature deviceFeature = DeviceFeature.valueOf(typeId);
                switch (deviceFeature) {
                    case CAMERA: {
                        // The page opens only when isRefreshDue(800L) allows it, but the analytics
                        // event below is sent on every tap.
                        if (DateUtils.isRefreshDue(800L)) {
                            startActivity(new Intent(SideActivity.this, CameraTipActivity.class));
                        }
                        sendFirebase(AnalyticsEvents.cameraPageClick);
                    }
                    break;
                    case LIFT_WRIST_OT_VIEW_INFO: {
                        DeviceSettingEntity data = DeviceManager.getInstance().getSettings();
                        final boolean isLeftHand = data.isLeftHand();
                        // Opens the two-option sheet with the saved hand preselected through
                        // isLeftHand; the callback is registered on the same CommonDialogManager
                        // instance right after the sheet is shown.
                        CommonDialogManager.getInstance().showSelectSheet(SideActivity.this, getString(R.string.deviceFunc_changeHand_leftHand), getString(R.string.deviceFunc_changeHand_rightHand), isLeftHand, true);
                        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                            @Override
                            public void onSelectChanged(boolean selected) {
                                CommonDialogManager.getInstance().dismissAll();
                            }

                            @Override
                            public void onOptionSelected(boolean selected) {
                                DeviceSettingEntity data = DeviceManager.getInstance().getSettings();
                                data.setLeftHand(selected);
                                DeviceManager.getInstance().setSettings(data);
                                DeviceManager.getInstance().save();
                                BLEController.getInstance().setLeftHand(selected);
                                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                                CommonDialogManager.getInstance().dismissAll();
                            }
                        });
                    }
                    break;
                    case FIND_WATCH: {
                        // Sent straight through the protocol object with no isRefreshDue gate, so
                        // every tap sends a find request.
                        app.ble2.BleManager.getInstance().getProtocol().findWristband2();
                        sendFirebase(AnalyticsEvents.findWatchClick);
                    }

                    break;
                    case WATCH_ALARM: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = new Intent(SideActivity.this, WatchScheduleListActivity.class);
                            // ALARM_TYPE is 1 when the watch reports SCHEDULE_SETTING and 0
                            // otherwise. The row is enabled by either that bit or WATCH_ALARM, so
                            // a watch that has only WATCH_ALARM gets 0.
                            intent.putExtra("ALARM_TYPE", BleFeatureFlags.hasExtendedFeatureBit(FeatureType.SCHEDULE_SETTING.value()) ? 1 : 0);
                            startActivity(intent);
                            sendFirebase(AnalyticsEvents.alarmClick);
                        }
                    }
                    break;
                    case TEMPERATURE: {
                        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                        // With no current user there is nothing to preselect, so the tap does
                        // nothing.
                        if (userInfo == null) {
                            break;
                        }
                        // Fahrenheit is the first option, and it is preselected when tempUnit is
                        // 1.
                        CommonDialogManager.getInstance().showSelectSheet(SideActivity.this, getString(R.string.user_temp_fahrenheit), getString(R.string.user_temp_celsius), userInfo.getTempUnit() == 1, true);
                        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                            @Override
                            public void onSelectChanged(boolean selected) {
                                CommonDialogManager.getInstance().dismissAll();
                            }

                            @Override
                            public void onOptionSelected(boolean selected) {
                                UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                                if (userInfo != null) {
                                    // true stores tempUnit 1 and false stores 2, which is the same
                                    // value the preselection tests for, so a saved choice shows
                                    // again the next time the sheet opens.
                                    userInfo.setTempUnit(selected ? 1 : 2);
                                    DataManager.getInstance().saveUser(userInfo);
                                }
                                // After the user is saved, the stored device settings are resent
                                // through applySettings; the unit itself is not written into that
                                // entity here.
                                DeviceSettingEntity data = DeviceManager.getInstance().getSettings();
                                BLEController.getInstance().applySettings(data);

                                CommonDialogManager.getInstance().dismissAll();
                            }
                        });
                    }
                    break;
                    case UNITS_OF_MEASURE: {
                        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                        if (userInfo != null) {
                            // Preselection passes true whenever metricUnit is anything other than
                            // 1.
                            CommonDialogManager.getInstance().showSelectSheet(SideActivity.this, getString(R.string.login_unit_metric), getString(R.string.login_unit_imperial), userInfo.getMetricUnit() != 1, true);
                            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                                @Override
                                public void onSelectChanged(boolean selected) {
                                    CommonDialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onOptionSelected(boolean selected) {
                                    UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                                    if (userInfo != null) {
                                        // This is the reverse of the temperature mapping: true
                                        // stores 2 and false stores 1. Example: a user with
                                        // metricUnit 1 opens the sheet with false; choosing true
                                        // saves 2, and the next opening passes true.
                                        userInfo.setMetricUnit(selected ? 2 : 1);
                                        DataManager.getInstance().saveUser(userInfo);
                                    }
                                    DeviceSettingEntity data = DeviceManager.getInstance().getSettings();
                                    BLEController.getInstance().applySettings(data);

                                    CommonDialogManager.getInstance().dismissAll();
                                }
                            });
                        }
                    }
                    break;
                    case APP_ALERT: {
                        if (DateUtils.isRefreshDue(800L)) {
                            startActivity(new Intent(SideActivity.this, MessagePushMoreActivity.class));
                        }
                        sendFirebase(AnalyticsEvents.messagePushClick);

                    }
                    break;
                    case SEDENTARY_REMINDER: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = null;
                            // SDK2 and SDK3 devices get the page without intervals, SDK1 devices
                            // get the page without times, and all other devices get the full page.
                            if (BLEController.getInstance().isSdk2Device() || BLEController.getInstance().isSdk3Device()) {
                                intent = new Intent(SideActivity.this, SedentaryAlertNoIntervalsActivity.class);
                            } else if (BLEController.getInstance().isSdk1Device()) {
                                intent = new Intent(SideActivity.this, SedentaryAlertNoTimeActivity.class);
                            } else {
                                intent = new Intent(SideActivity.this, SedentaryAlertActivity.class);
                            }
                            startActivity(intent);
                        }
                        sendFirebase(AnalyticsEvents.sedentaryReminderClick);
                    }
                    break;
                    case DRINK_WATER_REMINDER: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = null;
                            // Only SDK2 and SDK3 devices get the no-intervals variant here; unlike
                            // the sedentary case, SDK1 falls through to the full page.
                            if (BLEController.getInstance().isSdk2Device() || BLEController.getInstance().isSdk3Device()) {
                                intent = new Intent(SideActivity.this, DrinkingWaterNoIntervalsActivity.class);
                            } else {
                                intent = new Intent(SideActivity.this, DrinkingWaterActivity.class);
                            }
                            startActivity(intent);

                        }
                        sendFirebase(AnalyticsEvents.drinkWaterClick);

                    }
                    break;
                    case HAND_WASHING_SETTING: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = new Intent(SideActivity.this, HandWashActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                    case CHILD_LOCK: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = new Intent(SideActivity.this, ChildLockActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                    case FIRMWARE: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = new Intent(SideActivity.this, DeviceInformationActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;

                    case DO_NOT_DISTURB: {
                        // Opened without the isRefreshDue gate that the other page launches use.
                        Intent intent = new Intent(SideActivity.this, NoDisturbActivity.class);
                        startActivity(intent);
                    }
                    break;

                    // Taps on these rows do nothing here; their switches are handled in
                    // onItemToggled.
                    case DISCONNECT_ALARM:
                    case HEART_RATE_DETECTION:
                    case BAND_LOCATION:
                        break;

                    // Reset asks for confirmation first; the restart command is sent only from the
                    // dialog's action button.
                    case RESET:
                        showResetDialog();
                        break;
                    case CONTACTS: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = new Intent(SideActivity.this, WatchContactListActivity.class);
                            startActivity(intent);
                        }
                    }

                    break;

                    case ICE: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = new Intent(SideActivity.this, WatchICEActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                }
            }

            @Override
            public void onItemToggled(int typeId, boolean isChecked) {
                DeviceFeature deviceFeature = DeviceFeature.valueOf(typeId);
                switch (deviceFeature) {
                    case DISCONNECT_ALARM: {
                        DeviceSettingEntity data = DeviceManager.getInstance().getSettings();
                        data.setDisconnectAlarm(isChecked);
                        DeviceManager.getInstance().setSettings(data);

                        DeviceManager.getInstance().save();
                        BLEController.getInstance().applySettings(data);

                        if (isChecked) {
                            Toast.makeText(SideActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SideActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                    case HEART_RATE_DETECTION: {
                        DeviceSettingEntity data = DeviceManager.getInstance().getSettings();
                        data.setHeartRateOpen(isChecked);
                        DeviceManager.getInstance().setSettings(data);
                        DeviceManager.getInstance().save();

                        // Uses the dedicated heart-rate command with the value just stored,
                        // instead of resending the whole entity through applySettings.
                        BLEController.getInstance().setHeartRateSwitch(data.isHeartRateOpen());
                        if (isChecked) {
                            Toast.makeText(SideActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SideActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }


                        sendFirebase(AnalyticsEvents.heartRateSwitch);
                    }
                    break;
                    case BAND_LOCATION: {
                        DeviceSettingEntity data = DeviceManager.getInstance().getSettings();
                        data.setGestureControl(isChecked);
                        DeviceManager.getInstance().setSettings(data);
                        DeviceManager.getInstance().save();
                        BLEController.getInstance().applySettings(data);
                        if (isChecked) {
                            Toast.makeText(SideActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SideActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }

                        sendFirebase(AnalyticsEvents.gestureControlSwitch);
                    }
                    break;
                    case DO_NOT_DISTURB: {
                        DeviceSettingEntity data = DeviceManager.getInstance().getSettings();
                        // The disturb entity is taken from the settings, its open flag is changed,
                        // and it is put back before saving; that same entity is then sent with
                        // pushDoNotDisturb.
                        DisturbEntity deviceEntity = data.getDisturbEntity();
                        deviceEntity.setOpen(isChecked);
                        data.setDisturbEntity(deviceEntity);

                        DeviceManager.getInstance().setSettings(data);
                        DeviceManager.getInstance().save();
                        BLEController.getInstance().pushDoNotDisturb(deviceEntity);

                        if (isChecked) {
                            Toast.makeText(SideActivity.this, getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SideActivity.this, getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
        });
        deviceRecycler.setAdapter(deviceAdapter);

        appRecycler.setLayoutManager(new LinearLayoutManager(this));
        // App rows need no connection, so this listener runs no connection checks. The trailing
        // false is passed to the DeviceAdapter constructor, and setLimited(true) is always applied
        // to the app list.
        appAdapter = new DeviceAdapter(this, appItems, new DeviceItemListener() {
            @Override
            public void onItemClicked(int typeId) {
                MenuType menuType = MenuType.valueOf(typeId);
                switch (menuType) {
                    case DAILY_RANK: {
                        if (DateUtils.isRefreshDue(800L)) {
                            // When the PK module bit is set, the rank page opens instead of the
                            // daily leaderboard.
                            if (BleFeatureFlags.hasFeatureBit(ModuleType.PK_MODULE.value())) {
                                startActivity(new Intent(SideActivity.this, RankShowActivity.class));
                            } else {
                                startActivity(new Intent(SideActivity.this, DailyLeaderBoardActivity.class));
                            }
                        }
                    }
                    break;
                    case WEEKLY_REPORT: {
                        if (DateUtils.isRefreshDue(800L)) {
                            startActivity(new Intent(SideActivity.this, SideReportActivity.class));
                        }
                    }
                    break;
                    case GAME_RANK: {
                        if (DateUtils.isRefreshDue(800L)) {
                            startActivity(new Intent(SideActivity.this, GameLeaderBoardActivity.class));
                        }
                    }
                    break;
                    case FAMILY: {
                        if (DateUtils.isRefreshDue(800L)) {
                            startActivity(new Intent(SideActivity.this, FamilyActivity.class));
                        }
                    }
                    break;
                    case PERMISSION: {
                        if (DateUtils.isRefreshDue(800L)) {
                            Intent intent = new Intent(SideActivity.this, PermissionSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                    case FEEDBACK: {
                        if (DateUtils.isRefreshDue(800L)) {
                            startActivity(new Intent(SideActivity.this, FeedBackActivity.class));
                        }
                    }
                    break;
                    case ABOUT_US: {
                        if (DateUtils.isRefreshDue(800L)) {
                            startActivity(new Intent(SideActivity.this, AboutUsActivity.class));
                        }
                    }
                    break;
                }
            }

            @Override
            public void onItemToggled(int typeId, boolean isChecked) {
            }
        }, false);
        appAdapter.setLimited(true);
        appRecycler.setAdapter(appAdapter);
    }

    /**
     * Ignores both arguments and opens the scan page; openDeviceInfo uses it as the
     * reconnectAndInit callback.
     */
    public final void onBleScanRequest(int typeId, Object value) {
        //scanActivity
        startActivity(new Intent(SideActivity.this, ScanActivity.class));
    }

    public final void onFaqClick(View view) {
        if (DateUtils.isRefreshDue(800L)) {
            startActivity(new Intent(SideActivity.this, NewFaqActivity.class));
        }
    }

    /**
     * An enter animation of 0 means none is played; only the exit animation runs.
     */
    public final void onCloseClick(View view) {
        finish();
        overridePendingTransition(0, R.anim.activity_left_out);
    }

    public final void onNoticeClick(View view) {
        if (DateUtils.isRefreshDue(800L)) {
            startActivity(new Intent(SideActivity.this, NoticeActivity.class));
        }
    }

    /**
     * Expands only while connected; otherwise it shows the reconnect toast and leaves the state
     * unchanged. Example: the first tap while connected sets expanded to true, rotates the arrow
     * 180 degrees and calls setLimited(true); a second tap reverses all three.
     */
    public final void onExpandClick(View view) {
        if (BLEController.getInstance().isConnected()) {
            expanded = !expanded;
            if (expanded) {
                pickUpIcon.setRotation(180);
            } else {
                pickUpIcon.setRotation(0);
            }
            deviceAdapter.setLimited(expanded);
        } else {
            Toast.makeText(SideActivity.this, getString(R.string.home_stateReconnect), Toast.LENGTH_SHORT).show();
        }
    }

    public final void onDeviceTextClick(View view) {
        openDeviceInfo();
    }

    /**
     * The dot shows only when the device is connected and isFirmwareMatched returns true. In every
     * other case it is set to GONE, so it takes no layout space.
     */
    public final void updateRedDot() {
        if (BLEController.getInstance().isConnected() && BLEController.getInstance().isFirmwareMatched()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    public final void onEmptyCallback() {

    }

    /**
     * Binds every view, wires the click handlers and starts observing the BLE status LiveData with
     * this activity as the lifecycle owner. No menu data is loaded here; onResume does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isAndroid8 is set for API levels 26 to 28 before super.onCreate runs, so the flag
        // already holds during the base class's onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            isAndroid8 = true;
        }
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_side);

        userInfoHelper = new UserInfoHelper();

        bgColorView = findViewByIds(R.id.view_bg_color);
        deviceLayout = findViewByIds(R.id.layout_device);
        closeIcon = (ImageView) findViewByIds(R.id.iv_close);

        personalIcon = (ImageView) findViewByIds(R.id.iv_personal_icon);
        personalName = (TextView) findViewByIds(R.id.tv_personal_name);

        contentLayout = findViewByIds(R.id.layout_content);
        deviceIcon = (ImageView) findViewByIds(R.id.device_icon);
        deviceNameText = (TextView) findViewByIds(R.id.tv_device_name);
        deviceText = (TextView) findViewByIds(R.id.tv_device_text);
        deviceRecycler = (RecyclerView) findViewByIds(R.id.recycler_view);

        scrollView = (NestedScrollView) findViewByIds(R.id.scroll_view);
        pickUpIcon = (ImageView) findViewByIds(R.id.iv_pick_up);
        appRecycler = (RecyclerView) findViewByIds(R.id.recycler_view_app);
        noticeIcon = (ImageView) findViewByIds(R.id.iv_notice);
        faqIcon = (ImageView) findViewByIds(R.id.iv_faq);
        redDot = findViewByIds(R.id.red_view);

        personalIcon.setOnClickListener(this::onPersonalIconClick);
        personalName.setOnClickListener(this::onPersonalNameClick);
        deviceNameText.setOnClickListener(this::onDeviceNameClick);
        deviceText.setOnClickListener(this::onDeviceTextClick);
        faqIcon.setOnClickListener(this::onFaqClick);
        closeIcon.setOnClickListener(this::onCloseClick);
        noticeIcon.setOnClickListener(this::onNoticeClick);
        pickUpIcon.setOnClickListener(this::onExpandClick);

        Log.d("dev_test", "side onCreate");
        // Every status value is forwarded to onElegant with an empty data string, and onElegant
        // does the filtering.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                onElegant(state, "");

            }
        });
    }

    public void onElegant(int state, Object data) {
        // only these state codes refresh the side menu
        if (state == 32 || state == 25) {
            // The work is posted to the main looper, so it runs on the UI thread after the current
            // message. The order is device name first, then the row lists and adapters, then the
            // red dot.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateDeviceName();
                    setupAdapters();
                    updateRedDot();
                }
            });
        }
    }

    /**
     * Sees every touch before the child views do, so a leftward swipe can close the menu. The
     * event is always passed on to super, so rows and buttons still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                swipeClosing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a touch that starts at x = 500 and moves to x = 280 gives 220, which is
                // above 200, so swipeClosing is set; a move from 500 to 350 gives only 150.
                float currentX = event.getX();
                // 向左滑动超过 200px 时认为要关闭
                if (touchStartX - currentX > 200) {
                    swipeClosing = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closing waits until the finger lifts or the gesture is cancelled. Once set
                // during a gesture, swipeClosing stays true even if the finger moves back, until
                // the next ACTION_DOWN resets it.
                if (swipeClosing) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_left_out);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Rebuilds the whole menu each time the activity returns to the front: themed backgrounds,
     * both row lists, device name, header data and red dot. setupAdapters runs before
     * updateDeviceName, so the notifyDataSetChanged inside updateDeviceName reaches the new device
     * adapter.
     */
    @Override
    public void onResume() {
        super.onResume();

        initView();

        setupAdapters();

        updateDeviceName();

        initData();

        updateRedDot();

        // After 200 ms, runs the base class's setBgDrawable and then onEmptyCallback on the
        // handler; any exception from them is printed, not rethrown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setBgDrawable();
                    onEmptyCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * The view must sit in a ConstraintLayout, otherwise the cast throws ClassCastException. Sizes
     * are truncated to int, so 120.9f becomes 120.
     */
    public void setWidth(View view, float w, float h) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = (int) w;
        layoutParams.height = (int) h;
        //设置view的宽度
        view.setLayoutParams(layoutParams);
    }

    /**
     * Opens device information when isRefreshDue(800L) allows it. With no current device, it
     * instead runs reconnectAndInit and then goes to the scan page through onBleScanRequest.
     */
    public final void openDeviceInfo() {
        if (DateUtils.isRefreshDue(800L)) {
            if (!BLEController.getInstance().hasCurrentDevice()) {
                BleLogger.getInstance().debug(LogType.CONNECT, TAG, "unPairDevice 2 ");
                BLEController.getInstance().reconnectAndInit((typeId, value) -> onBleScanRequest(typeId, value));
            } else {
                startActivity(new Intent(SideActivity.this, DeviceInformationActivity.class));
            }
        }

    }

    /**
     * Shows a cancel/yes dialog. Confirm dismisses the loading and common dialogs, runs
     * reconnectAndInit and opens the scan page from its callback; cancel only dismisses the
     * loading dialog.
     */
    public final void showNewDeviceDialog() {
        CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.side_bandNewDeviceTip), getString(R.string.dialog_cancel), getString(R.string.dialog_Yes));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                dismissLoadDialog();
                CommonDialogManager.getInstance().dismissAll();
                BleLogger.getInstance().debug(LogType.CONNECT, TAG, "unPairDevice 4 ");
                BLEController.getInstance().reconnectAndInit((type, value) -> {
                    startScanActivity(type, value);
                });
            }

            @Override
            public void onCancel() {
                dismissLoadDialog();
            }

            private void startScanActivity(int typeId, Object obj) {
                startActivity(new Intent(SideActivity.this, ScanActivity.class));
            }
        });
    }

    /**
     * Reads the cached BLE config. A null response, null data or a blank latest version returns
     * false, as does a version that compareVersions does not place after the installed one.
     */
    public boolean hasNewVersion() {
        BleConfigResponse bleConfigResponse = BleDeviceManager.getInstance().getCachedConfig(HitFitApplication.getInstance());
        if (null != bleConfigResponse && null != bleConfigResponse.getData()) {
            String newVersion = bleConfigResponse.getData().getLatestVerAndroid();
            //如果版本不为空，而且大于当前版本，则显示小红点
            if (!FormatUtils.isBlank(newVersion)) {
                Log.d("TAG", "setUpdateShow: " + AppInfo.getVersionName() + "  " + newVersion);
                // Versions are compared numerically, one dot-separated part at a time. For
                // example, "1.2.3" against "1.2.4" gives a negative result, and the dot is shown.
                if (AppInfo.compareVersions(AppInfo.getVersionName(), newVersion) < 0) {
                    // The number logged here comes from plain String.compareTo ordering and is
                    // only logged; the return value rests on compareVersions in the line above.
                    Log.d("TAG", "setUpdateShow: " + AppInfo.getVersionName().compareTo(newVersion));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a dialog from common_dialog that touches outside it do not cancel, with a styled
     * cancel button. The action button dismisses the dialog and then calls restartWatch; cancel
     * only dismisses it.
     */
    public final void showResetDialog() {
        resetDialog = new CustomDialog.Builder(this).setThemeResId(R.style.Dialog).setHeightRes(R.dimen.common_dialog_height).setWidthRes(R.dimen.common_dialog_width).setCanceledOnTouchOutside(false).setContentView(R.layout.common_dialog).setText(R.id.tv_action, getString(R.string.dialog_action)).setTextBackground(R.id.tv_cancel, ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 22), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.common_text_color_white))).setText(R.id.tv_cancel, getString(R.string.dialog_cancel)).setText(R.id.tv_tipMessageMain, getString(R.string.deviceFunc_deviceInfo_resetTip)).setOnClickListener(R.id.tv_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
                BLEController.getInstance().restartWatch();
            }
        }).setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
            }
        }).build();
        resetDialog.show();
    }

    /**
     * Swipe state for dispatchTouchEvent: the x where the current gesture began, and whether it
     * has moved far enough left to close the menu.
     */
    public float touchStartX;
    public boolean swipeClosing = false;

}
