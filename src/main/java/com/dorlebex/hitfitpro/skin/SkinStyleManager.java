/*
 * Chooses, persists and applies the app's skin style and theme colors on top of the skin-support
 * library. One lazily created shared instance keeps the current style number and a cached
 * ThemeConfig, mirrored in preferences under KEY_STYLE and KEY_STYLE_CONFIG. The apply methods
 * pick a style from the logo setting, the first downloaded skin or the connected device's default.
 * They persist it through setCurrentStyle and saveThemeConfig, and only then call loadSkin2, which
 * rereads both keys and pushes colors, drawables and the skin into the library. A separate list of
 * SkinStyle entries is kept under KEY_STYLE_CONFIG_LIST.
 */
package com.dorlebex.hitfitpro.skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.skin.entity.SkinStyle;
import com.dorlebex.hitfitpro.start.LogoSkinConfigManager;
import app.home.ThemeManager;
import app.ui.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatUserThemeManager;

public class SkinStyleManager {

    /**
     * Set on the first getInstance call; the constructor is public, so an object built directly is
     * not this instance.
     */
    public static SkinStyleManager instance;
    /**
     * Assigned only inside getInstance, so methods that read or write preferences through it need
     * getInstance to have run at least once.
     */
    public static Context appContext;
    /**
     * Fallback for KEY_STYLE when nothing is stored yet: TEENTWO with the default logo, XMAS
     * otherwise.
     */
    public int defaultStyle;
    /**
     * In-memory copy of KEY_STYLE; getCurrentStyle and loadSkin2 resync it from preferences.
     */
    public int currentStyle;
    /**
     * Cached theme, built lazily by getThemeConfig and replaced by loadSkin2 and saveThemeConfig;
     * getThemeConfig hands out this same object, so callers that edit it edit the cache.
     */
    public ThemeConfig themeConfig;

    /**
     * Both branches leave currentStyle equal to defaultStyle: TEENTWO when the default logo is in
     * use, XMAS otherwise.
     */
    public SkinStyleManager() {
        defaultStyle = WatchFaceStyle.XMAS.value();
        if (new LogoSkinConfigManager().isDefaultLogo()) {
            defaultStyle = WatchFaceStyle.TEENTWO.value();
            currentStyle = defaultStyle;
        } else {
            currentStyle = WatchFaceStyle.XMAS.value();
        }
    }

    /**
     * Creates the instance on the first call and sets appContext to the application at the same
     * moment; later calls return the same object.
     */
    public static SkinStyleManager getInstance() {
        if (instance == null) {
            instance = new SkinStyleManager();
            appContext = HitFitApplication.getInstance();
        }
        return instance;
    }

    /**
     * Records a new entry holding the given image, the current theme's background color and path,
     * type 1 and the current style id, inserted at index 0 so the newest entry comes first in
     * getStyleConfigList.
     */
    public void addStyleConfig(String imagePath) {
        if (themeConfig == null) {
            themeConfig = getThemeConfig();
        }
        // A missing stored list is replaced by an empty one so the first entry can still be added.
        List<SkinStyle> list = (List<SkinStyle>) PrefsUtil.getObject(appContext, "KEY_STYLE_CONFIG_LIST");
        if (list == null) {
            list = new ArrayList<>();
        }
        SkinStyle skinStyle = new SkinStyle();
        skinStyle.setImg(imagePath);
        skinStyle.setBgColor(themeConfig.getThemeBgColor());
        skinStyle.setBgDrawable(themeConfig.getThemeBgPath());
        skinStyle.setType(1);
        skinStyle.setStyleId(currentStyle);
        list.add(0, skinStyle);
        PrefsUtil.putObject(appContext, "KEY_STYLE_CONFIG_LIST", list);
    }

