/*
 * Manages downloadable UI skins per watch. It finds a device's skin configs (saved in preferences,
 * embedded for two device ids, or fetched from the server), reuses or fetches each skin zip under
 * a per-device folder, decrypts and extracts it, then turns the extracted skin.json files into
 * SkinEntry objects and registers their colors and images with SkinCompatUserThemeManager. A load
 * call fills pendingItems and calls processQueue, which handles one item at a time; the paths that
 * finish an item call processQueue again, and an empty queue saves the entry list and reports
 * onSkinLoaded. The steps share the singleton's fields (device, skinDir, pendingItems,
 * pendingItem), so device must be set before the queue runs or prepareSkin skips every item.
 */
package com.dorlebex.hitfitpro.skin;

import app.sleep.listener.SkinCallback;
import app.util.AssetCopier;
import app.util.FileDecryptor;
import app.net.ApiSession;
import app.util.FormatUtils;
import app.util.LocaleUtils;
import app.util.ZipUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.lockutil.OnDecryptCallBack;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.skin.entity.SkinResponse;

import download.BinDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import prefs.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatUserThemeManager;

public class SkinManager {

    public static SkinManager instance;
    /**
     * Device whose skins are being loaded; set by the load methods and read by prepareSkin,
     * extractBundledZip, loadBuiltinSkin, requestSkinConfig and the final lookup in processQueue.
     */
    public DeviceInfo2 device;
    public static Context appContext;
    /**
     * Drawable resource id to absolute file path for the 'other' files, rebuilt on each
     * applyOthers call.
     */
    public HashMap drawablePaths = new HashMap();
    /**
     * Queue of SkinResponse.SkinCfg items; processQueue removes index 0 each time, so items run in
     * config order.
     */
    public List pendingItems;
    /**
     * Per-device folder from createSkinDir: holds each zip under its URL file name, temp.zip for
     * decryption, and one <id> subfolder per skin with skin.json, drawable/, other/ and
     * style_preview.png.
     */
    public String skinDir;
    /**
     * Device type and id that the cached skinList belongs to; getSkinList compares them with the
     * connected device to decide whether to rebuild.
     */
    public int deviceId = -1;
    public String deviceIdStr = "";
    public List skinList;
    /**
     * Item whose zip is being downloaded; set by downloadSkin, cleared there on an MD5 mismatch,
     * and read by the handler and extractBundledZip.
     */
    public SkinResponse.SkinCfg pendingItem;

    /**
     * A saved entity starts the queue, and loadBuiltinSkin still runs afterwards and may replace
     * pendingItems. The connected device read here is stored in the device field that
     * loadBuiltinSkin checks.
     * An error is reported whenever no built-in skin matches, even if a saved entity was found.
     */
    public void loadSkinForConnectedDevice() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            device = currentDeviceInfo;
            SkinResponse savedEntity = getSavedEntity(currentDeviceInfo);
            if (savedEntity != null) {
                pendingItems = savedEntity.getParseData();
                processQueue();
            }
            
