/*
 * Keeps per-watch records in preferences: a JSON map from Bluetooth id to the watch faces used on
 * that watch, a stored map of push message ids shown per device, and a JSON map of device ids that
 * have logged in. uploadHistory reports a used face to the server, then saves it locally through
 * saveMyWatchFace when the request fails or succeeds with data, the success path first attaching
 * the server's history id. Reads parse the whole stored map and writes serialise it back whole, so
 * each change rewrites the entry.
 */
package com.dorlebex.hitfitpro.dial.ctrl;

import app.util.FormatUtils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.DialItem;
import com.dorlebex.http.utils.ble.entity.WatchFaceHistoryResult;
import app.prefs.PrefKeys;
import api.DialHistoryRequester;
import org.greenrobot.eventbus.EventBus;
import app.ui.PrefsUtil;
import model.MyWatchFaceChangedEvent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialHistoryManager {

    public static DialHistoryManager instance;

    public static DialHistoryManager getInstance() {
        if (instance == null) {
            instance = new DialHistoryManager();
        }

        return instance;
    }


    /**
     * Matches on picture URL; remote.getPicUrl() + "" turns a null into "null", and an item with a
     * null picUrl never matches.
     */
    public final boolean containsPicUrl(List<DialItem> list, DialItem item) {
        for (DialItem remote : list) {
            if (item.getPicUrl() != null && item.getPicUrl().equals(remote.getPicUrl() + "")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除表盘时把表盘历史记录也删除
     */
    public void removeMyWatchFace(final DialItem item) {
        // History is keyed by the current watch's Bluetooth id; malformed stored JSON is not
        // caught here, so the JsonSyntaxException reaches the caller.
        String historyStr = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.watchFaceMyMap, "");
        HashMap<String, List<DialItem>> map = null;
        if (!FormatUtils.isBlank(historyStr)) {
            Type type = new TypeToken<HashMap<String, List<DialItem>>>() {
            }.getType();
            map = new Gson().fromJson(historyStr, type);
        }
        DeviceInfo2 deviceInfo2 = BLEController.getInstance().getCurrentDeviceInfo();
        if (map == null) {
            map = new HashMap<String, List<DialItem>>();
        }
        // Without a connected device nothing is removed or written.
        if (deviceInfo2 == null) {
            return;
        }
        List<DialItem> list = map.get(deviceInfo2.getBluetooth());
        if (list != null) {
            for (DialItem old : list) {
                if (item.getPicUrl() != null && item.getPicUrl().equals(old.getPicUrl() + "")) {
                    // Only the first entry with the same picture URL is removed; breaking right
                    // after the removal keeps the for-each loop from stepping the modified list,
                    // which would throw ConcurrentModificationException.
                    list.remove(old);
                    break;
                }
            }
        } else {
            list = new ArrayList<>();
        }
        // The map is written back even when nothing matched, which stores an empty list for a
        // watch with no history.
        map.put(deviceInfo2.getBluetooth(), list);
        PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.watchFaceMyMap,
                new Gson().toJson(map));
    }

    /**
     * Returns the stored device-to-messages map, or a new empty one that is not saved until
     * addPushShow writes it.
     */
    public final HashMap getPushShowMap() {
        HashMap<String, HashMap<String, Integer>> map = (HashMap<String, HashMap<String, Integer>>) PrefsUtil
                .getObject(HitFitApplication.getInstance(), "GET_PUSH_SHOW_LIST");
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public void addPushShow(String deviceId, String messageId) {
        HashMap<String, HashMap<String, Integer>> map = getPushShowMap();
        HashMap<String, Integer> showList = map.get(deviceId);
        if (showList == null) {
            showList = new HashMap<>();
        }
        // The value is always 0; only the presence of the message id under the device marks it as
        // shown.
        showList.put(messageId, 0);
        map.put(deviceId, showList);

        PrefsUtil.putObject(HitFitApplication.getInstance(), "GET_PUSH_SHOW_LIST", map);
    }


    /**
     * Overwrites the login-device JSON with an empty string; the readers skip parsing whenever
     * FormatUtils.isBlank reports the string blank.
     */
    public void clearLoginDevices() {
        PrefsUtil.putString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");
    }

    /**
     * True only when the stored map has a non-null value for this Bluetooth id; unreadable JSON is
     * printed and treated as no entry.
     */
    public boolean isLoginDevice(String bluetooth) {
        String historyStr = PrefsUtil.getString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");
        HashMap<String, String> map = null;
        if (!FormatUtils.isBlank(historyStr)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            try {
                map = new Gson().fromJson(historyStr, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map != null && map.get(bluetooth) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the id as both key and value, so isLoginDevice finds it by key and a repeated save
     * changes nothing. Unreadable JSON is replaced by a map holding only this id.
     */
    public void saveLoginDevice(String deviceId) {

        try {
            String historyStr = PrefsUtil.getString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", "");
            HashMap<String, String> map = null;
            if (!FormatUtils.isBlank(historyStr)) {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                try {
                    map = new Gson().fromJson(historyStr, type);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(deviceId, deviceId);
            PrefsUtil.putString2(HitFitApplication.getInstance(), "LOGIN_SUCCESS_DEVICE", new Gson().toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the device's message map from getPushShowMap, or a fresh empty map that is not
     * stored, so changes to it are lost unless written through addPushShow.
     */
    public HashMap getPushShowList(String deviceId) {
        HashMap<String, HashMap<String, Integer>> map = getPushShowMap();
        HashMap<String, Integer> showList = map.get(deviceId);
        if (showList == null) {
            showList = new HashMap<>();
        }
        return showList;
    }


    /**
     * Returns a new filtered copy of the device's history, so nothing dropped here is removed from
     * storage. Entries with a blank picUrl are skipped; for DIY entries picUrl is read as a local
     * file path and the entry is kept only while that file exists. Malformed stored JSON is not
     * caught.
     */
    public List getMyWatchFaces(String deviceId) {
        String historyStr = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.watchFaceMyMap, "");
        HashMap<String, List<DialItem>> map = null;
        if (!FormatUtils.isBlank(historyStr)) {
            Type type = new TypeToken<HashMap<String, List<DialItem>>>() {
            }.getType();
            map = new Gson().fromJson(historyStr, type);
        }
        if (map != null) {
            List<DialItem> list = map.get(deviceId);
            if (list != null) {
                List<DialItem> newList = new ArrayList<DialItem>();
                if (list.size() > 0) {
                    for (DialItem item : list) {
                        if (!FormatUtils.isBlank(item.getPicUrl())) {
                            //判断是否本地表盘
                            if (item.isDiy()) {
                                File file = new File(item.getPicUrl());
                                if (file.exists()) {
                                    newList.add(item);
                                }
                            } else {
                                newList.add(item);
                            }

                        }
                    }

                }
                return newList;
            } else {
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Faces without a picture URL are never recorded, since the picture URL is the duplicate key.
     */
    public void saveMyWatchFace(DialItem item) {
        if (FormatUtils.isBlank(item.getPicUrl())) {
            return;
        }

        String historyStr = "";
        HashMap<String, List<DialItem>> map = null;
        try {
            historyStr = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.watchFaceMyMap, "");
            Log.d("appco_test", "saveMyWatchFace: " + historyStr);

            if (!FormatUtils.isBlank(historyStr)) {
                Type type = new TypeToken<HashMap<String, List<DialItem>>>() {
                }.getType();
                map = new Gson().fromJson(historyStr, type);
            }
        } catch (JsonSyntaxException e) {
            // Unreadable history is replaced by a fresh map below
        }

        // Without a connected device the item is neither stored nor announced.
        DeviceInfo2 deviceInfo2 = BLEController.getInstance().getCurrentDeviceInfo();
        if (map == null) {
            map = new HashMap<String, List<DialItem>>();
        }

        if (deviceInfo2 != null) {
            List<DialItem> list = map.get(deviceInfo2.getBluetooth());
            if (list != null) {
                // A face already recorded by picture URL returns early, keeping its first
                // timestamp and posting no event.
                boolean isExist = containsPicUrl(list, item);
                if (isExist) {
                    return;
                } else {
                    // The timestamp is set on the caller's own item object, so the caller sees it
                    // too.
                    item.setTime(System.currentTimeMillis());
                    list.add(item);
                }
            } else {
                list = new ArrayList<>();
                item.setTime(System.currentTimeMillis());
                list.add(item);
            }
            map.put(deviceInfo2.getBluetooth(), list);
            PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.watchFaceMyMap,
                    new Gson().toJson(map));
            // Listeners learn of the change only after the new map has been written.
            EventBus.getDefault().post(new MyWatchFaceChangedEvent());
        }

    }

    /**
     * The request carries the item's ids plus the connected watch's name and id; the callbacks
     * store the item locally afterwards.
     */
    public void uploadHistory(final DialItem item) {
        new DialHistoryRequester().request(item.getBluetoothId(), item.getClassifyId(),
                item.getStyleId(), item.getId(), BLEController.getInstance().getDeviceName(),
                BLEController.getInstance().getDeviceId(), new HttpBaseUtils.OnResponseListenerBase() {

                    @Override
                    public void onFail(Object result) {
                        saveMyWatchFace(item);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast to WatchFaceHistoryResult; a null result or null data
                        // saves nothing, so only a failed request or a success with data records
                        // the face.
                        WatchFaceHistoryResult historyResult = (WatchFaceHistoryResult) result;
                        if (historyResult != null) {
                            WatchFaceHistoryResult.HistoryData historyData = historyResult.getData2();
                            if (historyData != null) {
                                item.setHistory(historyData.getId());
                                saveMyWatchFace(item);
                            }
                        }
                    }
                });
    }


}
