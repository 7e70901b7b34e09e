/*
 * Shows the current watch's name, its battery level and a red dot driven by isFirmwareMatched,
 * above a list of device feature entries, and routes taps and switch changes on those entries to
 * settings screens, selection sheets or direct watch commands. loadAppItems asks createItem for
 * each sort order in itemOrder and keeps the entries that the current binding and feature flags
 * allow. refreshAppList then installs a new adapter whose listener dispatches clicks and switches.
 * Setting changes read the DeviceManager setting entity, modify it, update and commit it, then
 * send it through BLEController. Connection-state LiveData and EventBus events trigger the
 * refreshes, so views must be bound in onCreateView first.
 */
package devicesetting;

import app.analytics.AnalyticsFragment;
import app.analytics2.AnalyticsEvents;
import listener.DeviceItemListener;
import app.device.settings.DeviceFeature;
import app.device.settings.MenuItem2;
import device.DeviceManager;
import app.data.DataManager;
import app.model3.IntValue;
import app.ui.device.LoggingDeviceAdapter;
import app.util.ClickThrottle;
import app.util.DensityUtils;
import app.util.DialogManager;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.ResultListener;
import com.dorlebex.hitfitpro.ble.entity.FeatureType;
import com.dorlebex.hitfitpro.ble.entity.ModuleType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.camera.CameraTipActivity;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.child.ChildLockActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.contacts.WatchContactListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.disturb.NoDisturbActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.drinking.DrinkingWaterNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.gesture.DeviceGestureActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.handwash.HandWashActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DisturbEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushMoreActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoIntervalsActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.sedentary.SedentaryAlertNoTimeActivity;
import com.dorlebex.hitfitpro.main.skin.entity.IndexHolder;
import com.dorlebex.hitfitpro.main.view.BatteryView;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import java.util.ArrayList;
import java.util.List;

