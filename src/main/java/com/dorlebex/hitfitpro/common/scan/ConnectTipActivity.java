/*
 * Hosts a WebView for connection tips with JavaScript, DOM storage and database storage enabled,
 * and exposes a bridge named goBack whose close call finishes the activity. onCreate configures
 * the view and reads the ActivityType extra. setupWebView then passes the current language code to
 * configureWebView, which installs a client that cancels every SSL error.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.LocaleUtils;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

public class ConnectTipActivity extends BaseActivity {
    public String url = "";
    public String tag = "";
    public final int firstType = 1;
    public final int secondType = 2;
    public int activityType = 0;

    public WebView webView;

    /**
     * The key is the language code as text and v is always "1"; configureWebView receives both.
     */
    private void setupWebView() {
        String key = getTipKey();
        String v = String.valueOf(1);
        configureWebView(v, key);
    }

    /**
     * Registered in onCreate under the name goBack, so page script can call its close method.
     */
    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * The data argument is ignored; any call closes the activity.
         */
        @JavascriptInterface
        public void close(String data) {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String msg) {
        finish();
    }

    public final String getTipKey() {
        return String.valueOf(LocaleUtils.getLanguageCode());
    }

    /**
     * Setting a new WebViewClient replaces the one installed in onCreate, so after setupWebView
     * this client is the one in effect.
     */
    public final void configureWebView(String v, String key) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the load fail on any certificate error instead of going on.
                handler.cancel();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Blocks http content from loading inside https pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_game_tips);
        webView = (WebView) findViewByIds(R.id.wb_newfaq);

        //数据存储
        webView.getSettings().setDomStorageEnabled(true);
        //缓存存储
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //数据库存储
        webView.getSettings().setDatabaseEnabled(true);
        //声明支持JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(this), "goBack");
        // 允许JS自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Defaults to 0 when the starting intent has no ActivityType extra.
        activityType = this.getIntent()
                .getIntExtra("ActivityType", 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {//不使用
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // Runs last because configureWebView needs webView to be assigned.
        setupWebView();
    }

}
