/*
 * Shows a troubleshooting page in a WebView that page scripts can close through a bridge named
 * "goBack". onCreate configures the WebView and installs a client that keeps link navigation
 * inside it. loadDefaultPage then calls setupWebView, which installs a second client that cancels
 * loading on any SSL error. Because setWebViewClient replaces the earlier client, the SSL client
 * is the one left in effect. The URL given to loadUrl is the text form of typeOne.
 */
package com.dorlebex.hitfitpro.main.side;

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

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

public class TroubleshootingActivity extends BaseActivity {
    public WebView webView;
    public String troubleshootingTitle = "";
    public String troubleshootingContent = "";
    public final int typeOne = 1;
    public final int typeTwo = 2;


    public int activityType = 0;

    private void loadDefaultPage() {
        setupWebView(String.valueOf(typeOne));
    }

    /**
     * Java-side twin of the bridge's close method. It is not annotated, so the page cannot reach
     * it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void close(String title){
        finish();
    }


    /**
     * Needs webView to be assigned first. It repeats the JavaScript and mixed content settings
     * from onCreate, and its client replaces the one installed there.
     */
    public final void setupWebView(String url) {
        // 设置 WebView 的一些选项，比如启用 JavaScript
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL 证书错误时取消加载
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_newfaq);
        webView = (WebView) findViewByIds(R.id.wb_newfaq);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Scripts call goBack.close to end the screen.
        webView.addJavascriptInterface(new TroubleshootingJsBridge(this), "goBack");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        activityType = getIntent().getIntExtra("ActivityType", 0);
        // 设置 WebView 客户端，处理页面加载等事件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 在当前页面加载 URL，而不是打开外部浏览器
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // Runs last so the WebView is fully configured before anything loads.
        loadDefaultPage();
    }


    /**
     * An inner class, so close finishes the enclosing activity. mContext is stored but never read.
     */
    public class TroubleshootingJsBridge {
        public Context mContext;

        public TroubleshootingJsBridge(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void close(String title){
            finish();
        }
    }
}
