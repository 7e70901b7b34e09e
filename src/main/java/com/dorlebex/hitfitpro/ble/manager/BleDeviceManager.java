/*
 * Keeps the BLE device configuration in preferences and turns it into a DeviceInfo2 for the
 * connected device. requestDeviceConfig downloads the config and passes it to saveConfig, which
 * stores it as JSON under SAVE_BLE_MSG1 and drops the memoized lookup. getCachedConfig reads that
 * entry back and falls back to the config from ConfigFileLoader when the entry is empty or
 * unparsable. getDeviceWebInfo matches the firmware version, project id and BLE name against the
 * config, and keeps the result in cacheKey and deviceInfo until the inputs change or a new config
 * is saved.
 */
package com.dorlebex.hitfitpro.ble.manager;

import app.request.DeviceInfoRequest;
import app.ui.PrefsUtil;
import app.util.FormatUtils;
import app.web.config.ConfigFileLoader;
import app.web.config.WebConfigManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.AppInfo;
import com.dorlebex.http.utils.ble.entity.BleConfigData;
import com.dorlebex.http.utils.ble.entity.BleConfigResponse;
import com.dorlebex.http.utils.ble.entity.BleDeviceEntity;
import com.dorlebex.http.utils.ble.entity.BleDeviceItem;
import com.dorlebex.http.utils.ble.entity.BleModuleEntry;
import com.dorlebex.http.utils.ble.entity.BleProject;

import java.util.Iterator;
import java.util.List;

public class BleDeviceManager {

    /**
     * Shared instance, created on the first getInstance call. The response callback also goes
     * through it, so cacheKey and deviceInfo live on this one object.
     */
    public static BleDeviceManager instance;

    /**
     * Holds the firmware version, project id and BLE name that deviceInfo was built for.
     * saveConfig resets it to "**".
     */
    public String cacheKey = "**";
    public DeviceInfo2 deviceInfo;
    /**
     * Counts failed config downloads since the last success; requestDeviceConfig stops
     * re-requesting once it reaches 3.
     */
    public int retryCount = 0;

    public String mBle = "";

    public static BleDeviceManager getInstance() {
        if (instance == null) {
            instance = new BleDeviceManager();
        }
        return instance;
    }

