/*
 * Shows the privacy policy page in a WebView and records whether the user accepts it. onCreate
 * inflates the layout and then calls initViews, which finds the views, configures the WebView,
 * loads the privacy URL from ApiConfigManager and registers this activity as the click listener.
 * onClick stores true or false under the preference key AUTHORIZATION for the agree or disagree
 * row and closes the screen. The back icon closes it without writing, leaving any earlier value in
 * place.
 */
package com.dorlebex.hitfitpro.main.side;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.net.ApiConfigManager;
import app.ui.PrefsUtil;

import skin.support.content.res.SkinCompatResources;

public class AuthorizationAct extends BaseActivity implements View.OnClickListener { //隐私授权界面

    public ImageView backButton;
    public TextView titleView;
    public RelativeLayout authorizeAgreeLayout;
    public RelativeLayout authorizeDisagreeLayout;
    public WebView webView;
    public Context context3 = this;


    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Tints the back icon with the theme text color resolved through the skin library, so the
        // icon follows the active skin.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        titleView = (TextView) findViewById(R.id.tv_title);

        authorizeAgreeLayout = (RelativeLayout) findViewById(R.id.rly_authorizeAgree);
        authorizeDisagreeLayout = (RelativeLayout) findViewById(R.id.rly_authorizeDisgree);

        webView = (WebView) findViewById(R.id.webView_authorization);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//若出现证书问题，则网页空白
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        //不允许加载http和https混合的页面
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        titleView.setText(getResources().getString(R.string.about_privacy));
        Log.d("dorlebex_test", "initViews: " + ApiConfigManager.getInstance().getUrls().getPrivacyUrl());
        // The address comes from ApiConfigManager's configured URL set rather than a constant, so
        // it changes with that configuration.
        webView.loadUrl(ApiConfigManager.getInstance().getUrls().getPrivacyUrl());

        backButton.setOnClickListener(this);
        authorizeAgreeLayout.setOnClickListener(this);
        authorizeDisagreeLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The three ids are checked with separate ifs, but each view has one id, so at most one
        // branch runs per click.
        if (v.getId()==R.id.rly_authorizeDisgree){
            // Both choices write the same key, so the latest tap overwrites any earlier answer.
            PrefsUtil.putBoolean2(HitFitApplication.getInstance(),"AUTHORIZATION",false);
            finish();
        }
        if (v.getId()==R.id.rly_authorizeAgree){
            PrefsUtil.putBoolean2(HitFitApplication.getInstance(),"AUTHORIZATION",true);
            finish();
        }
        if (v.getId()==R.id.iv_back){
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews because findViewById looks only in the inflated
        // layout. If the order were reversed, it would return null and the first setColorFilter
        // call would throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);
        initViews();
    }
}
