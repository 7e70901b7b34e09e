/*
 * Hosts a web-based feedback form in a WebView and lets the page call back into the activity.
 * onCreate sets up the WebView, registers FeedBackJsBridge under the name "goBack", installs a
 * chrome client for file uploads, and loads the URL passed in the launching Intent. When the page
 * asks for a file, the WebView's callback is stored in fileChooserCallback and an image chooser
 * starts with request code 17. onActivityResult then hands the picked URIs back through that
 * callback and clears it. The page closes the screen, reports the send result and opens the
 * unsolved dialog through the bridge.
 */
package com.dorlebex.hitfitpro.main.side;

import app.util.CommonDialogManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.analytics2.AnalyticsEvents;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

public class NewFeedBackActivity extends BaseActivity {
    public WebView webView;
    public String feedBackTitle = "";
    public String feedBackContent = "";
    public final int typeOne = 1;
    public final int typeTwo = 2;


    public int activityType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens, so a focused field
        // in the form stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        addContentView(R.layout.activity_newfaq);
        webView = (WebView) findViewByIds(R.id.wb_newfaq);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach the bridge's annotated methods as goBack.close, goBack.logStatus and
        // goBack.unsolved.
        webView.addJavascriptInterface(new FeedBackJsBridge(this), "goBack");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // An HTTPS page may not load HTTP subresources.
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
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, android.webkit.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback must be stored before the chooser starts, because onActivityResult
                // only acts while a callback is held.
                setFileChooserCallback(NewFeedBackActivity.this,filePathCallback);
                launchImageChooser(NewFeedBackActivity.this);
                return true;
            }

        });
        loadUrlFromIntent();
        sendFirebase(AnalyticsEvents.feedbackPage);
    }

    /**
     * WebView 作为一个浏览器 需要处理上传文件的情况
     */
    public ValueCallback<Uri> legacyFileCallback;
    public ValueCallback<Uri[]> fileChooserCallback;

    public static void setFileChooserCallback(NewFeedBackActivity activity, ValueCallback<Uri[]> filePathCallback) {
        activity.fileChooserCallback = filePathCallback;
    }

    public static void launchImageChooser(NewFeedBackActivity activity) {
        activity.openImageChooser();
    }

    private void loadUrlFromIntent() {
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void close(String title){
        finish();
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void logStatus(String s,int status){
        if (status == 0) {
            Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the URI array for the stored callback and delivers it once. A pick that returns clip
     * data with two items and no data string yields two URIs. A single pick with a data string
     * yields one URI, which replaces any array built from clip data. Cancelling, or a result
     * without data, leaves results null, which the WebView takes as no file chosen.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 17 && fileChooserCallback != null) {
            Uri[] results = null;
            // -1 is the value of Activity.RESULT_OK.
            if (resultCode == -1 && data != null) {
                String dataString = data.getDataString();
                android.content.ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); ++i) {
                        android.content.ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            fileChooserCallback.onReceiveValue(results);
            // Cleared so a later result cannot be delivered to a callback that was already
            // answered.
            fileChooserCallback = null;
        }
    }


    public final void openImageChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 17 is the value that handleFileChooserResult and onActivityResult match on.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Prefers the array callback. The single-URI legacyFileCallback only receives the plain
        // data URI, or null when the pick was cancelled or had no data.
        if ((requestCode == 17) && (legacyFileCallback != null || fileChooserCallback != null)) {
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            if (fileChooserCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (legacyFileCallback != null) {
                legacyFileCallback.onReceiveValue(result);
                legacyFileCallback = null;
            }
        }
    }

    /**
     * Shows a dialog from the singleton CommonDialogManager. Confirming dismisses all its dialogs
     * and closes the screen, while cancelling only dismisses them and leaves the form open. The
     * callback is set right after showing, on the same shared manager.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void unsolved(String s) {
        CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.feedBack_unsolvedDesc), getString(R.string.dialog_cancel), getString(R.string.faq_feedback));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();
                finish();
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }
        });
    }

    /**
     * Exposed to page scripts as "goBack". As an inner class its methods act on the enclosing
     * activity, so finish closes the feedback screen, and mContext is used only for toasts.
     */
    public class FeedBackJsBridge {
        public Context mContext;

        public FeedBackJsBridge(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void close(String title){
            finish();
        }

        @JavascriptInterface
        public void logStatus(int api, int status) {
            if (status == 0) {
                Toast.makeText(mContext, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mContext, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void unsolved(String content) {
            CommonDialogManager.getInstance().showCommonDialog(NewFeedBackActivity.this, getString(R.string.feedBack_unsolvedDesc), getString(R.string.dialog_cancel), getString(R.string.faq_feedback));
            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    CommonDialogManager.getInstance().dismissAll();
                    finish();
                }

                @Override
                public void onCancel() {
                    CommonDialogManager.getInstance().dismissAll();
                }
            });
        }
    }
}
