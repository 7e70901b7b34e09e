/*
 * Shows notice web content. onCreate enables JavaScript, DOM storage and databases, blocks mixed
 * content, exposes a bridge object to page scripts under the name "goBack", and reads the page
 * address from the "url" intent extra. setUp then installs a WebViewClient that cancels on any SSL
 * error, and loads the address if one was given. Page scripts close the screen by calling
 * goBack.close(...).
 */
package com.dorlebex.hitfitpro.main.side.notice;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.dorlebex.hitfitpro.main.base.BaseActivity;

/**
 * 显示公告web内容
 */
public class NoticeWebActivity extends BaseActivity {

    public String title = "";
    public String content = "";
    public final int webModeDefault = 1;
    public final int webModeSecure = 2;

    public WebView webView;
    public String url;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        addContentView(R.layout.activity_blog);
        webView = (WebView) findViewByIds(R.id.wb_newfaq);
        final WebSettings ws = webView.getSettings();
        ws.setDomStorageEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, the normal cache behavior.
        ws.setCacheMode(-1);
        ws.setDatabaseEnabled(true);
        ws.setJavaScriptEnabled(true);
        // Page scripts can call only the bridge methods marked @JavascriptInterface.
        webView.addJavascriptInterface(new NoticeJsBridge(this), "goBack");
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        url = getIntent().getStringExtra("url");
        Log.d(TAG, "onCreate: " + url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // Must run after url is read, because configureWebView loads it.
        setUp();
    }

    private void setUp() {
        configureWebView();
    }

    private void configureWebView() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load, so a page with a certificate error is never shown.
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps the NEVER_ALLOW setting from onCreate, so HTTP subresources are blocked.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Without a "url" extra, nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Finishes the activity; the argument is ignored.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void close(String str) {
        finish();
    }

    public class NoticeJsBridge {
        public Context context;

        public NoticeJsBridge(Context c) {
            this.context = c;
        }

        /**
         * Called from page script as goBack.close(...); the argument is ignored and the hosting
         * activity finishes.
         */
        @JavascriptInterface
        public void close(String str) {
            NoticeWebActivity.this.finish();
        }
    }
}