    public void requestDeviceConfig(Context context) {
        try {
            DeviceInfoRequest request = new DeviceInfoRequest();
            request.requestBleConfig(new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object o) {
                    Log.d("ruken", "onFail: ");
                    // Starting from 0, the first and second failures bring the count to 1 and 2,
                    // and each sends a new request. The third failure brings it to 3 and stops, so
                    // there are three requests in all. Only a success resets the count, so a later
                    // call after that makes a single attempt.
                    ++retryCount;
                    if (retryCount < 3) requestDeviceConfig(context);
                }
                @Override
                public void onSuccess(Object o) {
                    Log.d("ruken", "onSuccess: ");
                    retryCount = 0;
                    if (null != o) {
                        AppInfo appInfo = (AppInfo)o;
                        BleConfigResponse result = new BleConfigResponse();
                        // Only the second data part of AppInfo is kept, wrapped in a new
                        // BleConfigResponse so it has the shape that getCachedConfig parses.
                        result.setData(appInfo.getData2());
                        BleDeviceManager.getInstance().saveConfig(context,result);
                        // Runs only after the new config is stored and the memo is cleared.
                        WebConfigManager.getInstance().init(HitFitApplication.getInstance());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback source for the config. A failure in loadBleConfig is only printed, and whatever
     * getBleConfig then returns is stored under SAVE_BLE_MSG1 and returned.
     */
    public String buildAndSaveMessage(Context context) {
        ConfigFileLoader configFileLoader = new ConfigFileLoader();
        try {
            configFileLoader.loadBleConfig(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String message = configFileLoader.getBleConfig();
        PrefsUtil.putString2(context, "SAVE_BLE_MSG1", message);
        return message;
    }

    public DeviceInfo2 getDeviceWebInfo(Context context, String mBle) {
        BleConfigResponse bleConfig;

        String firmwareVersion = BLEController.getInstance().getFirmwareVersionString();
        String projectId = BLEController.getInstance().getProjectId();
        // Null parts concatenate as "null", and this key is built before projectId is replaced by
        // "". For example, "1.2" + "7" + "HF-Pro" gives "1.27HF-Pro".
        String key = firmwareVersion + projectId + mBle;
        if (key.equals(cacheKey) && deviceInfo != null) { //cacheKey==fw,pjid,BLE
            return deviceInfo;
        }

        bleConfig = getCachedConfig(context);

        int found = 0;
        // Below, projectId is lower-cased for the module comparison and in findProjectId, so from
        // here on it must not be null.
        if (projectId == null) projectId = "";
        DeviceInfo2 deviceWebInfo = new DeviceInfo2();
        try {
            if (bleConfig != null) {
                BleConfigData data = bleConfig.getData();
                if (data != null) {
                    int maxLength = 0;
                    List<BleDeviceEntity> devices = data.getDevices();
                    // An empty device list returns null at once, without touching the memo.
                    if (devices == null || devices.size() == 0) return null;
                    for (BleDeviceEntity device : devices) {

                        List<BleDeviceItem> bles = device.getBle();
                        // Devices without a BLE list can never match. Devices with one still have
                        // their first skin applied below, even when none of their names match.
                        if (bles == null) continue;
                        List<BleModuleEntry> modules = device.getDadtns();
                        List<BleProject> pjs = device.getPjs();
                        if (device.getSkinList() != null && device.getSkinList().size() > 0) {
                            if(device.getSkinList().get(0) != null) {
                                deviceWebInfo.setDefaultStyle(device.getSkinList().get(0));
                            }
                        }else if (device.getSkinList() != null && device.getSkinList().size() > 1) {
                            if(device.getSkinList().get(0) != null) {
                                deviceWebInfo.setDefaultStyle(device.getSkinList().get(0));
                            }
                        }
                        for (BleDeviceItem ble : bles) {
                            if(mBle!=null) {
                                // A config name matches when it is a substring of the advertised
                                // name. Every device is scanned, so the winner may come from a
                                // later device.
                                if (mBle.contains(ble.getN())) {
                                    int nameLength = ble.getN().length();
                                    // the longest matching BLE name wins
                                    if (maxLength <= nameLength) {
                                        // Because the test is <=, a later name of equal length
                                        // replaces an earlier one. For example, for mBle
                                        // "HF-Pro-X", both "HF" (length 2) and "HF-Pro" (length 6)
                                        // match, and "HF-Pro" is kept whatever their order.
                                        boolean matched = false;
                                        boolean isMatched = false;
                                        // A module entry applies only when its bid equals this BLE
                                        // id. A case-insensitive project-name match sets matched
                                        // and skips firmware checks for the remaining entries, but
                                        // it still overwrites any firmware match found earlier, so
                                        // a project match outranks a firmware match.
                                        if (modules != null) {
                                            for (BleModuleEntry module : modules) {
                                                if (module.getN() != null && module.getN().toLowerCase().equals(projectId.toLowerCase())) {
                                                    if (ble.getId() == module.getBid()) {
                                                        deviceWebInfo.setModule(module.getFs());
                                                        deviceWebInfo.setAppModule(module.getFs2());
                                                        matched = true;
                                                    }
                                                }

                                                if (!matched) {
                                                    if (module.getFver() != null && firmwareVersion != null && module.getFver().toLowerCase().equals(firmwareVersion.toLowerCase())) {
                                                        if (ble.getId() == module.getBid()) {
                                                            deviceWebInfo.setModule(module.getFs());
                                                            deviceWebInfo.setAppModule(module.getFs2());
                                                            isMatched = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Without any matching module entry, the device-wide fs
                                        // and fs2 values are used.
                                        if (!matched && !isMatched) {
                                            deviceWebInfo.setModule(device.getFs());
                                            deviceWebInfo.setAppModule(device.getFs2());
                                        }

                                        deviceWebInfo.setInfo(device.getScn());
                                        maxLength = ble.getN().length();
                                        deviceWebInfo.setId(String.valueOf(ble.getId()));
                                        deviceWebInfo.setBluetooth(ble.getN());
                                        deviceWebInfo.setDevice_id(device.getId());
                                        deviceWebInfo.setSdkId(device.getSdkId());
                                        deviceWebInfo.setScreenId(device.getScnId());
                                        deviceWebInfo.setChipId(device.getUiId());
                                        // The project id is looked up by name in this device's pjs
                                        // list and is 0 when absent.
                                        deviceWebInfo.setProjectId(findProjectId(pjs, projectId));
                                        found = 1;
                                        Log.v("YHF_TEST","deviceWebInfo = "+deviceWebInfo.toString());
                                    }
                                }
                            }
                        }
                    }
                }
                // Only a successful match is memoized. A null result is recomputed on every call,
                // including one caused by an exception such as a null BLE name in the config.
                if (found != 0) {
                    cacheKey = key;
                    deviceInfo = deviceWebInfo;
                    return deviceInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

     /**
      * Reads the stored config. When the entry is missing, Gson yields null (as it does for an
      * empty string), or the JSON is malformed, the config from buildAndSaveMessage is stored and
      * parsed instead. Null is returned if that parse also fails.
      */
     public BleConfigResponse getCachedConfig(Context context) {
        String cacheKey = "SAVE_BLE_MSG1";
        String jsonString = PrefsUtil.getString2(context, cacheKey, "");;
        if (TextUtils.isEmpty(jsonString)) {
            jsonString = buildAndSaveMessage(context);
        }
        BleConfigResponse response = null;
        try {
            response = new Gson().fromJson(jsonString, BleConfigResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (response == null) {
            jsonString = buildAndSaveMessage(context);
            try {
                response = new Gson().fromJson(jsonString, BleConfigResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Returns "" when no config or data section can be read.
     */
    public String getMinAndroidVersion(Context context) {
        Gson gson = new Gson();
        BleConfigResponse response = getCachedConfig(context);
        if (response != null) {
            BleConfigData data = response.getData();
            if (data != null) return data.getMinVerAndroid();
        }
        return "";
    }

    /**
     * Returns the id of the first project whose non-blank name equals name, ignoring case. Returns
     * 0 when projects is null or nothing matches. Elements are cast to BleProject, and name must
     * be non-null.
     */
    public final int findProjectId(List projects, String name) {
        if (projects != null) {
            Iterator it = projects.iterator();
            while (it.hasNext()) {
                BleProject project = (BleProject) it.next();
                if (FormatUtils.isBlank(project.getN())) continue;
                if (project.getN().toLowerCase().equals(name.toLowerCase())) {
                    return project.getId();
                }
            }
        }
        return 0;
    }

    /**
     * Overwrites the value read by getCachedConfig. The in-memory result of getDeviceWebInfo is
     * cleared so the next lookup uses the new config.
     */
    public void saveConfig(Context context, BleConfigResponse result) {
        PrefsUtil.putString2(context, "SAVE_BLE_MSG1", new Gson().toJson(result));
        cacheKey = "**";
        deviceInfo = null;
    }
}
