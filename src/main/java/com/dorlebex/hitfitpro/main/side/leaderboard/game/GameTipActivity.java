/*
 * Shows a WebView page of game tips whose address is built from the configured tips URL, the app
 * id, the language code and, when a device is bound, its device id and project id. A JavaScript
 * bridge registered as "goBack" lets the page call close() to finish the activity. The web view
 * client set in onCreate is replaced in loadTipsPage, so while the page loads the active client is
 * the one that cancels on SSL errors.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import app.util.LocaleUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.net.ApiConfigManager;

public class GameTipActivity extends BaseActivity {
    public WebView webView;
    public String pageUrl = "";
    public String pageTitle = "";
    public final int typeTips = 1;
    public final int typeFaq = 2;
    /**
     * Read from the "ActivityType" Intent extra; it stays 0 when the extra is absent.
     */
    public int activityType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window so that a focused field in the page stays visible above the keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_game_tips);

        webView = (WebView) findViewByIds(R.id.wb_newfaq);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Pages reach the bridge as window.goBack, and only its @JavascriptInterface methods are
        // callable from script.
        webView.addJavascriptInterface(new JsBridge(this), "goBack");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With this mode an HTTPS page cannot load HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        Intent intent = getIntent();
        activityType = intent.getIntExtra("ActivityType", 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Must run after the settings and bridge above are in place, since it starts the load.
        loadTips();
    }

    private String getLanguageCode() {
        return String.valueOf(LocaleUtils.getLanguageCode());
    }

    private void loadTips() {
        String baokey = "";
        baokey += ApiConfigManager.getInstance().getAppId();
        loadTipsPage(baokey/*APP的key*/, getLanguageCode());
    }

    /**
     * Setting a new client here replaces the one installed in onCreate.
     */
    private void loadTipsPage(String appKey, String languageCode) {
        //SSL证书错误时取消加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error aborts the load rather than proceeding.
                sslErrorHandler.cancel();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Gives a query of the form "?appId=A&lang=L", taking the language from LocaleUtils
        // directly.
        String jsUrl = ApiConfigManager.getInstance().getUrls().getGameTipsUrl() + "?appId=" + appKey + "&lang=" + LocaleUtils.getLanguageCode();
        DeviceInfo2 bindInfo = BLEController.getInstance().getCurrentDeviceInfo();
        // Device and project parameters are added only when a device is currently bound; without
        // one, the page gets just the app id and language.
        if(bindInfo != null){
            jsUrl += "&deviceId="+bindInfo.getDevice_id()+"&projectId="+bindInfo.getProjectId();
        }
        Log.v("YHF_TEST_1",jsUrl);
        webView.loadUrl(jsUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String content) {
        finish();
    }

    /**
     * Inner class, so finish() acts on the enclosing activity.
     */
    public class JsBridge {
        public Context mContext;

        /** Instantiate the interface and set the context */
        public JsBridge(Context c) {
            mContext = c;
        }

        /** 网页调用，关闭当前页面 */
        @JavascriptInterface
        public void close(String content) {
            finish();
        }
    }

}