    /**
     * 根据Logo配置、已有皮肤列表和设备默认风格选择默认主题，切换了主题时返回true
     */
    public boolean applyDefaultTheme(Context context) {
        // With the default logo, a first change picks the first downloaded skin, else the device's
        // default style, else TEENTWO; without it, a first change only switches to XMAS. This
        // method reads FIRST_CHANGE_THEME, which counts as true when unset, but never writes it.
        if (new LogoSkinConfigManager().isDefaultLogo()) {
            if (PrefsUtil.getBoolean2(context, "FIRST_CHANGE_THEME", true)) {
                List<SkinEntry> skinList = SkinManager.getInstance().getSkinList();
                if (skinList != null && skinList.size() > 0) {
                    // getThemeConfig returns the cached object, so these edits reach the cache
                    // directly before being persisted.
                    ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
                    themeConfig.setHasBgDrawable(false);
                    themeConfig.setHasBgColor(false);
                    themeConfig.setOtherTheme(true);
                    themeConfig.setOtherThemeId(skinList.get(0).getId());
                    SkinManager.getInstance().saveConfig();
                    // Style and config must be persisted before loadSkin2, because loadSkin2 reads
                    // KEY_STYLE and KEY_STYLE_CONFIG back from preferences rather than using the
                    // fields; with otherTheme set it then applies the local skin whose id equals
                    // otherThemeId.
                    SkinStyleManager.getInstance().setCurrentStyle(skinList.get(0).getStyle());
                    SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                    SkinStyleManager.getInstance().loadSkin2(context);
                    return true;
                } else {
                    if (PrefsUtil.getBoolean2(context, "FIRST_CHANGE_THEME", true) || SkinStyleManager.getInstance().getThemeConfig().isOtherTheme()) {
                        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                        // A missing device or a device default of -1 or 0 falls back to TEENTWO;
                        // if TEENTWO is already current, nothing is reloaded and the method
                        // returns false.
                        if (currentDeviceInfo == null || currentDeviceInfo.getDefaultStyle() == -1 || currentDeviceInfo.getDefaultStyle() == 0) {
                            // getCurrentStyle may itself run loadSkin2, when the stored KEY_STYLE
                            // differs from the field, before this comparison is made.
                            if (SkinStyleManager.getInstance().getCurrentStyle() != WatchFaceStyle.TEENTWO.value()) {
                                ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
                                themeConfig.setHasBgDrawable(false);
                                themeConfig.setHasBgColor(false);
                                themeConfig.setOtherTheme(false);
                                SkinStyleManager.getInstance().setCurrentStyle(WatchFaceStyle.TEENTWO.value());
                                SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                                SkinStyleManager.getInstance().loadSkin2(context);
                                return true;
                            }
                        } else {
                            ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
                            themeConfig.setHasBgDrawable(false);
                            themeConfig.setHasBgColor(false);
                            themeConfig.setOtherTheme(false);
                            // The device value is shifted down by one: a device default of 3
                            // selects style 2, while -1 and 0 never reach this branch.
                            SkinStyleManager.getInstance().setCurrentStyle(currentDeviceInfo.getDefaultStyle() - 1);
                            SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                            SkinStyleManager.getInstance().loadSkin2(context);
                            return true;
                        }
                    }
                }
            } else {
                // After the first change, only the skin list configuration is saved and no style
                // is switched.
                List<SkinEntry> skinList = SkinManager.getInstance().getSkinList();
                if (skinList != null && skinList.size() > 0) {
                    SkinManager.getInstance().saveConfig();
                }
            }
        } else {
            // Without the default logo, the skin list is saved whenever it is non-empty; XMAS is
            // then applied only on a first change and only if it is not already current.
            List<SkinEntry> skinList = SkinManager.getInstance().getSkinList();
            if (skinList != null && skinList.size() > 0) {
                SkinManager.getInstance().saveConfig();
            }
            if (PrefsUtil.getBoolean2(context, "FIRST_CHANGE_THEME", true)) {
                if (SkinStyleManager.getInstance().getCurrentStyle() != WatchFaceStyle.XMAS.value()) {
                    ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
                    themeConfig.setHasBgDrawable(false);
                    themeConfig.setHasBgColor(false);
                    themeConfig.setOtherTheme(false);
                    SkinStyleManager.getInstance().setCurrentStyle(WatchFaceStyle.XMAS.value());
                    SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                    SkinStyleManager.getInstance().loadSkin2(context);
                    return true;
                }
            }
        }
        // Reached when no branch switched the style, so no skin was reloaded.
        return false;
    }


