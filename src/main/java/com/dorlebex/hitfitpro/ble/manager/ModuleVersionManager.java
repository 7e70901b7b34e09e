/*
 * Fetches the layout module maps for the current device and for the app, and caches them in
 * preferences. checkVersionsAsync runs both checks on one background thread. Each check derives a
 * key from the device's module id and firmware version, and skips the request when that key equals
 * the check key stored with the last successful response. On success the response JSON and its key
 * are stored together, under DEVICE_MODULE_2 or APP_MODULE_2. getCachedDeviceModules and
 * getCachedAppModules parse those entries back into maps.
 */
package com.dorlebex.hitfitpro.ble.manager;

import app.data.DataManager;
import app.layout.LayoutApi;
import app.ui.PrefsUtil;
import app.util.FormatUtils;

import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.layout.entity.LayoutMapResponse;

import java.util.HashMap;
import java.util.Map;

public class ModuleVersionManager {
    public static ModuleVersionManager instance;
    /**
     * Failure counters that persist across calls. Each check sends a request only while its
     * counter is below 3, and nothing here resets them.
     */
    public int deviceCheckRetries = 0;
    public int appCheckRetries = 0;

    public static ModuleVersionManager getInstance() {
        if (instance == null) {
            instance = new ModuleVersionManager();
        }
        return instance;
    }

    /**
     * The device check runs before the app check. Each only starts its request, and the results
     * arrive later in the listeners.
     */
    public void checkVersionsAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkDeviceModuleVersion();
                checkAppModuleVersion();
            }
        }).start();
    }

    public void checkAppModuleVersion() {
        DeviceInfo2 info = DataManager.getInstance().getCurrentDevice();
        if (info != null) {
            String deviceModule = BLEController.getInstance().getDeviceIdByName(info.getDeviceName());
            if (FormatUtils.isBlank(deviceModule)) return;
            // The id returned for the device name must be a decimal integer, or parseInt throws.
            final int moduleId = Integer.parseInt(deviceModule);
            final String fwVersion = info.getFirmwareVersion();
            // For example, module id 12 and firmware "1.0.3" give the key "121.0.3".
            String key = moduleId + fwVersion;
            String checkKey = PrefsUtil.getString2(HitFitApplication.getInstance(), "APP_MODULE_2_CHECK", "");
            // already fetched for this device and firmware
            if (checkKey.equals(key)) {
                return;
            }
            // The counter takes the values 0, 1 and 2 before failures raise it to 3, so at most
            // three app-module requests can fail in the life of this instance.
            if (appCheckRetries < 3) {
                LayoutApi api = new LayoutApi();
                api.requestAppModules(moduleId, fwVersion, new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onFail(Object o) {
                        Log.d("TAG", "onFail: ");
                        ++appCheckRetries;
                        // The retry re-reads the current device, so it uses whichever device is
                        // current at that moment.
                        checkAppModuleVersion();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        LayoutMapResponse response = (LayoutMapResponse) o;
                        String key = moduleId + fwVersion;
                        // Copies the raw data into the parsed map form, which is what gets
                        // serialized and what getCachedAppModules returns.
                        response.setDataParse(response.getData2());
                        cacheAppModules(response, key);
                    }
                });
            }
        }
    }

    /**
     * Returns the stored map, or a new empty map when nothing is stored, parsing fails or the map
     * is absent, so the caller never gets null.
     */
    public Map getCachedAppModules() {
        Map result = new HashMap();
        try {
            String jsonString = PrefsUtil.getString2(HitFitApplication.getInstance(), "APP_MODULE_2", "");
            if (!FormatUtils.isBlank(jsonString)) {
                Gson gson = new Gson();
                LayoutMapResponse response = (LayoutMapResponse) gson.fromJson(jsonString, LayoutMapResponse.class);
                if (response != null && response.getDataParse() != null) {
                    return response.getDataParse();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same flow as checkAppModuleVersion, but with requestDeviceModules, deviceCheckRetries and
     * the DEVICE_MODULE_2 keys.
     */
    public void checkDeviceModuleVersion() {
        DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
        if (deviceInfo != null) {
            String deviceModule = BLEController.getInstance().getDeviceIdByName(deviceInfo.getDeviceName());
            if (FormatUtils.isBlank(deviceModule)) return;
            final int moduleId = Integer.parseInt(deviceModule);
            final String fwVersion = deviceInfo.getFirmwareVersion();
            String key = moduleId + fwVersion;
            String checkKey = PrefsUtil.getString2(HitFitApplication.getInstance(), "DEVICE_MODULE_2_CHECK", "");
            // already fetched for this device and firmware
            if (checkKey.equals(key)) {
                return;
            }
            if (deviceCheckRetries < 3) {
                LayoutApi api = new LayoutApi();
                api.requestDeviceModules(moduleId, fwVersion, new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onFail(Object o) {
                        Log.d("TAG", "onFail: ");
                        ++deviceCheckRetries;
                        checkDeviceModuleVersion();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        LayoutMapResponse response = (LayoutMapResponse) o;
                        String key = moduleId + fwVersion;
                        response.setDataParse(response.getData2());
                        cacheDeviceModules(response, key);
                    }
                });
            }
        }
    }

    public Map getCachedDeviceModules() {
        Map result = new HashMap();
        try {
            String jsonString = PrefsUtil.getString2(HitFitApplication.getInstance(), "DEVICE_MODULE_2", "");
            if (!FormatUtils.isBlank(jsonString)) {
                Gson gson = new Gson();
                LayoutMapResponse response = (LayoutMapResponse) gson.fromJson(jsonString, LayoutMapResponse.class);
                if (response != null) {
                    Map map = response.getDataParse();
                    if (map != null) return map;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The data and its check key are written together, so a later check for the same module id and
     * firmware finds the key and skips the request.
     */
    public void cacheDeviceModules(LayoutMapResponse response, String key) {
        String jsonString = new Gson().toJson(response);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "DEVICE_MODULE_2", jsonString);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "DEVICE_MODULE_2_CHECK", key);
    }

    public void cacheAppModules(LayoutMapResponse response, String key) {
        String jsonString = new Gson().toJson(response);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "APP_MODULE_2", jsonString);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "APP_MODULE_2_CHECK", key);
    }

}
