/*
 * Builds the built-in theme configurations and handles the watch-face layout JSON kept in
 * preferences under SAVE_BASE_LAYOUT_MSG. loadWatchFace reads that JSON, or loads and saves the
 * default layout from ConfigFileLoader when it is blank, parses it with Gson and puts the base URL
 * in front of each picture and point path. preloadWatchFacePictures takes that result and asks
 * Glide to preload each image not already present as a non-empty file in a per-device folder under
 * the app's files directory. One lazily created instance is reached through getInstance.
 */
package app.home;

import app.util.FormatUtils;

import android.content.Context;

import app.web.config.ConfigFileLoader;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.WatchFaceData;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.http.utils.layout.entity.WatchBasePic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.DataManager;
import app.ui.PrefsUtil;

public class ThemeManager {

    public static ThemeManager instance = null;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * 0 gives an empty theme name, 1 "man", 2 "female"; every other value, negatives included,
     * gives "xmas".
     */
    public static ThemeConfig themeByIndex(int index){
        ThemeConfig config;
        switch (index) {
            case 0:
                config = buildTheme("");
                break;
            case 1:
                config = buildTheme("man");
                break;
            case 2:
                config = buildTheme("female");
                break;
            default:
                config = buildTheme("xmas");
                break;
        }
        return config;
    }

    /**
     * Every theme gets the same flags and id "0", and only the name differs. The ten-entry color
     * list holds -1 at positions 0, 1 and 6 and color resources elsewhere, in this fixed order.
     */
    public static ThemeConfig buildTheme(String name) {
        ThemeConfig config = new ThemeConfig();
        config.setHasBgColor(true);
        config.setHasBgDrawable(true);
        config.setOtherTheme(false);
        config.setThemeId(String.valueOf(0));
        config.setThemeName(name);
        List<Integer> data = new ArrayList<>();
        data.add(-1);
        data.add(-1);
        data.add(R.color.component_bg_color1);
        data.add(R.color.component_bg_color2);
        data.add(R.color.component_bg_color3);
        data.add(R.color.component_bg_color4);
        data.add(-1);
        data.add(R.color.component_bg_color1);
        data.add(R.color.component_bg_color2);
        data.add(R.color.component_bg_color3);
        config.setHomeComponentBgColor(data);
        return config;
    }


    /**
     * 拼接图片地址和圆点地址的baseUrl
     */
    public WatchBasePic resolveUrls(WatchBasePic watchBasePic) {
        if (watchBasePic != null) {
            String baseUrl = watchBasePic.getBaseUrl();
            List<String> picUrls = watchBasePic.getPicture();
            List<String> newPicUrls = new ArrayList<>();
            for (String url : picUrls) {
                newPicUrls.add(baseUrl + url);
            }
            List<String> pointUrls = watchBasePic.getPoint();
            List<String> newPointUrls = new ArrayList<>();

            for (String url : pointUrls) {
                newPointUrls.add(baseUrl + url);
            }
            watchBasePic.setPicture(newPicUrls);
            watchBasePic.setPoint(newPointUrls);

        }


        return watchBasePic;
    }

    /**
     * Does nothing without a current device. The folder name joins device_id and id from the web
     * device info with an underscore. A URL is preloaded only when its file name in that folder is
     * missing or zero bytes; preload fills Glide's cache and does not write that file. Exceptions
     * are printed and swallowed.
     */
    public void preloadWatchFacePictures(Context context) {
        com.dorlebex.hitfitpro.common.entity.DeviceInfo2 deviceInfo = DataManager.getInstance().getCurrentDevice();
        if (deviceInfo != null) {
            DeviceInfo2 deviceInfo2 = BleDeviceManager.getInstance().getDeviceWebInfo(
                    HitFitApplication.getInstance(), deviceInfo.getDeviceName()
            );
            File file = new File(context.getFilesDir(), deviceInfo2.getDevice_id() + "_" + deviceInfo2.getId());
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                WatchBasePic watchBasePic = loadWatchFace(context);
                if (watchBasePic != null) {
                    List<String> imagePic = watchBasePic.getPicture();
                    List<String> pointPic = watchBasePic.getPoint();
                    for (int i = 0; i < imagePic.size(); i++) {
                        String name = fileNameFromUrl(imagePic.get(i));
                        File localFile = new File(file,  name);
                        boolean exist = localFile.exists() && localFile.length() != 0;
                        if (!exist) {
                            Glide.with(context).load(imagePic.get(i)).preload();
                        }
                    }
                    for (int i = 0; i < pointPic.size(); i++) {
                        String name = fileNameFromUrl(pointPic.get(i));
                        File localFile = new File(file,  name);
                        boolean exist = localFile.exists() && localFile.length() != 0;
                        if (!exist) {
                            Glide.with(context).load(pointPic.get(i)).preload();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * A failure in loadBaseLayout is printed and ignored, and whatever baseLayout then holds is
     * still saved and returned.
     */
    public String saveDefaultLayout(Context context) {
        ConfigFileLoader configFileLoader = new ConfigFileLoader();
        try {
            configFileLoader.loadBaseLayout(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String json = configFileLoader.baseLayout;

        PrefsUtil.putString2(context, "SAVE_BASE_LAYOUT_MSG", json);
        return json;
    }

    /**
     * Returns the text after the last slash, so "a/b/c.png" gives "c.png". Null or a string with
     * no slash gives an empty string. Because split drops trailing empty parts, "a/b/" gives "b".
     */
    public final String fileNameFromUrl(String url) {
        if (url != null && url.contains("/")) {
            String[] parts = url.split("/");
            if (parts.length > 0) {
                return parts[parts.length - 1];
            }
        }
        return "";
    }

    /**
     * A blank stored value calls saveDefaultLayout, so the first call stores the default and later
     * calls read it back.
     */
    public String loadSavedLayout(Context context) {
        String json = PrefsUtil.getString2(context, "SAVE_BASE_LAYOUT_MSG", null);
        if (FormatUtils.isBlank(json)) {
            return saveDefaultLayout(context);
        }
        return json;
    }

    /**
     * Malformed JSON is printed and handled like a missing layout, returning null; resolveUrls
     * runs on a freshly parsed object each call, so prefixes do not build up.
     */
    public WatchBasePic loadWatchFace(Context context) {
        String json = ThemeManager.getInstance().loadSavedLayout(context);
        WatchFaceData data = null;
        try {
            data = new Gson().fromJson(json, WatchFaceData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (data == null || data.getWatchFacePic() == null) {
            return null;
        }
        return resolveUrls(data.getWatchFacePic());

    }

    /**
     * Writes the same key that loadSavedLayout reads, replacing any default stored there.
     */
    public void saveLayoutMsg(Context context, String json) {
        PrefsUtil.putString2(context, "SAVE_BASE_LAYOUT_MSG", json);

    }

}
