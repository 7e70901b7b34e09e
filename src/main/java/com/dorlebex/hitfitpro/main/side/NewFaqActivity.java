/*
 * Shows the FAQ web page in a WebView and lets the page call back into the app through a
 * JavaScript object named "goBack". onCreate sets up storage, caching and JavaScript, registers
 * FaqJsBridge, installs a client that loads clicked links in the same view, then calls
 * loadFaqWithDevice. That builds the page address from the app id, the language code and, when
 * device info is available, the device id. From the page, close finishes the screen and unsolved
 * shows a dialog whose confirm button opens FeedBackActivity.
 */
package com.dorlebex.hitfitpro.main.side;

import app.analytics2.AnalyticsEvents;
import app.net.ApiConfigManager;
import app.util.CommonDialogManager;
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

/**
 * 新版本的faq界面
 */
public class NewFaqActivity extends BaseActivity {


    public final int typeMain = 1;
    public final int typeDetail = 2;

    /**
     * Holds the "ActivityType" intent extra, or 0 when it is absent.
     */
    public int activityType = 0;
    public WebView webView;

    public String pendingUrl = "";
    public String pendingDeviceId = "";

    /**
     * Language code as a decimal string.
     */
    private String getLanguageParam() {
        return String.valueOf(LocaleUtils.getLanguageCode());
    }

    /**
     * Adds the device id parameter only when BLEController has current device info; otherwise the
     * address leaves it out.
     */
    private void loadFaqWithDevice() {
        DeviceInfo2 info2 = BLEController.getInstance().getCurrentDeviceInfo();
        if (info2 != null) {
            loadFaqPage(String.valueOf(ApiConfigManager.getInstance().getAppId()), getLanguageParam(), String.valueOf(info2.getDevice_id()));
        } else {
            loadFaqPage(String.valueOf(ApiConfigManager.getInstance().getAppId()), getLanguageParam(), null);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String str) {
        Log.d(TAG, "close:1 ");
        finish();
    }

    /**
     * Replaces the client installed in onCreate with one that cancels the load on any SSL error.
     * From here on, that client's link handling no longer applies.
     */
    public final void loadFaqPage(String appId, String language, String deviceId) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // With appId 1, language 3 and device 42 this gives <faqUrl>?appId=1&lang=3&deviceId=42.
        String url = ApiConfigManager.getInstance().getUrls().getFaqUrl() + "?appId=" + appId + "&lang=" + LocaleUtils.getLanguageCode();
        if (deviceId != null) {
            url += "&deviceId=" + deviceId;
        }
        Log.v("XYZ_TEST_1", url);
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_newfaq);
        setBlackStateBar();
        webView = (WebView) findViewByIds(R.id.wb_newfaq);
        // Clears the cache on each open so the page is fetched again.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches FaqJsBridge's annotated methods as goBack.close(...) and
        // goBack.unsolved(...).
        webView.addJavascriptInterface(new FaqJsBridge(this), "goBack");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        activityType = getIntent().getIntExtra("ActivityType", 0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        loadFaqWithDevice();


        sendFirebase(AnalyticsEvents.faqPage);
    }


    /**
     * Sends the "faq_page_stay" time event after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sendFirebaseTime("faq_page_stay");
    }

    /**
     * An inner class, so it can call finish and showFeedBack on the enclosing activity.
     */
    public class FaqJsBridge {
        public Context context;

        public FaqJsBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from page script, which WebView runs off the main thread; the string argument is
         * ignored.
         */
        @JavascriptInterface
        public void close(String str) {
            Log.d(TAG, "close: ");
            finish();
        }

        /**
         * Called when the page reports that the question is unsolved, and offers the feedback
         * form.
         */
        @JavascriptInterface
        public void unsolved(String str) {
            Log.d(TAG, "unsolved: ");
            showFeedBack();
        }
    }


    /**
     * Dismisses any open dialogs first so only this prompt shows. Confirm opens FeedBackActivity
     * without finishing this screen; every other callback defers to the interface default.
     */
    public void showFeedBack() {
        CommonDialogManager.getInstance().dismissAll();
        CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.feedBack_unsolvedDesc), getString(R.string.dialog_cancel), getString(R.string.faq_feedback));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                CommonDialogManager.DialogCallback.super.onCancel();
            }

            @Override
            public void dismiss() {
                CommonDialogManager.DialogCallback.super.dismiss();
            }

            @Override
            public void onConfirm() {
                startActivity(new Intent(NewFaqActivity.this, FeedBackActivity.class));
            }

            @Override
            public void onDateSelected(int year, int month, int day) {
                CommonDialogManager.DialogCallback.super.onDateSelected(year, month, day);
            }

            @Override
            public void onInputConfirm(String input) {
                CommonDialogManager.DialogCallback.super.onInputConfirm(input);
            }

            @Override
            public void onRestartSelected(int type) {
                CommonDialogManager.DialogCallback.super.onRestartSelected(type);
            }

            @Override
            public void onSingleSelected(int position) {
                CommonDialogManager.DialogCallback.super.onSingleSelected(position);
            }

            @Override
            public void onDoubleSelected(int position1, int position2) {
                CommonDialogManager.DialogCallback.super.onDoubleSelected(position1, position2);
            }

            @Override
            public void onOptionSelected(boolean isOption1Selected) {
                CommonDialogManager.DialogCallback.super.onOptionSelected(isOption1Selected);
            }

            @Override
            public void onDoubleChanged(int constellationPosition, int rangePosition) {
                CommonDialogManager.DialogCallback.super.onDoubleChanged(constellationPosition, rangePosition);
            }

            @Override
            public void onSecondaryChanged(boolean shouldRepeat) {
                CommonDialogManager.DialogCallback.super.onSecondaryChanged(shouldRepeat);
            }

            @Override
            public void onSelectChanged(boolean isEnabled) {
                CommonDialogManager.DialogCallback.super.onSelectChanged(isEnabled);
            }
        });
    }

    /**
     * Finishes the screen. Like close above, page script cannot call it, because only FaqJsBridge
     * is registered.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void unsolved(String str) {
        Log.d(TAG, "close:2 ");
        finish();
    }
}
