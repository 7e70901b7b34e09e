/*
 * Chooses which launcher icon variant the app should use, and maps the stored choice to icon,
 * start-animation and launcher-alias resources. getSkinLogoId picks an id from a JSON list of
 * LogoConfig entries kept in preferences, or from built-in defaults. An entry whose time window is
 * active wins first, and the default flag decides second. The other methods read the id last
 * applied, stored under CONFIG_LOG_ID, and hasLogoChanged compares it with the freshly chosen one.
 * Id 1 selects the ".default" alias and resources, and any other id selects the ".xmas" ones.
 */
package com.dorlebex.hitfitpro.start;

import app.ui.PrefsUtil;
import app.util.DateUtils;
import app.util.FormatUtils;

import android.content.ComponentName;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.skin.entity.SkinLogoConfig;

import java.util.ArrayList;
import java.util.List;

public class LogoSkinConfigManager {
    public int getSkinLogoId() {
        // The empty default makes a missing key fall through to the built-in list below.
        String json = PrefsUtil.getString2(HitFitApplication.getInstance(), "CONFIG_LOGO", "");

        List<SkinLogoConfig.LogoConfig> skinLogoConfigList = null;
        if (!FormatUtils.isBlank(json)) {
            // A parse that yields null also falls back to the defaults; malformed JSON throws out
            // of this method, since nothing here catches it.
            skinLogoConfigList = new Gson().fromJson(json
                    , new TypeToken<List<SkinLogoConfig.LogoConfig>>() {
                    }.getType());

        }
        if (skinLogoConfigList == null) {
            skinLogoConfigList = createDefaultConfigs();
        }

        if (skinLogoConfigList != null) {
            SkinLogoConfig.LogoConfig defaultConf = null;
            SkinLogoConfig.LogoConfig currentConf = null;
            // Later entries win: the loop keeps the last default-flagged entry and the last entry
            // whose window contains the current time, with both bounds exclusive.
            for (SkinLogoConfig.LogoConfig conf : skinLogoConfigList) {
                if (conf.getDefaultUse() == 1) {
                    defaultConf = conf;
                }
                if (conf.getStart() < System.currentTimeMillis() && conf.getEnd() > System.currentTimeMillis()) {
                    currentConf = conf;
                }
            }
            // An active window beats the default flag, and with neither the id falls back to 1.
            // With the built-in list, a time inside the second entry's window gives 2, and any
            // other time gives 1 from the first entry.
            if (currentConf != null) {
                return currentConf.getId();
            } else if (defaultConf != null) {
                return defaultConf.getId();
            }
        }
        return 1;
    }

    public ComponentName getComponentName() {
        // Uses the id last applied, not the one computed now, so the result matches the alias that
        // StartPageSkinAct enabled.
        int logId = PrefsUtil.getInt2(HitFitApplication.getInstance(), "CONFIG_LOG_ID", 1);
        ComponentName componentName1 = new ComponentName(HitFitApplication.getInstance(), HitFitApplication.getInstance().getPackageName() + ".default");
        ComponentName componentName2 = new ComponentName(HitFitApplication.getInstance(), HitFitApplication.getInstance().getPackageName() + ".xmas");
        if (logId == 1) {
            return componentName1;
        }
        return componentName2;
    }

    /**
     * Built-in fallback list: id 1 is flagged as the default and has no window set, and id 2 is
     * active only between its two parsed bounds.
     */
    public List<SkinLogoConfig.LogoConfig> createDefaultConfigs() {
        List<SkinLogoConfig.LogoConfig> skinLogoConfigList = new ArrayList<>();
        SkinLogoConfig.LogoConfig secondConf = new SkinLogoConfig.LogoConfig();
        secondConf.setDefaultUse(0);
        secondConf.setId(2);
        secondConf.setName("xmas");
        secondConf.setStart(DateUtils.parseDateMillis("2023-11-01"));
        secondConf.setEnd(DateUtils.parseDateMillis("2024-01-31"));

        SkinLogoConfig.LogoConfig firstConf = new SkinLogoConfig.LogoConfig();
        firstConf.setDefaultUse(1);
        firstConf.setId(1);
        firstConf.setName("default");
        skinLogoConfigList.add(firstConf);
        skinLogoConfigList.add(secondConf);
        return skinLogoConfigList;
    }

    public boolean isDefaultLogo() {
        return getSkinLogoId() == 1;
    }

    /**
     * pos 0 to 2 select the per-page animations. For ids other than 1, a pos outside that range
     * falls out of the switch to the final return.
     */
    public int getGifResource(int pos) {
        int currentLogoId = PrefsUtil.getInt2(HitFitApplication.getInstance(), "CONFIG_LOG_ID", 1);
        if (currentLogoId == 1) {
            switch (pos) {
                case 0:
                    return R.drawable.start_gif1;
                case 1:
                    return R.drawable.start_gif3;
                case 2:
                    return R.drawable.start_gif2;
                default:
                    return R.drawable.start_gif;
            }
        } else {
            switch (pos) {
                case 0:
                    return R.drawable.start_gif1_xmas;
                case 1:
                    return R.drawable.start_gif3_xmas;
                case 2:
                    return R.drawable.start_gif2_xmas;
            }
        }

        return R.drawable.start_gif_xmas;
    }

    public int getLauncherIcon() {
        int currentLogoId = PrefsUtil.getInt2(HitFitApplication.getInstance(), "CONFIG_LOG_ID", 1);
        if (currentLogoId == 1) {
            return R.mipmap.ic_launcher;

        } else {
            return R.mipmap.ic_launcher_xmas;

        }
    }

    /**
     * True when the id chosen now differs from the one last applied, meaning the launcher alias
     * needs to be switched.
     */
    public boolean hasLogoChanged() {
        int currentLogoId = getSkinLogoId();
        int roomLogoId = PrefsUtil.getInt2(HitFitApplication.getInstance(), "CONFIG_LOG_ID", 1);
        Log.d("TAG", "hasChangeSkinLogo: " + currentLogoId + " " + roomLogoId);
        return currentLogoId != roomLogoId;
    }

}
