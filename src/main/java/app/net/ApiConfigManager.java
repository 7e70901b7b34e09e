/*
 * Holds the active server node and the base URLs derived from it in one process-wide instance.
 * applyConfig builds a new ThemeItem whose hint, link, tag and remark fields carry the core,
 * others, utils and weather base URLs, copying the display fields from a previous item. refresh
 * rebuilds those URLs from the stored node and previous item. getAppId reads urls, which stays
 * null until applyConfig has run.
 */
package app.net;

import android.content.Context;

import app.ui.PrefsUtil;
import entity.ListItem;
import entity.ThemeItem;

/**
 * retrofit的接口地址配置
 */
public class ApiConfigManager {

    public static ApiConfigManager instance;
    public ThemeItem urls;
    /**
     * Set to true by refresh, and only when URLs already existed before that refresh.
     */
    public boolean ready;
    public ListItem config; // 当前节点
    public ThemeItem lastUrls;

    /**
     * Lazily created on first call, with no locking.
     */
    public static ApiConfigManager getInstance() {
        if (instance == null) {
            instance = new ApiConfigManager();
        }
        return instance;
    }


    /**
     * The app id is the node's position copied into urls by buildUrls, so this throws if called
     * before applyConfig.
     */
    public int getAppId() {
        return urls.getType();
    }

    /**
     * Returns the node's name, or an empty string while no node is set.
     */
    public String getBaseUrl() {
        if (config == null) {
            return "";
        }
        return config.getName();
    }

    public ListItem getConfig() {
        return config;
    }

    public ThemeItem getUrls() {
        return urls;
    }

    public ThemeItem buildUrls(ListItem config, ThemeItem lastUrls, Context context) {
        ThemeItem urls = new ThemeItem();
        String baseUrl = config.getName();
        // The IS_BASE_URL_1 preference defaults to true, which selects the node's name. Setting it
        // to false switches to the node's content, the same value getFallbackUrl returns.
        if (!PrefsUtil.getBoolean2(context, "IS_BASE_URL_1", true)) {
            baseUrl = config.getContent();
        }

        // The display fields are copied from lastUrls, so it must be non-null; only the four URL
        // fields and the type are built fresh.
        urls.setTitle(lastUrls.getTitle());
        urls.setSubtitle(lastUrls.getSubtitle());
        urls.setCode(lastUrls.getCode());
        urls.setIcon(lastUrls.getIcon());
        urls.setExtra(lastUrls.getExtra());
        urls.setUrl(lastUrls.getUrl());
        urls.setImage(lastUrls.getImage());
        urls.setDescription(lastUrls.getDescription());

        if (config.isSelected()) {
            // 所有接口使用同一个地址
            urls.setHint("" + baseUrl);
            urls.setLink("" + baseUrl);
            urls.setTag("" + baseUrl);
            urls.setRemark("" + baseUrl);
        } else {
            urls.setHint(baseUrl + "/core/");
            urls.setLink(baseUrl + "/others/");
            if (baseUrl.contains("test")) {
                // 去掉地址中的 /test
                urls.setTag(baseUrl.replace("/test", "") + "/utils/");
                urls.setRemark(baseUrl.replace("/test", "") + "/weather/");
            } else {
                urls.setTag(baseUrl + "/utils/");
                urls.setRemark(baseUrl + "/weather/");
            }
        }
        urls.setType(config.getPosition());
        return urls;
    }

    public String getFallbackUrl() {
        if (config == null) {
            return "";
        }
        return config.getContent();
    }

    /**
     * The URLs are built before any field is assigned, so if buildUrls throws, the previous urls,
     * lastUrls and config stay as they were.
     */
    public void applyConfig(ListItem config, ThemeItem lastUrls, Context context) {
        ThemeItem themeItem = buildUrls(config, lastUrls, context);
        this.urls = themeItem;
        this.lastUrls = lastUrls;
        this.config = config;
    }

    /**
     * ready is decided before the rebuild, so the first refresh after applyConfig sets it. The
     * rebuild reuses the stored lastUrls and rereads the preference, so a changed IS_BASE_URL_1
     * takes effect here.
     */
    public void refresh(Context context) {
        if (urls != null) {
            ready = true;
        }
        if (config != null) {
            this.applyConfig(config, lastUrls, context);
        }
    }
}