            if (!loadBuiltinSkin() && callback != null) {
                callback.onSkinError();
            }
        } else if (callback != null) {
            callback.onSkinError();
        }
    }


    /**
     * Receives onSkinLoaded with the saved SkinResponse when the queue empties, or onSkinError;
     * every use checks it for null, so it may be left unset.
     */
    public SkinCallback callback;

    public void setCallback(SkinCallback callback) {
        this.callback = callback;
    }

    /**
     * Skin-file key to resource-name maps shared by the apply methods: colors from ThemeKeyMap,
     * images and 'other' files from the other two builders.
     */
    public static HashMap colorKeyMap;
    public static HashMap drawableKeyMap;
    public static HashMap otherKeyMap;


    public FirebaseAnalytics analytics;


    public void initAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(HitFitApplication.getInstance());
        }
    }


    public static SkinManager getInstance() {
        // The apply methods read the static key maps, which only this first call builds.
        if (instance == null) {
            instance = new SkinManager();
            colorKeyMap = new ThemeKeyMap().buildKeyMap();
            drawableKeyMap = new ViewSkinNameMap().buildNameMap();
            otherKeyMap = new AnimationSkinNameMap().buildAnimationMap();
            if (appContext == null) {
                appContext = HitFitApplication.getInstance();
            }
            instance.initAnalytics();
        }
        return instance;
    }

    public final void saveSkinEntity(SkinResponse entity, DeviceInfo2 device) {
        // Stores entity in a JSON map under preference 'skin_map2', keyed '<device_id>_<id>'
        // (device_id 5 and id "12" give "5_12"), replacing that device's earlier entry and keeping
        // the others.
        String skinData = PreferenceHelper.getString(appContext, "skin_map2", "");
        HashMap map = null;
        if (FormatUtils.isBlank(skinData)) {
            map = new HashMap();
        } else {
            Type type = new TypeToken<HashMap<String, SkinResponse>>() {}.getType();
            try {
                map = new Gson().fromJson(skinData, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();;
            }
        }
        Log.d("ruken ", "saveData: 1 " + skinData);
        // Without a device nothing is written.
        if (device != null) {

            if (map == null) {
                map = new HashMap();
            }

            map.put(device.getDevice_id() + "_" + device.getId(), entity);
            PreferenceHelper.putString(appContext, "skin_map2", new Gson().toJson(map));
        }
    }


    /**
     * Runs on the main thread. arg2 65552 first copies the bundled asset zip. Then, for any
     * message, pendingItem's zip is decrypted via temp.zip into its id folder. The queue advances
     * when decryption reports, whatever its result, or on an exception before it.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg2 == 65552) {
                try {
                    extractBundledZip();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (pendingItem != null) {
                    // The zip sits at skinDir/<URL file name>, written by the download or by
                    // extractBundledZip just above.
                    File zipFile = new File(skinDir, getFileNameFromUrl(pendingItem.getZipUrl()));
                    File skinDirFile = new File(skinDir, String.valueOf(pendingItem.getId()));
                    if (!skinDirFile.exists()) {
                        skinDirFile.mkdirs();
                    }
                    // temp.zip and the zip path go to the decryptor; on success (i == 1) s is the
                    // file that is extracted into the id folder and then deleted.
                    File tempZip = new File(skinDir, "temp.zip");
                    FileDecryptor.getInstance().decryptFilesAsync(HitFitApplication.getInstance(), tempZip.getAbsolutePath(),
                            zipFile.getAbsolutePath(), new OnDecryptCallBack() {
                        @Override
                        public void onCallBack(int i, String s) {
                            if (i == 1) {
                                try {
                                    ZipUtils.extractZipAll(s, skinDirFile.getAbsolutePath());
                                    new File(s).delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            processQueue();
                        }
                    });
                } else {
                    processQueue();
                }

            } catch (Exception e) {
                e.printStackTrace();
                processQueue();
            }
        }
    };


    public final void createSkinDir(int deviceType, int deviceId) {
        // Builds filesDir/SKIN_CUSTOM/skin_<type>_<id>, e.g. type 5 and id 12 give skin_5_12, so
        // each device type and id pair gets its own folder.
        File skin_custom = new File(HitFitApplication.getInstance().getFilesDir(), "SKIN_CUSTOM");
        File skin = new File(skin_custom, "skin_" + deviceType + "_" + deviceId);
        if (!skin.exists()) {
            skin.mkdirs();
        }
        // Later file paths are all built from this field.
        skinDir = skin.getAbsolutePath();
    }

    /**
     * apply all the skin setting.
     */
    public void applySkin(Context context, SkinEntry entry) {
        if (entry != null) {
            try {
                // Only filled when empty, so a folder set earlier by createSkinDir takes
                // precedence over entry's localPath.
                if (skinDir == null) {
                    skinDir = entry.getLocalPath();
                }
                // Each step throws JSONException on bad JSON and the catch below skips the rest,
                // e.g. invalid colorJson leaves drawables and others unapplied.
                applyColors(context, entry.getColorJson());
                applyDrawables(context, entry.getDrawableJson(), entry.getId());
                applyOthers(context, entry.getGifJson(), entry.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * apply color setting.
     */
    public final void applyColors(Context context, String colorJson) throws JSONException {
        // Keys absent from colorKeyMap are ignored; for a known key the mapped name is resolved as
        // a color resource in this package and the skin's color string is registered for it. A
        // failure on one key is caught so the others still apply.
        JSONObject json = new JSONObject(colorJson);
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            String color = json.getString(key);
            if (colorKeyMap.get(key) != null) {
                try {
                    SkinCompatUserThemeManager.get().addColorState(context.getResources()
                            .getIdentifier((String) colorKeyMap.get(key),"color", context.getPackageName()), color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * apply drawables setting.
     */
    public final void applyDrawables(Context context, String drawableJson, int entryId) throws JSONException {

        JSONObject json = new JSONObject(drawableJson);
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            // The JSON value is a base name: findFileByPrefix picks the first file in drawable/
            // whose name contains value + '.', so 'bg' matches 'bg.png'.
            if (drawableKeyMap.get(key) != null) {
                File folder = new File(skinDir, String.valueOf(entryId));
                File drawableFolder = new File(folder, "drawable");
                String value = json.getString(key);
                File file = findFileByPrefix(drawableFolder, value);
                if (file != null && file.exists()) {
                    try {
                        SkinCompatUserThemeManager.get().addDrawablePath(context.getResources()
                                        .getIdentifier("" + (String) drawableKeyMap.get(key),"drawable", context.getPackageName()),
                                file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    }

    public final void applyOthers(Context context, String gifJson, int entryId) throws JSONException {
        // Cleared first, so drawablePaths reflects only the entry applied last.
        drawablePaths.clear();
        JSONObject json = new JSONObject(gifJson);
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            File folder = new File(skinDir, String.valueOf(entryId));
            File drawableFolder = new File(folder, "other");
            // Unlike images, 'other' values are full file names, matched exactly in other/.
            File file = findFileByName(drawableFolder, json.getString(key));
            if (otherKeyMap.get(key) != null) {
                if (file != null && file.exists()) {
                    // The same id and path are kept in drawablePaths for getDrawablePaths callers
                    // and registered with the theme manager.
                    drawablePaths.put(context.getResources()
                            .getIdentifier((String) otherKeyMap.get(key),"drawable", context.getPackageName()), file.getAbsolutePath());
                    SkinCompatUserThemeManager.get().addDrawablePath(context.getResources()
                            .getIdentifier((String) otherKeyMap.get(key),"drawable", context.getPackageName()), file.getAbsolutePath());
                }
            }
        }
    }

    public final void processQueue() {

        if (pendingItems != null && pendingItems.size() > 0) {
            // A zip already in skinDir whose MD5 matches item.getZipMd5() is unpacked directly;
            // anything else goes through prepareSkin to be fetched.
            SkinResponse.SkinCfg item = (SkinResponse.SkinCfg)pendingItems.remove(0);
            String zipUrl = item.getZipUrl();
            File zipFile = new File(skinDir, getFileNameFromUrl(zipUrl));
            if (zipFile.exists() && DialDfuManager.getInstance().verifyMd5(zipFile.getAbsolutePath(), item.getZipMd5())) {
                unpackSkin(item);
            } else {
                prepareSkin(item);
            }
        } else {
            Log.d("ruken", "onDataCallback: ********  2.0 ");
            // Queue empty: persist the SkinEntry list, then report the saved SkinResponse for
            // device, which may be null.
            saveConfig();
            if (callback != null) {
                SkinResponse entity = getSavedEntity(device);
                if (callback != null) {
                    callback.onSkinLoaded(entity);
                }
            }

        }
    }


    /**
     * Copies the skin zip bundled in the assets for the built-in devices.
     */
    public final void extractBundledZip() {

        String zipName = "";
        // Picks the bundled asset name from the device's type and id; only two pairs have one.
        if (device != null) {
            if (device.getDevice_id() == 208 && device.getId().equals("385")) {
                zipName = "ampm.zip";
            } else if (device.getDevice_id() == 209 && device.getId().equals("386")) {
                zipName = "rstart.zip";
            }
        }
        if (pendingItem != null) {
            File zipFile = new File(skinDir, getFileNameFromUrl(pendingItem.getZipUrl()));
            AssetCopier copier = new AssetCopier(HitFitApplication.getInstance());
            try {
                // The asset is copied to the path the download would have used, so the handler's
                // decrypt step reads it like a downloaded zip.
                copier.copyAssets("zip/" + zipName, zipFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extracts into <skinDir>/<id>. The queue continues from the decrypt callback, whatever its
     * result, or here on a synchronous exception.
     */
    public final void unpackSkin(SkinResponse.SkinCfg item) {

        File skinDirFile = new File(skinDir, String.valueOf(item.getId()));
        if (!skinDirFile.exists()) {
            skinDirFile.mkdirs();
        }
        File skin = new File(skinDirFile, "skin.json");
        if (!skin.exists()) {//只要有skin.json文件 就代表已经解压了
            try {
                // decryptedZip is the zip at skinDir/<URL file name>, passed as the decryptor's
                // second argument as in the handler.
                File decryptedZip = new File(skinDir, getFileNameFromUrl(item.getZipUrl()));
                File tempZip = new File(skinDir, "temp.zip");
                FileDecryptor.getInstance().decryptFilesAsync(HitFitApplication.getInstance(), tempZip.getAbsolutePath(),
                        decryptedZip.getAbsolutePath(), new OnDecryptCallBack() {
                    @Override
                    public void onCallBack(int i, String s) {
                        if (i == 1) {
                            try {
                                File returnedFile = new File(s);
                                ZipUtils.extractZipAll(s, skinDirFile.getAbsolutePath());
                                returnedFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        processQueue();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                processQueue();
            }
        } else {
            processQueue();
        }

    }




    /**
     * Swaps in a new map instead of clearing, so a map obtained earlier from getDrawablePaths
     * keeps its old contents.
     */
    public void clearDrawablePaths() {
        this.drawablePaths = new HashMap();
    }


    public void prepareSkin(SkinResponse.SkinCfg selectedItem) {

        // Without a device no folder can be built, so the item is skipped and the queue moves on.
        if (device != null) {
            // Integer.parseInt throws NumberFormatException out of this method if the device id
            // string is not numeric.
            createSkinDir(device.getDevice_id(), Integer.parseInt(device.getId()));//创建目录
            downloadSkin(selectedItem);
        } else {
            processQueue();
        }
    }


    /**
     * A missing zip is downloaded and checked, then goes through the handler, which decrypts it (or
     * copies the bundled asset first when the download failed). An existing zip goes to unpackSkin
     * without an MD5 check.
     */
    public final void downloadSkin(SkinResponse.SkinCfg skinItem) {
        Log.d("ruken123", "downloadFileByUrl: ");

        File zipFile = new File(skinDir, getFileNameFromUrl(skinItem.getZipUrl()));
        Log.d("ruken123", "downloadFileByUrl: ***** ");
        if (!zipFile.exists()) {
            Log.d("ruken123", "downloadFileByUrl: ***** 33 ");
            pendingItem = skinItem;
            // The zip is fetched from its URL first. One whose md5 differs from the config's is
            // deleted and the item skipped; only when the download fails is the bundled zip copied.
            new Thread(() -> {
                // The message is sent in every case; arg2 stays 0 unless the download returned
                // null.
                Message message = Message.obtain();
                if (BinDownloader.download(skinItem.getZipUrl(), zipFile.getAbsolutePath()) == null) {
                    message.arg2 = 65552;
                } else if (!DialDfuManager.getInstance().verifyMd5(zipFile.getAbsolutePath(), skinItem.getZipMd5())) {
                    zipFile.delete();
                    // With pendingItem cleared, the handler skips decryption and goes straight to
                    // the next item.
                    pendingItem = null;
                }
                handler.sendMessage(message);
            }).start();
        } else {
            unpackSkin(skinItem);
        }
    }


    public List getLocalConfig() {
        // Returns the SkinEntry list that saveConfig wrote, or null when the preference is blank
        // or not valid JSON.
        String json = PreferenceHelper.getString(appContext, "skin_config", "");
        Log.d("ruken", "getConfigByLocal: " + json);
        if (!FormatUtils.isBlank(json)) {
            Type type = new TypeToken<List<SkinEntry>>() {}.getType();
            try {
                return new Gson().fromJson(json, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the first file, in listFiles order, whose name contains prefixName + '.'; matching
     * is by substring, so 'bg' also matches 'main_bg.png'. Null for a missing or unlistable folder
     * or no match.
     */
    public final File findFileByPrefix(File folder, String prefixName) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().contains(prefixName + ".")) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Exact-name counterpart of findFileByPrefix; null for a missing folder or no match.
     */
    public final File findFileByName(File folder, String prefixName) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals(prefixName)) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    public HashMap getDrawablePaths() {
        return drawablePaths;
    }

    /**
     * Returns the text after the last '/'. String.split drops trailing empty parts, so 'a/b/c.zip'
     * gives 'c.zip' and 'a/b/' gives 'b'; blank input or no slash gives an empty string.
     */
    public String getFileNameFromUrl(String url) {
        if (!FormatUtils.isBlank(url) && url.contains("/")) {
            String[] split = url.split("/");
            return split[split.length - 1];
        }
        return "";
    }

    /**
     * Same flow as loadSkinForConnectedDevice, but the device field comes from the stored web info
     * for deviceId, and devices without a built-in skin ask the server. isConnect is not read.
     */
    public void loadSkinForDevice(String deviceId, boolean isConnect) {
        device = BleDeviceManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), deviceId);
        if (device != null) {
            SkinResponse entity = getSavedEntity(device);
            if (entity != null) {
                pendingItems = entity.getParseData();
                processQueue();
            }

            // requestSkinConfig is tried only for devices loadBuiltinSkin does not cover; with
            // device set it returns true and reports failures through onFail.
            if (!loadBuiltinSkin() && !requestSkinConfig()) {
                if (callback != null) {
                    callback.onSkinError();
                }
            }
        } else {
            if (callback != null) {
                callback.onSkinError();
            }
        }
    }


    public final boolean loadBuiltinSkin() {
        if (device != null) {
            // Two device type and id pairs get a fixed config parsed from embedded JSON, stored as
            // the saved entity and queued like a server reply.
            if (device.getDevice_id() == 209 && device.getId().equals("386")) {
                try {
                    SkinResponse response = new Gson()
                            .fromJson("{\"parseData\":[{\"bluetoothId\":0,\"delStatus\":0,\"deviceId\":209,\"id\":72,\"name\":\"R-START\",\"zipMd5\":\"87c853dd11a84fdb3b3db1cd1218d5d6\",\"zipUrl\":\"https://skins.example/1653532314000QMJ4JO.zip\"}],\"code\":0,\"msg\":\"succeed\"}", SkinResponse.class);
                    saveSkinEntity(response, device);
                    pendingItems = response.getParseData();
                    processQueue();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // True even if parsing failed, so callers then neither report an error nor ask the
                // server.
                return true;
            } else if (device.getDevice_id() == 208 && device.getId().equals("385")) {
                try {
                    SkinResponse response = new Gson().fromJson("{\"parseData\":[{\"bluetoothId\":0,\"delStatus\":0,\"deviceId\":208,\"id\":73,\"name\":\"AM PM\",\"zipMd5\":\"6b392cb63f518b882fce2c5e47af3d60\",\"zipUrl\":\"https://skins.example/1654656783000EI2IMX.zip\"}],\"code\":0,\"msg\":\"succeed\"}", SkinResponse.class);
                    saveSkinEntity(response, device);
                    pendingItems = response.getParseData();
                    processQueue();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Other devices get their skins from the server (skin/getSkin); the reply is saved and queued
     * as the built-in ones are, and a failed request reports onSkinError. False without a device.
     */
    public final boolean requestSkinConfig() {
        // device is copied so the reply is saved under the device that was asked, even if a later
        // load changes the field first.
        DeviceInfo2 asked = device;
        if (asked == null) {
            return false;
        }
        new HttpBaseUtils().executeRequest(new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object data) {
                SkinResponse response = (SkinResponse) data;
                // The server's items arrive in getData2; moving them into parseData lets
                // getSavedEntity and buildSkinList read them like built-in configs.
                response.setParseData(response.getData2());
                saveSkinEntity(response, asked);
                pendingItems = response.getParseData();
                processQueue();
            }

            @Override
            public void onFail(Object data) {
                if (callback != null) {
                    callback.onSkinError();
                }
            }
        }, SkinResponse.class, ApiSession.getInstance().createDefaultApi("/skin/getSkin")
                .getDeviceSkin(asked.getDevice_id(), Integer.parseInt(asked.getId()), LocaleUtils.getLanguageCode()));
        // True only means the request was sent; its outcome arrives later through processQueue or
        // onSkinError.
        return true;
    }

    public List getSkinList() {
        DeviceInfo2 d = BLEController.getInstance().getCurrentDeviceInfo();
        if (d != null) {
            // skinDir is reset for the connected device on each call, so buildSkinList reads that
            // device's folder.
            createSkinDir(d.getDevice_id(),  Integer.parseInt(d.getId()));
            // The cached list is rebuilt when the connected device differs from the cached ids or
            // the cache is null or empty; otherwise the same list object is returned.
            if (this.deviceId != d.getDevice_id() || !d.getId().equals(this.deviceIdStr) || skinList == null || skinList.size() <= 0) {
                skinList = buildSkinList(getSavedEntity(d));
                this.deviceId = d.getDevice_id();
                this.deviceIdStr = d.getId();
            }

            return skinList;
        }
        return null;
    }

    public List buildSkinList(SkinResponse entity) {
        // One SkinEntry per config whose folder has skin.json; configs not yet extracted, or whose
        // skin.json lacks style_id or the color, image or other objects, are skipped without
        // error. Null if appContext, entity or its parseData is null.
        if (appContext != null && entity != null) {
            List<SkinResponse.SkinCfg> entities = entity.getParseData();
            if (entities != null) {
                List skinList = new ArrayList();
                for (SkinResponse.SkinCfg en : entities) {
                    File itemDir = new File(skinDir, String.valueOf(en.getId()));
                    File file = new File(itemDir.getAbsolutePath(), "skin.json");
                    File img = new File(itemDir.getAbsolutePath(), "style_preview.png");
                    if (file.exists()) {
                        try {
                            String text = readFileText(file);
                            SkinEntry skinEntry = new SkinEntry();
                            skinEntry.setLocalPath(skinDir);
                            JSONObject json = new JSONObject(text);
                            int style = json.getInt("style_id");
                            String name = en.getName();
                            if (name != null) {
                                skinEntry.setName(name);
                            }
                            if (img.exists()) {
                                skinEntry.setPreviewImg(img.getAbsolutePath());
                            }
                            skinEntry.setId(en.getId());
                            skinEntry.setStyle(style);
                            skinEntry.setColorJson(json.getJSONObject("color").toString());
                            skinEntry.setDrawableJson(json.getJSONObject("image").toString());
                            skinEntry.setGifJson(json.getJSONObject("other").toString());

                            skinList.add(skinEntry);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return skinList;
            }
        }
        return null;
    }


    public final SkinResponse getSavedEntity(DeviceInfo2 device) {
        SkinResponse entity = null;
        // A null argument falls back to the connected device; the key is '<device_id>_<id>', the
        // same one saveSkinEntity writes.
        DeviceInfo2 devInfo = device != null ? device : BLEController.getInstance().getCurrentDeviceInfo();
        String skinData = PreferenceHelper.getString(appContext, "skin_map2", "");
        Log.d("ruken", "getSkinEntityByLocal: " + skinData);
        HashMap map = null;
        if (FormatUtils.isBlank(skinData)) {
            map = new HashMap();
        } else {
            Type type = new TypeToken<HashMap<String, SkinResponse>>() {}.getType();
            try {
                map = new Gson().fromJson(skinData, type);
            } catch (Exception e) {
                // unreadable data is treated as missing
            }
        }

        Log.d("ruken", "getSkinEntityByLocal: " + (map == null));
        if (devInfo != null) {
            String key = devInfo.getDevice_id() + "_" + devInfo.getId();
            if (map != null) {
                Log.d("ruken", "getSkinEntityByLocal: 1 ");
                entity = (SkinResponse)map.get(key);
            }

        }
        return entity;
    }


    /**
     * Reads in 1024-byte chunks, each turned into a String with the platform default charset; a
     * missing file yields an empty string.
     */
    public final String readFileText(File file) throws IOException {
        StringBuilder str = new StringBuilder("");
        if (file.exists()) {
            FileInputStream fileInputStream = new FileInputStream(file.getAbsolutePath());
            byte[] buffer = new byte[1024];
            int len = 0;
            len = fileInputStream.read(buffer);
            while (len > 0) {
                str.append(new String(buffer, 0, len));
                len = fileInputStream.read(buffer);
            }
            fileInputStream.close();
        }
        return str.toString();
    }


    public void saveConfig() {

        // Overwrites 'skin_config' with the entry list built from device's saved config, or with
        // an empty string when none is saved, which getLocalConfig then returns as null.
        SkinResponse entity = getSavedEntity(device);
        if (entity != null) {
            List list = buildSkinList(entity);
            Log.d("ruken", "saveConfig: 1 ");
            PreferenceHelper.putString(appContext, "skin_config", new Gson().toJson(list));
        } else {
            Log.d("ruken", "saveConfig: 2 ");
            PreferenceHelper.putString(appContext, "skin_config", "");
        }

    }



}