import log.BleLogger;
import log.LogType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class DeviceSettingFragment extends AnalyticsFragment {
    /**
     * These view fields are assigned only in onCreateView, and the refresh methods use them
     * without null checks, so those methods must run after the view exists.
     */
    public RecyclerView appRecyclerView;
    public LoggingDeviceAdapter appAdapter;
    public View deviceLayout;
    public ImageView deviceIcon;
    public TextView deviceNameView;
    public View appLayout;
    public View redDot;
    public BatteryView batteryView;
    /**
     * Raw list of MenuItem2 entries that the adapter is built with. loadAppItems empties and
     * refills this same object, and each refill is followed by notifyDataSetChanged or by building
     * a new adapter.
     */
    public List appItems = new ArrayList();

    // 图标顺序数组
    public int[] itemOrder = {4, 0, 7, 12, 10, 11, 8, 9, 2, 3, 14, 13, 6, 5, 15, 16};


    /**
     * Builds one menu entry for a sort order: the order is mapped to a DeviceFeature, which picks
     * the icon, the label and the enabled flag that loadAppItems later filters on. Feature bits
     * only count while a watch is connected, and several entries use the form "connected and bit,
     * or not connected", so they stay enabled while no watch is connected. A feature with no case
     * here gets an item with only its sort order set.
     */
    private MenuItem2 createItem(int order) {
        MenuItem2 item = new MenuItem2();
        item.setSortOrder(order);
        DeviceFeature feature = DeviceFeature.valueOf(order);
        // Read once for the two module-based cases below; a value of zero means their module-bit
        // check is skipped.
        long appModule = BLEController.getInstance().getAppModule();
        switch (feature) {
            case APP_ALERT:
                item.setIconRes(R.drawable.device_setting_app_alert);
                item.setLabel(getString(R.string.user_device_messagePush));
                // Example: when disconnected the right side gives true; when connected without the
                // APP_MANAGESS bit the whole expression is false.
                item.setEnabled((BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.APP_MANAGESS.value())) || !BLEController.getInstance().isWatchConnected());
                break;
            case WATCH_ALARM:
                item.setIconRes(R.drawable.device_setting_alarm);
                item.setLabel(getString(R.string.user_device_watchAlarm));
                // SDK 3, 2 and 5 devices are enabled without any bit check; other devices need a
                // connection plus either the alarm bit or the schedule bit.
                item.setEnabled(BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() && (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.WATCH_ALARM.value()) || BleFeatureFlags.hasExtendedFeatureBit(FeatureType.SCHEDULE_SETTING.value()))) || BLEController.getInstance().isSdk5Device());
                break;
            case CHILD_LOCK:
                item.setIconRes(R.drawable.device_setting_lock);
                item.setLabel(getString(R.string.user_device_childLock));
                // A connection is required in every case, and then either lock bit is enough.
                item.setEnabled(BLEController.getInstance().isWatchConnected() &&
                        (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.CHILD_LOCK.value()) ||
                                BleFeatureFlags.hasExtendedFeatureBit(FeatureType.GAME_LOCK.value())));
                break;
            case CAMERA:
                item.setIconRes(R.drawable.device_setting_camera);
                item.setLabel(getString(R.string.user_device_camera));
                // SDK 1 devices never get the camera entry; any other device gets it while
                // disconnected, or while connected with the CAMERA bit set.
                item.setEnabled((!BLEController.getInstance().isSdk1Device())
                        && ((BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.CAMERA.value())) ||  //已连接 并且支持
                        !BLEController.getInstance().isWatchConnected())); //未连接 不支持也出现
                break;
            case FIND_WATCH:
                item.setIconRes(R.drawable.device_setting_find);
                item.setLabel(getString(R.string.user_device_findWatch));
                item.setEnabled(BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.FIND_WATCH.value())));
                break;
            case UNITS_OF_MEASURE:
                item.setIconRes(R.drawable.personal_unit);
                item.setLabel(getString(R.string.user_edit_unitMeasure));
                // Example: appModule 0 makes isSdk5 false and the entry enabled; a non-zero value
                // enables it only if the UNIT module bit is set.
                boolean isSdk5 = appModule != 0L;
                boolean enable = !isSdk5 || BleFeatureFlags.hasFeatureBit(ModuleType.UNIT.value());
                item.setEnabled(enable);
                break;
            case DO_NOT_DISTURB:
                item.setIconRes(R.drawable.device_setting_disturb);
                item.setLabel(getString(R.string.user_device_notDisturb));
                // The checked flag follows only the SDK 3 test, not the stored do-not-disturb
                // setting.
                item.setChecked(BLEController.getInstance().isSdk3Device());
                // SDK 1, 2, 3 and 5 devices all pass; any other device needs a connection and the
                // DO_NOT_DISTURB bit.
                item.setEnabled(BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() ||
                        BLEController.getInstance().isSdk5Device() || BLEController.getInstance().isSdk1Device() ||
                        (BLEController.getInstance().isWatchConnected() &&
                                BleFeatureFlags.hasExtendedFeatureBit(FeatureType.DO_NOT_DISTURB.value())));
                break;
            case TEMPERATURE:
                item.setIconRes(R.drawable.personal_temp);
                item.setLabel(getString(R.string.user_edit_temperature));
                boolean isSdk5T = appModule != 0L;
                // Same rule as UNITS_OF_MEASURE, applied to the TEMPERATURE module bit.
                boolean enableT = !isSdk5T || BleFeatureFlags.hasFeatureBit(ModuleType.TEMPERATURE.value());
                item.setEnabled(enableT);
                break;
            case CONTACTS:
                item.setIconRes(R.drawable.device_setting_contact);
                item.setLabel(getString(R.string.user_device_favContact));
                // Decided entirely by BLEController, with no connection or feature-bit check here.
                item.setEnabled(BLEController.getInstance().isContactSyncSupported());
                break;
            case SEDENTARY_REMINDER:
                item.setIconRes(R.drawable.device_setting_sedentary);
                item.setLabel(getString(R.string.user_device_sedentary));
                item.setEnabled((BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.SEDENTARY_REMINDER.value())) || !BLEController.getInstance().isWatchConnected());
                break;
            case DRINK_WATER_REMINDER:
                item.setIconRes(R.drawable.device_setting_drink);
                item.setLabel(getString(R.string.user_device_drinkWater));
                item.setEnabled(BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.DRINK_WATER_REMINDER.value())));
                break;
            case HAND_WASHING_SETTING:
                item.setIconRes(R.drawable.device_setting_hand_wash);
                item.setLabel(getString(R.string.user_device_handWashing));
                item.setEnabled(BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.HAND_WASHING_SETTING.value()));
                break;
            case FIRMWARE:
                item.setIconRes(R.drawable.device_setting_other);
                item.setLabel(getString(R.string.deviceFunc_deviceInfo_title));
                item.setEnabled(true);
                break;
            case HEART_RATE_DETECTION:
                item.setIconRes(R.drawable.device_setting_heart_rate);
                item.setLabel(getString(R.string.user_device_heartRate));
                item.setChecked(true);
                // Clickable mirrors the stored heart-rate setting, and the entry is rebuilt from
                // DeviceManager on every list reload. Checked is fixed to true.
                item.setClickable(DeviceManager.getInstance().getSettingEntity().isHeartRateOpen());
                item.setEnabled(BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.HEART_RATE_DETECTION.value())) || BLEController.getInstance().isSdk5Device());
                break;
            case LIFT_WRIST_OT_VIEW_INFO:
                item.setIconRes(R.drawable.device_setting_lift_wrish);
                item.setLabel(getString(R.string.user_device_leftAndRightHand));
                item.setEnabled(BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.LIFT_WRIST_OT_VIEW_INFO.value()));
                break;
            case BAND_LOCATION:
                item.setIconRes(R.drawable.device_setting_band);
                item.setLabel(getString(R.string.user_device_gestureControl));
                item.setChecked(false);
                item.setClickable(DeviceManager.getInstance().getSettingEntity().isGestureControl());
                // Because && binds tighter than ||, this reads: SDK 3, or SDK 2, or (connected and
                // gesture bit), or SDK 5.
                item.setEnabled(BLEController.getInstance().isSdk3Device() || BLEController.getInstance().isSdk2Device() || (BLEController.getInstance().isWatchConnected() &&
                        BleFeatureFlags.hasExtendedFeatureBit(FeatureType.GESTURE_CONTROL.value())
                                || BLEController.getInstance().isSdk5Device()));
                break;
            case ICE:
                item.setIconRes(R.drawable.device_setting_ice);
                item.setLabel(getString(R.string.deviceFunc_ICE));
                item.setEnabled(BLEController.getInstance().isIceDevice());
                break;
            case TIME_DISPLAY:
                item.setIconRes(R.drawable.device_setting_time_display);
                item.setLabel(getString(R.string.deviceSetting_timeSetting));
                // Set to false here, so loadAppItems drops this entry whenever a device is bound.
                item.setEnabled(false);
                break;
        }

        return item;
    }

    //刷新蓝牙连接的手表名字
    private void refreshDeviceName() {
        // The red dot is refreshed together with the name, so callers of this method do not update
        // it separately.
        refreshRedDot();
        deviceNameView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color4));
        // Connection states are compared as raw integers. State 3 shows the connect prompt. State
        // 1 shows the saved device name in the normal colour. Any other state shows the name in
        // the secondary colour, or the prompt when no device is saved.
        if (BLEController.getInstance().getConnectionState() == 3) {
            deviceNameView.setText(getContext().getResources().getString(R.string.user_device_connect));
        } else if (BLEController.getInstance().getConnectionState() == 1) {
            DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
            if (deviceInfo != null) {
                deviceNameView.setText(deviceInfo.getDeviceName());
                BleLogger.getInstance().debug( LogType.CONNECT,"TAG"," device name " + deviceInfo.getDeviceName() + "  " + deviceInfo.getDeviceId());
            }
        } else {
            DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
            if (deviceInfo != null) {
                deviceNameView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.theme_text_color3));
                deviceNameView.setText(deviceInfo.getDeviceName());
            } else {
                deviceNameView.setText(getContext().getResources().getString(R.string.user_device_connect));
            }

        }
    }


    //刷新手表应用、服务列表
    private void refreshAppList() {
        // Items are rebuilt first so that the new adapter starts from current settings. Each call
        // also installs a new layout manager and a new adapter with a new listener.
        loadAppItems();

        // 设置布局管理器
        appRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 创建并设置适配器
        appAdapter = new LoggingDeviceAdapter(getContext(), appItems, new DeviceItemListener() {
            @Override
            public void onItemClick(int sortOrder) {
                // 根据菜单项进入不同页面
                if (!BLEController.getInstance().isConnected()) {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.home_stateReconnect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no current device, this reconnects and then opens the scan screen whatever
                // the result code is. It then returns without the feature switch below, as it
                // also does after the new-device tip.
                if (!BLEController.getInstance().hasCurrentDevice()){
                    BleLogger.getInstance().debug( LogType.CONNECT,"TAG","unPairDevice 5 ");
                    BLEController.getInstance().reconnectAndInit(new ResultListener() {
                        @Override
                        public void onResult(int code, Object data) {
                            getContext().startActivity(new Intent(getContext(), ScanActivity.class));
                        }
                    });
                    return;
                }else if (BLEController.getInstance().getConnectionState() == 2 ||
                        BLEController.getInstance().getConnectionState() == 4) {
                    showNewDeviceTip();
                    return;
                }
                // Most screen-opening cases are wrapped in ClickThrottle.isRefreshDue(800), so the
                // screen opens only when the throttle reports due. Where logEvent sits outside
                // that check, the analytics event is logged on every tap.
                DeviceFeature feature = DeviceFeature.valueOf(sortOrder);
                switch (feature) {
                    case  ICE:
                            if (ClickThrottle.isRefreshDue(800)){
                                getContext().startActivity(new Intent(getContext(), WatchICEActivity.class));
                            }
                            break;
                    case UNITS_OF_MEASURE:
                        UserInfo2 userInfo2 = DataManager.getInstance().getCurrentUser();
                        if (userInfo2 == null){
                            return;
                        }
                        // The flag preselects the first (metric) option when the stored unit is
                        // not 1. Picking the first option stores 2 and the second stores 1.
                        // Example: a stored unit of 2 gives true, so metric starts selected.
                        DialogManager.getInstance().showSelectSheet(getContext(), getContext().getResources().getString(R.string.login_unit_metric), getContext().getResources().getString(R.string.login_unit_imperial), userInfo2.getMetricUnit() != 1 ,true);
                        // The callback is set on the shared DialogManager right after the sheet is
                        // shown. It rereads the current user, so the stored copy is the one that
                        // gets changed and saved.
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onOptionSelected(boolean isFirst) {
                                UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                                if (userInfo != null) {
                                    userInfo.setMetricUnit(isFirst ? 2 : 1);
                                    DataManager.getInstance().saveUser(userInfo);
                                }
                                DialogManager.getInstance().dismissAll();
                                BLEController.getInstance().onUnitChanged(); //发送单位设置 ui刷新
                            }

                            @Override
                            public void onSelectChanged(boolean b) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case FIRMWARE:
                        if (ClickThrottle.isRefreshDue(800)){
                            getContext().startActivity(new Intent(getContext(), DeviceInformationActivity.class));//固件升级
                        }
                        break;
                    case CHILD_LOCK:
                        if (ClickThrottle.isRefreshDue(800)){
                            Intent intentChildLock = new Intent(getContext(), ChildLockActivity.class);
                            getContext().startActivity(intentChildLock);
                        }
                        break;
                    case CAMERA:
                        //打开摄像头
                        if (ClickThrottle.isRefreshDue(800)){
                            getContext().startActivity(new Intent(getContext(), CameraTipActivity.class));
                        }
                        logEvent(AnalyticsEvents.cameraPageClick);
                        break;
                    case FIND_WATCH:
                        //打开寻找设备
                        app.ble2.BleManager.getInstance().getProtocol().findWristband2();
                        logEvent(AnalyticsEvents.findWatchClick);
                        break;
                    case WATCH_ALARM:
                        //打开闹钟列表
                        if (ClickThrottle.isRefreshDue(800)){
                            Intent intent = new Intent(getActivity(), WatchScheduleListActivity.class);
                            // Example: with the SCHEDULE_SETTING bit set the ALARM_TYPE extra is
                            // 1, otherwise it is 0.
                            int alarmType = 0;
                            if (BleFeatureFlags.hasExtendedFeatureBit(FeatureType.SCHEDULE_SETTING.value())){
                                alarmType = 1;
                            }
                            intent.putExtra("ALARM_TYPE",alarmType);
                            startActivity(intent);
                            logEvent(AnalyticsEvents.alarmClick);
                        }
                        break;
                    case DO_NOT_DISTURB:
                        // Unlike most cases, this screen opens without the click throttle, as does
                        // the gesture screen below.
                        getContext().startActivity(new Intent(getContext(), NoDisturbActivity.class) );
                        break;
                    case CONTACTS:
                        if (ClickThrottle.isRefreshDue(800)){
                            getContext().startActivity(new Intent(getContext(), WatchContactListActivity.class));
                        }
                        break;
                    case SEDENTARY_REMINDER:
                        //久坐提醒
                        if (ClickThrottle.isRefreshDue(800)){
                            Intent intentSedentary;
                            // Picks one of three sedentary screens by SDK family. SDK 2 and 3 are
                            // tested before SDK 1, and the full screen is the fallback.
                            if (BLEController.getInstance().isSdk2Device() || BLEController.getInstance().isSdk3Device()){
                                intentSedentary = new Intent(getContext(), SedentaryAlertNoIntervalsActivity.class);
                            } else if (BLEController.getInstance().isSdk1Device()){
                                intentSedentary = new Intent(getContext(), SedentaryAlertNoTimeActivity.class);
                            }else {
                                intentSedentary = new Intent(getContext(), SedentaryAlertActivity.class);
                            }
                            getContext().startActivity(intentSedentary);
                        }
                        logEvent(AnalyticsEvents.sedentaryReminderClick);
                        break;
                    case DRINK_WATER_REMINDER:
                        //喝水提醒
                        if (ClickThrottle.isRefreshDue(800)){
                            Intent intentDrinkingWater;
                            // SDK 2 and 3 get the screen without intervals; every other device
                            // gets the full one.
                            if (BLEController.getInstance().isSdk2Device() || BLEController.getInstance().isSdk3Device()){
                                intentDrinkingWater = new Intent(getContext(), DrinkingWaterNoIntervalsActivity.class);
                            }else {
                                intentDrinkingWater = new Intent(getContext(), DrinkingWaterActivity.class);
                            }
                            getContext().startActivity(intentDrinkingWater);
                        }
                        logEvent(AnalyticsEvents.drinkWaterClick);
                        break;
                    case APP_ALERT:
                        if (ClickThrottle.isRefreshDue(800)) {
                            getContext().startActivity(new Intent(getContext(), MessagePushMoreActivity.class));//消息推送
                        }
                        logEvent(AnalyticsEvents.messagePushClick);
                        break;
                    case TEMPERATURE:
                        // A missing user ends this case without showing a sheet, the same outcome
                        // as the early return in UNITS_OF_MEASURE.
                        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                        if (userInfo == null){
                            break;
                        }
                        // Fahrenheit is listed first and is preselected when the stored unit is 1.
                        // Picking it stores 1; picking Celsius stores 2.
                        DialogManager.getInstance().showSelectSheet(getContext(), getContext().getResources().getString(R.string.user_temp_fahrenheit), getContext().getResources().getString(R.string.user_temp_celsius),userInfo.getTempUnit() == 1, true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onOptionSelected(boolean isFirst) {
                                UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                                if (userInfo != null) {
                                    userInfo.setTempUnit(isFirst ? 1 : 2);
                                    DataManager.getInstance().saveUser(userInfo);
                                }
                                DialogManager.getInstance().dismissAll();
                                BLEController.getInstance().onUnitChanged(); //发送单位设置 ui刷新
                            }

                            @Override
                            public void onSelectChanged(boolean b) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                    case HAND_WASHING_SETTING:
                        if (ClickThrottle.isRefreshDue(800)){
                            getContext().startActivity(new Intent(getContext(), HandWashActivity.class));
                        }
                        break;
                    case BAND_LOCATION:
                        getContext().startActivity(new Intent(getContext(), DeviceGestureActivity.class));
                        break;
                    case LIFT_WRIST_OT_VIEW_INFO:
                        // The stored setting is read here only to preselect the left-hand option
                        // when isLeftHand is true.
                        DeviceSettingEntity settingEntity = DeviceManager.getInstance().getSettingEntity();
                        DialogManager.getInstance().showSelectSheet(getContext(),getContext().getResources().getString(R.string.deviceFunc_changeHand_leftHand),
                                getContext().getResources().getString(R.string.deviceFunc_changeHand_rightHand),settingEntity.isLeftHand(),true);
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onOptionSelected(boolean isLeftHand) {
                                // The first option is the left hand, so true stores and sends left
                                // and false stores and sends right.
                                DeviceSettingEntity settingEntity = DeviceManager.getInstance().getSettingEntity();
                                settingEntity.setLeftHand(isLeftHand);
                                DeviceManager.getInstance().updateSettingEntity(settingEntity);
                                DeviceManager.getInstance().commit();
                                // The setting is committed locally before it is sent to the watch.
                                // The success toast uses the application instance rather than the
                                // fragment's context.
                                BLEController.getInstance().setLeftHand(isLeftHand);
                                Toast.makeText(HitFitApplication.getInstance(),HitFitApplication.getInstance().getResources().getString(R.string.toast_success),Toast.LENGTH_SHORT).show();
                                DialogManager.getInstance().dismissAll();
                            }

                            @Override
                            public void onSelectChanged(boolean on) {
                                DialogManager.getInstance().dismissAll();
                            }
                        });
                        break;
                }
            }

            @Override
            public void onSwitchChanged(int sortOrder, boolean isChecked) {
                // Only four features react to switches; any other sort order does nothing. The
                // first three update and commit through DeviceManager, send the result to the
                // watch, then show an opened or closed toast.
                DeviceFeature feature = DeviceFeature.valueOf(sortOrder);
                switch(feature){
                    case DO_NOT_DISTURB:
                        // The disturb entity is changed in place and set back on the setting
                        // entity. It is then pushed on its own with pushDoNotDisturb rather than
                        // through applySettings.
                        DeviceSettingEntity doNotDisturbSettingEntity = DeviceManager.getInstance().getSettingEntity();
                        DisturbEntity disturbEntity = doNotDisturbSettingEntity.getDisturbEntity();
                        //更新状态
                        disturbEntity.setOpen(isChecked);
                        doNotDisturbSettingEntity.setDisturbEntity(disturbEntity);
                        DeviceManager.getInstance().updateSettingEntity(doNotDisturbSettingEntity);
                        DeviceManager.getInstance().commit();
                        BLEController.getInstance().pushDoNotDisturb(disturbEntity);
                        if (isChecked){
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BAND_LOCATION:
                        DeviceSettingEntity bandSettingEntity = DeviceManager.getInstance().getSettingEntity();
                        bandSettingEntity.setGestureControl(isChecked);
                        DeviceManager.getInstance().updateSettingEntity(bandSettingEntity);
                        DeviceManager.getInstance().commit();
                        BLEController.getInstance().applySettings(bandSettingEntity);//下发手势控制设置
                        if (isChecked){
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        logEvent(AnalyticsEvents.gestureControlSwitch);
                        break;
                    case DISCONNECT_ALARM:
                        DeviceSettingEntity alarmSettingEntity = DeviceManager.getInstance().getSettingEntity();
                        alarmSettingEntity.setDisconnectAlarm(isChecked);
                        DeviceManager.getInstance().updateSettingEntity(alarmSettingEntity);
                        DeviceManager.getInstance().commit();
                        BLEController.getInstance().applySettings(alarmSettingEntity);
                        if (isChecked){
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case HEART_RATE_DETECTION:
                        //测量心率弹窗
                        if (isChecked){
                            // Turning heart rate on asks for confirmation first; turning it off is
                            // saved at once in the else branch.
                            DialogManager.getInstance().showCommonDialog(getContext(), getContext().getResources().getString(R.string.alert_openHRTips), getContext().getResources().getString(R.string.dialog_cancel), getContext().getResources().getString(R.string.dialog_OK));
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // The callback captures isChecked, which is true on this path,
                                    // so confirming saves the on state.
                                    setHeartRateOpen(isChecked);
                                    loadAppItems();//刷新列表
                                    DialogManager.getInstance().dismissAll();
                                    appAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {
                                    //刷新列表
                                    loadAppItems();//刷新列表
                                    // Cancel saves nothing. Reloading redraws the list from the
                                    // unchanged stored setting.
                                    DialogManager.getInstance().dismissAll();
                                    appAdapter.notifyDataSetChanged();
                                }
                            });
                        }else {
                            // Turning off skips the dialog, then reloads and notifies just as the
                            // confirm path does.
                            setHeartRateOpen(isChecked);
                            loadAppItems();//刷新列表
                            appAdapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        appRecyclerView.setAdapter(appAdapter);
        appAdapter.setLimited(true);
    }

    /**
     * Rebuilds appItems in place from itemOrder, so entries appear in that array's sequence. With
     * no current device, every order except 15 and 16 is kept whether enabled or not, which gives
     * 14 of the 16 entries. With a bound device, only entries whose enabled flag is true are kept.
     */
    private void loadAppItems() {
        appItems.clear();
        // createItem runs for every order, including ones then skipped, so each reload queries
        // BLEController and the feature flags for all 16 entries.
        for (int i = 0; i < itemOrder.length; i++) {
            int order = itemOrder[i];
            MenuItem2 item = createItem(order);

            // 未绑定设备时显示除 15、16 外的全部项，已绑定时只显示可用项
            if (!BLEController.getInstance().hasCurrentDevice()) {
                if (order != 15 &&
                        order != 16) {
                    appItems.add(item);
                }
            } else {
                if (item.isEnabled()){
                    appItems.add(item);
                }
            }
        }
    }

    /**
     * Throttled like the list taps. With no current device it reconnects and then opens scanning
     * through openScanScreen; otherwise it opens the device information screen.
     */
    private void onDeviceLayoutClick(View v) {
        if (ClickThrottle.isRefreshDue(800)){
            if (!BLEController.getInstance().hasCurrentDevice()) {
                BleLogger.getInstance().debug( LogType.CONNECT,"TAG","unPairDevice 2 ");
                BLEController.getInstance().reconnectAndInit((i, o) -> this.openScanScreen(i, o));
                return;
            }
            getContext().startActivity(new Intent(getContext(), DeviceInformationActivity.class));//设备信息
        }

    }

    // 显示新设备提示弹窗
    private void showNewDeviceTip() {
        // Asks before starting over with a new device. Confirm closes the dialog and reconnects,
        // and once reconnectAndInit reports back it opens scanning via launchScanActivity. Cancel
        // changes nothing.
        DialogManager.getInstance().showCommonDialog(getContext(), getContext().getResources().getString(R.string.side_bandNewDeviceTip),
                getContext().getResources().getString(R.string.dialog_cancel), getContext().getResources().getString(R.string.dialog_Yes));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                BleLogger.getInstance().debug(LogType.CONNECT,"TAG","unPairDevice 4 ");
                // 回调后进入扫描页面
                BLEController.getInstance().reconnectAndInit((i, o) -> launchScanActivity(i, o));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Ignores the error code and the data, so scanning opens whatever reconnectAndInit reported;
     * openScanScreen below behaves the same way.
     */
    private void launchScanActivity(int errorCode, Object data) {
        getContext().startActivity(new Intent(getContext(), ScanActivity.class));
    }

    // 刷新电量显示
    public final void refreshBattery() {
        // The battery shows only when connected, the power reading is not -1 and the BATTERY_SHOW
        // bit is clear; every other path falls through and hides it. Example: connected, power 80
        // and bit clear shows progress 80; power -1 hides the view.
        if (BLEController.getInstance().isConnected()) {
            int power = BLEController.getInstance().getBatteryInfo().getPower();
            if (power != -1 && !BleFeatureFlags.hasExtendedFeatureBit(FeatureType.BATTERY_SHOW.value())) {
                batteryView.setVisibility(View.VISIBLE);
                batteryView.setProgress(power);
                return;
            }
        }
        batteryView.setVisibility(View.GONE);
    }

    public final void openScanScreen(int errorCode, Object data) {
        getContext().startActivity(new Intent(getContext(), ScanActivity.class));
    }

    /**
     * Only states 32 and 25 trigger work, and data is ignored. The refresh is posted to the main
     * looper, so it touches views on the UI thread whatever thread delivered the state.
     */
    public void onDeviceStateChanged(int state, Object data) {
        switch (state) {
            case 32:
            case 25:
                new Handler(Looper.getMainLooper()).post(() -> {
                    refreshDeviceName();
                    refreshAppList();
                });
                break;
        }
    }

    /**
     * Saves the heart-rate flag, commits it, sends it to the watch, then shows a toast and logs.
     * The list is not reloaded here, so callers reload it themselves, as onSwitchChanged does.
     */
    public final void setHeartRateOpen(boolean isChecked){
        DeviceSettingEntity settingEntity = DeviceManager.getInstance().getSettingEntity();
        settingEntity.setHeartRateOpen(isChecked);
        DeviceManager.getInstance().updateSettingEntity(settingEntity);
        DeviceManager.getInstance().commit();
        BLEController.getInstance().setHeartRateSwitch(isChecked);
        if (isChecked){
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_opened), Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.common_closed), Toast.LENGTH_SHORT).show();
        }
        logEvent(AnalyticsEvents.heartRateSwitch);
    }

    /**
     * Visible while isFirmwareMatched reports true, hidden otherwise.
     */
    public final void refreshRedDot(){
        if (BLEController.getInstance().isFirmwareMatched()){
            redDot.setVisibility(View.VISIBLE);
        }else {
            redDot.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are bound before initAnalytics runs, because that call styles them and builds
        // the list.
        View root = inflater.inflate(R.layout.fragment_device_setting, container, false);
        deviceLayout = root.findViewById(R.id.layout_device);
        appLayout = root.findViewById(R.id.layout_app);
        deviceIcon = root.findViewById(R.id.device_icon);
        deviceNameView = root.findViewById(R.id.tv_device_name);
        deviceNameView.setSelected(true);
        appRecyclerView = root.findViewById(R.id.recycler_view_app);
        batteryView = root.findViewById(R.id.battery_view);
        redDot = root.findViewById(R.id.red_view);
        // The dot's background is a shape built from a density-scaled value and a skin colour
        // resolved at creation time.
        redDot.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(getActivity(), 4), 0, 0, SkinCompatResources.getColor(getActivity(), R.color.login_errorText)));
        initAnalytics();
        // Observing with the view lifecycle owner ties this observer to the current view, so a
        // recreated view gets a new observer. The empty string fills the data argument, which
        // onDeviceStateChanged ignores.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                onDeviceStateChanged(state , "");
            }
        });
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only if registered, which pairs with the guarded register call in
        // initAnalytics.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on a background thread, so the battery refresh is posted to handler before it
     * touches batteryView. Values other than 4354 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntValue message) {
        if (message.getValue() == 4354) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("examplecorp_test" ,"run:  BATTERY_UPDATE");
                    refreshBattery();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // redDot is null until onCreateView, so a visibility change before then is skipped. Only
        // becoming visible refreshes the dot.
        if (!hidden && redDot != null){
            refreshRedDot();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The name and battery views are updated from the state available now. The controller is
        // then asked to refresh the battery, and refreshBattery here uses whatever getBatteryInfo
        // holds at this moment.
        refreshDeviceName();
        refreshBattery();
        BLEController.getInstance().refreshBattery();
    }

    @Override
    public void initAnalytics() {
        super.initAnalytics();
        // Guarded because EventBus rejects registering the same subscriber twice, and this method
        // runs on every onCreateView.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Both panels get the same outlined, rounded shape, with skin colours resolved at this
        // call.
        deviceLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(getContext(), 1), DensityUtils.dpToPx(getContext(), 16),0, SkinCompatResources.getColor(getContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getContext(), R.color.theme_bg_color)));
        appRecyclerView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(getContext(), 1), DensityUtils.dpToPx(getContext(), 16),0, SkinCompatResources.getColor(getContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getContext(), R.color.theme_bg_color)));
        deviceLayout.setOnClickListener(this::onDeviceLayoutClick);
        // The list is built here, before onCreateView attaches the state observer, so the view
        // starts with a populated list.
        refreshAppList();
        // The icon depends on the skin style at this call; this class does not change it later.
        if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.MAN.value()){
            deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.scan_device2));
        }else {
            deviceIcon.setImageDrawable(SkinCompatResources.getDrawable(getContext(), R.drawable.side_device));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(IndexHolder indexHolder) {
        Log.d("examplecorpt_test" ,"onEventMessage:  ** " + indexHolder.getIndex());
        // Any IndexHolder event rebuilds the list on the main thread; the index itself is only
        // logged.
        refreshAppList();
    }

}
