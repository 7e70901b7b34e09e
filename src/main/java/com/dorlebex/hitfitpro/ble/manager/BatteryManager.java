/*
 * Keeps the watch battery level ready for the UI. syncBatteryAsync reads the level over BLE on a
 * background thread and stores it as JSON in preferences. refreshBatteryInfo then loads it again
 * and rounds it according to a dial config for the current device. fetchDialInfo gets that config
 * from the server, and saveDialInfo stores it in a map keyed by device id and project id, which
 * getDialConfig reads. getBatteryInfo starts a new sync once the cached reading is over six
 * minutes old, and showLowBatteryTip uses the cached level and a stored date to decide whether to
 * show a reminder.
 */
package com.dorlebex.hitfitpro.ble.manager;

import app.util.CommonDialogManager;
import app.util.FormatUtils;
import app.ble2.BleManager;
import app.model3.IntValue;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import org.greenrobot.eventbus.EventBus;
import api.DialHistoryRequester;
import datetime.DateUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.BatteryInfo;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.bean.DialConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.dial.entity.BatteryStrategy;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BatteryManager {
    /**
     * Returns the cached reading at once. When lastSync differs from now by more than 360000 ms,
     * it also starts a background sync whose result shows up only on a later call. While
     * batteryInfo is null no sync starts, and callers get a new object with power -1.
     */
    public BatteryInfo getBatteryInfo() {
        if (batteryInfo != null && Math.abs(batteryInfo.getLastSync() - System.currentTimeMillis())>6*60*1000){
            syncBatteryAsync();
        }
        return batteryInfo == null?new BatteryInfo():batteryInfo;
    }

    /**
     * Set by refreshBatteryInfo, which can run on the sync worker thread, and cleared by
     * clearCache.
     */
    public BatteryInfo batteryInfo = null;

    /**
     * Time of the last sync that returned a real level; at 0 the one-minute check never blocks, so
     * the first sync always runs.
     */
    public long lastSyncTime = 0;
    /**
     * Set to 1 when the user confirms the low-battery dialog, and set back to 0 by
     * resetLowBatteryState.
     */
    public int lowBatteryState;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public void showLowBatteryTip(Context context) {
        // The tip is skipped if it was put off today, if the level is above 20, or if the level is
        // unknown (-1); a level of 15 shows it. Each getBatteryInfo call here may also start a
        // sync.
        if (isSameAccount() || getBatteryInfo().getPower() > 20 || getBatteryInfo().getPower() == -1){
            return;
        }
        CommonDialogManager.getInstance().showRemindDialog(context, context.getString(R.string.dialog_batteryLowTip),
                context.getResources().getString(R.string.dialog_OK), context.getString(R.string.dialog_remindAgain), true);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.BaseCallback() {
            @Override
            public void onCancel() {
                // Stores today's date so that isSameAccount returns true and the tip stays hidden
                // for the rest of the day.
                PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.watchElectricQuantityRemind, DateUtils.getCurrentDate());
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                lowBatteryState = 1;
                CommonDialogManager.getInstance().dismissAll();
            }


        });


    }

    public void resetLowBatteryState() {
        lowBatteryState = 0;
    }

    /**
     * After this, the next sync runs without the one-minute wait, and getBatteryInfo reports -1
     * until the next refresh.
     */
    public void clearCache() {
        lastSyncTime = 0;
        batteryInfo = null;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /**
     * Reads the stored JSON without any dial-config rounding; blank JSON, or JSON that parses to
     * null, gives a BatteryInfo with power -1.
     */
    public BatteryInfo loadBatteryInfo() {
        String json = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.electricQuantity, "");
        if (!FormatUtils.isBlank(json)) {
            BatteryInfo config = new Gson().fromJson(json, BatteryInfo.class);
            return config == null ? new BatteryInfo() : config;
        }
        return new BatteryInfo();
    }

    /**
     * Returns the stored config map keyed by deviceId_projectId. It returns an empty map when
     * getCurrentDeviceInfo gives null, when nothing is stored, or when parsing gives null.
     */
    public final HashMap loadDialConfigMap() {
        DeviceInfo2 device = BLEController.getInstance().getCurrentDeviceInfo();

        if (device != null) {
            String json = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.batteryConfig, "");
            if (!FormatUtils.isBlank(json)) {
                Type type = new TypeToken<HashMap<String, DialConfig>>() {
                }.getType();
                HashMap<String, DialConfig> config = new Gson().fromJson(json, type);
                if (config == null) {
                    return new HashMap();
                } else {
                    return config;
                }
            }

        }


        return new HashMap();
    }

    /**
     * 获取表盘配置
     */
    public DialConfig getDialConfig() {
        HashMap<String, DialConfig> map = loadDialConfigMap();
        if (map != null) {
            DeviceInfo2 debDevice = BLEController.getInstance().getCurrentDeviceInfo();
            if (debDevice != null) {
                // The key joins the two ids with an underscore, so device 12 and project 3 give
                // "12_3". The result is null when no config is saved for that pair.
                return map.get(debDevice.getDevice_id() + "_" + debDevice.getProjectId());
            }
        }
        return null;
    }


    /**
     * 刷新电量到可显示
     */
    public void refreshBatteryInfo() {
        try {
            DialConfig dialConfig = getDialConfig();
            // Only dial types 1, 2 and 3 use the stored level. With no config or any other type,
            // the cache gets power -1 stamped with the current time, and getBatteryInfo then
            // starts no sync for six minutes.
            if (dialConfig != null && (dialConfig.getType() == 1 || dialConfig.getType() == 2 || dialConfig.getType() == 3)) {
                String json = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.electricQuantity, "");
                // When nothing is stored, batteryInfo keeps its previous value.
                if (!FormatUtils.isBlank(json)) {
                    batteryInfo = new Gson().fromJson(json, BatteryInfo.class);
                    if (dialConfig.getType() == 2) {
                        if (batteryInfo.getPower() != -1) {
                            // Type 2 rounds up to a multiple of ten with integer division: 43
                            // becomes (43+9)/10*10 = 50, while 40 stays 40. Type 1 keeps the raw
                            // level.
                            batteryInfo.setPower((batteryInfo.getPower() + 9) / 10 * 10);
                        }
                    } else if (dialConfig.getType() == 3 && batteryInfo.getPower() != -1) {
                        // Type 3 rounds down, so 47 becomes 40.
                        int value = batteryInfo.getPower() / 10 * 10;
                        batteryInfo.setPower(value);
                    }
                }
            }else {
                batteryInfo = new BatteryInfo(-1,System.currentTimeMillis());
            }
        } catch (Exception e) {

        }

    }


    public void syncBatteryAsync() {
        // === 防抖：1 分钟内不重复同步 ===
        if (Math.abs(lastSyncTime - System.currentTimeMillis()) < 60_000) {
            return;
        }

        // The BLE read runs on a new thread so the caller is not blocked; the result reaches
        // others through preferences, the batteryInfo field and an EventBus post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int electicNum = BleManager.getInstance().getProtocol().getBatteryPower();
                    Log.d("ruken", "electicNum: " + electicNum);

                    BatteryInfo batteryInfo = new BatteryInfo();
                    batteryInfo.setPower(electicNum);
                    batteryInfo.setLastSync(System.currentTimeMillis());

                    // The raw reading is stored first because refreshBatteryInfo loads it from
                    // preferences, not from this local object.
                    PrefsUtil.putString2(
                            HitFitApplication.getInstance(),
                            PrefKeys.electricQuantity,
                            new Gson().toJson(batteryInfo)
                    );

                    // 刷新 UI 所需数据
                    refreshBatteryInfo();

                    // 同步成功 → 写入时间戳
                    if (electicNum != -1) {
                        // Only a real reading moves lastSyncTime and posts the IntValue event; a
                        // -1 reading is still saved and refreshed.
                        lastSyncTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new IntValue(4354));
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * True when the date stored by the dialog's onCancel equals today's date, meaning the tip was
     * already put off today.
     */
    public boolean isSameAccount() {
        String name = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.watchElectricQuantityRemind, "");
        return DateUtils.getCurrentDate().equals(name);
    }

    /**
     * 保存表盘配置
     */
    public void saveDialInfo(BatteryStrategy string) {
        // Adds or replaces the config under the current device's key, writes the whole map back,
        // and refreshes the cache. With no device or no item, the map is written back unchanged.
        HashMap<String, DialConfig> map = loadDialConfigMap();
        DeviceInfo2 debDevice = BLEController.getInstance().getCurrentDeviceInfo();
        if (debDevice != null) {
            String key = debDevice.getDevice_id() + "_" + debDevice.getProjectId();
            if (string.getItem() != null) {
                // Each entry records when it was saved.
                map.put(key, new DialConfig(string.getItem().getConfig(), System.currentTimeMillis()));
            }
        }
        PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.batteryConfig, new Gson().toJson(map));
        refreshBatteryInfo();
    }

    //************************* 表盘网络请求 *****************************
    public void fetchDialInfo() {
        // Only requests when a device is present. On success the response goes through
        // saveDialInfo; on failure only a log line is written and the old config stays in use.
        DeviceInfo2 debDevice = BLEController.getInstance().getCurrentDeviceInfo();
        if (debDevice != null) {
            int deviceId = debDevice.getDevice_id();
            int projectId = debDevice.getProjectId();
            new DialHistoryRequester().requestBatteryConfig(deviceId, projectId, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object o) {
                    Log.d("TAG", "onFail: ");
                }

                @Override
                public void onSuccess(Object o) {
                    Log.d("TAG", "onSuccess: ");
                    if (o != null) {
                        BatteryStrategy dialStrategey = (BatteryStrategy) o;
                        saveDialInfo(dialStrategey);
                    }
                }
            });
        }

    }



}
