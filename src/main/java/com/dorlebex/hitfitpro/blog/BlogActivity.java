/*
 * Shows one blog page inside a WebView. onCreate reads the blog id from the launching intent,
 * turns on storage, caching and JavaScript, and exposes a JsBridge to page script under the name
 * goBack. It then calls init, which hands off to setupWebView to build the page address from the
 * configured base URL and the id and load it. Page script can end the screen by calling
 * goBack.close, which finishes the activity.
 */
package com.dorlebex.hitfitpro.blog;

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

import app.net.ApiConfigManager;

public class BlogActivity extends BaseActivity {

    public final int modeFirst = 1;
    public final int modeSecond = 2;
    /**
     * Read from the "blogId" intent extra in onCreate; stays 0 when the extra is absent, and the
     * page is then requested with id=0.
     */
    public int blogId = 0;
    public WebView webView;
    public String shareTitle = "";
    public String shareUrl = "";

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String close) {
        finish();
    }

    public final void init() {
        setupWebView();
    }

    public final void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load on any certificate error instead of proceeding with
                // the page.
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Blocks plain-HTTP subresources on an HTTPS page.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Example: a base URL B and blogId 12 give B?id=12; the id is appended as a query
        // parameter with no other encoding.
        String urlNew = ApiConfigManager.getInstance().getUrls().getBaseUrl()+"?id="+blogId;
        webView.loadUrl(urlNew);
    }

    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        /**
         * The JavascriptInterface annotation makes this method callable from page script; the
         * string argument is ignored.
         */
        @JavascriptInterface
        public void close(String close) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_blog);
        webView = (WebView) findViewByIds(R.id.wb_newfaq);
        WebSettings webSetting = webView.getSettings();
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDatabaseEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(BlogActivity.this), "goBack");

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Must be read before init below, because setupWebView builds the URL from blogId.
        blogId = getIntent().getIntExtra("blogId", 0);
        //设置网页全部内容也在应用内显示
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        init();
    }


}