    /**
     * 与applyDefaultTheme类似，但有皮肤列表时不判断FIRST_CHANGE_THEME即应用第一个皮肤，切换了主题时返回true
     */
    public boolean applyFirstLaunchTheme(Context context) {
        // Unlike applyDefaultTheme, a non-empty skin list is applied without checking
        // FIRST_CHANGE_THEME, and the branch without the default logo never calls saveConfig.
        if (new LogoSkinConfigManager().isDefaultLogo()) {
            List<SkinEntry> skinList = SkinManager.getInstance().getSkinList();
            if (skinList != null && skinList.size() > 0) {
                ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
                themeConfig.setHasBgDrawable(false);
                themeConfig.setHasBgColor(false);
                themeConfig.setOtherTheme(true);
                themeConfig.setOtherThemeId(skinList.get(0).getId());
                SkinManager.getInstance().saveConfig();
                SkinStyleManager.getInstance().setCurrentStyle(skinList.get(0).getStyle());
                SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                SkinStyleManager.getInstance().loadSkin2(context);
                return true;
            } else {
                // The device or TEENTWO fallback runs on a first change or when a downloaded skin
                // is active; otherwise nothing changes and false is returned.
                if (PrefsUtil.getBoolean2(context, "FIRST_CHANGE_THEME", true) || SkinStyleManager.getInstance().getThemeConfig().isOtherTheme()) {
                    DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                    if (currentDeviceInfo == null || currentDeviceInfo.getDefaultStyle() == -1 || currentDeviceInfo.getDefaultStyle() == 0) {
                        if (SkinStyleManager.getInstance().getCurrentStyle() != WatchFaceStyle.TEENTWO.value()) {
                            ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
                            themeConfig.setHasBgDrawable(false);
                            themeConfig.setHasBgColor(false);
                            themeConfig.setOtherTheme(false);
                            SkinStyleManager.getInstance().setCurrentStyle(WatchFaceStyle.TEENTWO.value());
                            SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                            SkinStyleManager.getInstance().loadSkin2(context);
                            return true;
                        }
                    } else {
                        ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
                        themeConfig.setHasBgDrawable(false);
                        themeConfig.setHasBgColor(false);
                        themeConfig.setOtherTheme(false);
                        // Same shift as in applyDefaultTheme: a device default of 5 becomes style
                        // 4.
                        SkinStyleManager.getInstance().setCurrentStyle(currentDeviceInfo.getDefaultStyle() - 1);
                        SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                        SkinStyleManager.getInstance().loadSkin2(context);
                        return true;
                    }
                }
            }
        } else {
            // Switches to XMAS only on a first change and only when another style is current.
            if (PrefsUtil.getBoolean2(context, "FIRST_CHANGE_THEME", true)) {
                if (SkinStyleManager.getInstance().getCurrentStyle() != WatchFaceStyle.XMAS.value()) {
                    ThemeConfig themeConfig = SkinStyleManager.getInstance().getThemeConfig();
                    themeConfig.setHasBgDrawable(false);
                    themeConfig.setHasBgColor(false);
                    themeConfig.setOtherTheme(false);
                    SkinStyleManager.getInstance().setCurrentStyle(WatchFaceStyle.XMAS.value());
                    SkinStyleManager.getInstance().saveThemeConfig(themeConfig);
                    SkinStyleManager.getInstance().loadSkin2(context);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Does nothing until themeConfig has been loaded. Removes only the first stored entry whose
     * background color, background drawable and type all equal the argument's; image and style id
     * are not compared.
     */
    public void removeStyleConfig(SkinStyle skinStyle) {
        if (themeConfig == null) {
            return;
        }
        List<SkinStyle> list = (List<SkinStyle>) PrefsUtil.getObject(appContext, "KEY_STYLE_CONFIG_LIST");
        if (list == null) {
            list = new ArrayList<>();
        }
        for (SkinStyle style : list) {
            // A null color or drawable throws here; the exception is printed and the loop moves on
            // to the next entry.
            try {
                if (style.getBgColor().equals(skinStyle.getBgColor()) && style.getBgDrawable().equals(skinStyle.getBgDrawable()) && style.getType() == skinStyle.getType()) {
                    list.remove(style);
                    // Leaving right after the removal stops the for-each from going on over the
                    // changed list.
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The list is written back even when nothing matched, as an empty list when none was
        // stored.
        PrefsUtil.putObject(appContext, "KEY_STYLE_CONFIG_LIST", list);
    }


    /**
     * Builds the theme from the current style index only when none is cached; otherwise the cached
     * object from loadSkin2 or saveThemeConfig is returned.
     */
    public ThemeConfig getThemeConfig() {
        if (themeConfig == null) {
            themeConfig = ThemeManager.themeByIndex(currentStyle);
        }
        return themeConfig;
    }

    /**
     * Never returns null: a missing stored list becomes a new empty list, which is not saved.
     */
    public List<SkinStyle> getStyleConfigList() {
        List<SkinStyle> list = (List<SkinStyle>) PrefsUtil.getObject(appContext, "KEY_STYLE_CONFIG_LIST");
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Compares the stored KEY_STYLE with the field and, on a mismatch, reloads the whole skin
     * through loadSkin2, which also updates the field, so the returned value matches preferences.
     */
    public int getCurrentStyle() {
        int style = PrefsUtil.getInt2(appContext, "KEY_STYLE", this.defaultStyle);
        if (currentStyle != style) {
            loadSkin2(HitFitApplication.getInstance());
        }
        return currentStyle;
    }

    /**
     * Rebuilds the visible theme from preferences. It clears user colors, drawables and skin
     * drawable paths, then reads the style and the stored theme JSON. It re-adds the colors, the
     * background drawable and any downloaded skin, and finally loads the skin for the style.
     */
    public void loadSkin2(Context context) {
        Log.d("dorlebex_test", "init: uictl ");
        SkinCompatUserThemeManager.get().clearColors();
        SkinCompatUserThemeManager.get().clearDrawables();
        currentStyle = PrefsUtil.getInt2(context, "KEY_STYLE", this.defaultStyle);
        SkinManager.getInstance().clearDrawablePaths();
        String json = PrefsUtil.getString2(context, "KEY_STYLE_CONFIG", null);
        // With no stored JSON, themeConfig keeps its old value and only the style skin is loaded.
        if (json != null) {
            ThemeConfig tempTheme;
            try {
                tempTheme = new Gson().fromJson(json, ThemeConfig.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                tempTheme = new ThemeConfig();
            }
            themeConfig = tempTheme;
            // The color string needs one leading character before its hex digits for the insertion
            // below.
            if (tempTheme.isHasBgColor() && !TextUtils.isEmpty(tempTheme.getThemeBgColor())) {
                SkinCompatUserThemeManager.get().addColorState(R.color.theme_bg_color, tempTheme.getThemeBgColor());
                String themeBgColor = tempTheme.getThemeBgColor();
                // 在"#"后插入透明度"ee"
                String opacity_bg_color = themeBgColor.substring(0, 1) + "ee" + themeBgColor.substring(1);
                // For example #123456 becomes #ee123456; this value is registered for the same
                // resource id after the plain color.
                SkinCompatUserThemeManager.get().addColorState(R.color.theme_bg_color, opacity_bg_color);
                SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimary, tempTheme.getThemeBgColor());
            }
            if (tempTheme.isHasBgDrawable()) {
                SkinCompatUserThemeManager.get().addDrawablePath(R.drawable.theme_bg, tempTheme.getThemeBgPath());
            }
            // Applies every local skin entry whose id equals otherThemeId; a null local list skips
            // this step.
            if (tempTheme.isOtherTheme()) {
                List<SkinEntry> skinList = SkinManager.getInstance().getLocalConfig();
                if (skinList != null) {
                    for (SkinEntry skinItem : skinList) {
                        if (skinItem.getId() == tempTheme.getOtherThemeId()) {
                            SkinManager.getInstance().applySkin(context, skinItem);
                        }
                    }
                }
            }
        }
        Log.d("dorlebex", "init: UIController " + currentStyle);
        // The style number is turned into a skin name through WatchFaceStyle and loaded with
        // strategy 1 on every path, whether or not JSON was stored.
        SkinCompatManager.getInstance().loadSkin(WatchFaceStyle.getNameByValue(WatchFaceStyle.valueOf(currentStyle)), 1);
    }

    /**
     * Updates the cache and stores it as JSON under KEY_STYLE_CONFIG, the key loadSkin2 reads; the
     * skin is not reloaded here.
     */
    public void saveThemeConfig(ThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
        PrefsUtil.putString2(appContext, "KEY_STYLE_CONFIG", new Gson().toJson(themeConfig));
    }

    /**
     * Updates the field and KEY_STYLE; the skin changes only once loadSkin2 runs.
     */
    public void setCurrentStyle(int currentStyle) {
        Log.d("TAG", "setStyle: " + currentStyle);
        this.currentStyle = currentStyle;
        PrefsUtil.putInt2(appContext, "KEY_STYLE", currentStyle);
    }

}
