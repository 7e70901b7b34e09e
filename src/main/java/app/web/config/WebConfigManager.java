/*
 * Works out the server addresses the app talks to and hands them to ApiConfigManager. init stores
 * the context and runs ConfigFileLoader. It then builds urlConfig from the cached BLE device
 * config plus base-URL paths, tags it with the API version and pushes it through fetchConfig.
 * fetchConfig reads the urlConfig field, so init must run before it. Base URLs come from the
 * hitfit.server property when set, otherwise from the test or production gateway.
 */
package app.web.config;

import android.content.Context;

import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.BleConfigResponse;
import com.dorlebex.http.utils.ble.entity.WebCfgData;

import app.net.ApiConfigManager;
import app.net.ApiSession;
import entity.ListItem;
import entity.ThemeItem;

public class WebConfigManager {
    public static WebConfigManager instance;
    public static WebConfigManager getInstance() {
        if (instance == null) {
            instance = new WebConfigManager();
        }
        return instance;
    }

    public Context appContext;
    /**
     * Read in getBaseUrl, where it switches the base to the /test gateway unless serverOverride
     * returns a server.
     */
    public boolean testMode = false;
    public ThemeItem urlConfig;


    public int getApiVersion() {
        return 1;
    }

    public String getBaseUrl() {
        String server = serverOverride();
        if (server != null) {
            return server;
        }
        if (testMode) {
            return "https://gateway.service.example/test";
        }
        return "https://gateway.service.example";
    }

    /**
     * The system property hitfit.server (e.g. "http://127.0.0.1:18080/") points every base URL
     * at that server; returned without its trailing "/", null when unset.
     */
    public static String serverOverride() {
        String server = System.getProperty("hitfit.server");
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }


    public ThemeItem buildUrlConfig() {
        ThemeItem urlConfig = new ThemeItem();


        BleConfigResponse configResponse = BleDeviceManager.getInstance().getCachedConfig(HitFitApplication.getInstance());
        // Without a cached webCfg, only the four base-derived paths are filled, and the web page
        // fields stay unset.
        if (configResponse == null || configResponse.getData() == null || configResponse.getData().getWebCfg() == null) {
            if (urlConfig.getTag() == null) {
            // 如果不存在
            urlConfig.setHint(getBaseUrl() + "/core/");
            urlConfig.setLink(getBaseUrl() + "/others/");
            // Removing "/test" sends utils and weather to the production base even in test mode,
            // so a base ending in /test yields the same utils path as production; it also strips
            // "/test" from an override.
            urlConfig.setTag(getBaseUrl().replace("/test", "") + "/utils/");
            urlConfig.setRemark(getBaseUrl().replace("/test", "") + "/weather/");
            }
            return urlConfig;
        }
        WebCfgData webCfgData = configResponse.getData().getWebCfg();
        urlConfig.setDetail(webCfgData.getAbout());
        urlConfig.setTitle(webCfgData.getFaq());
        urlConfig.setSubtitle(webCfgData.getBlog());
        urlConfig.setCode(webCfgData.getGameTip());
        urlConfig.setIcon(webCfgData.getPrivacy());
        urlConfig.setExtra(webCfgData.getFeedback());
        urlConfig.setUrl(webCfgData.getFailed());
        urlConfig.setImage(webCfgData.getQuestion());
        urlConfig.setDescription(webCfgData.getGameDesc());

        // These are the same four paths as the fallback branch, so keep both branches in step when
        // changing them.
        urlConfig.setHint(getBaseUrl() + "/core/");
        urlConfig.setLink(getBaseUrl() + "/others/");
        urlConfig.setTag(getBaseUrl().replace("/test", "") + "/utils/");
        urlConfig.setRemark(getBaseUrl().replace("/test", "") + "/weather/");
        return urlConfig;
    }

    public ListItem buildRequestConfig() {
        ListItem requestConfig = new ListItem();
        requestConfig.setName(getBaseUrl());
        // The second address follows the override too but ignores testMode; serverOverride is
        // called twice, reading the property each time.
        String homehintGameCoin = serverOverride() != null ? serverOverride() : "https://gateway2.service.example";
        requestConfig.setContent(homehintGameCoin);
        requestConfig.setLabel("");
        requestConfig.setSummary("");
        requestConfig.setPosition(getApiVersion());
        return requestConfig;
    }

    public void init(Context context) {
            appContext = context;
            // The loader is local, so the strings it loads are not kept by this manager.
            ConfigFileLoader configLoader  = new ConfigFileLoader();
            configLoader.load(context);
            urlConfig = buildUrlConfig();
            urlConfig.setType(getApiVersion());
            // 更新接口访问地址
            fetchConfig();

    }

    public void fetchConfig() {
        ApiConfigManager.getInstance().applyConfig(buildRequestConfig(), urlConfig, ApiSession.getInstance().getContext());
    }
}
