/*
 * Loads the address passed in EXTRA_LOGIN_URL and checks every navigation through onRedirect.
 * Other pages load as usual; the redirect address sets the result and finishes the activity.
 * Callers start it with the intent built by StravaUploader.createAuthIntent.
 */
package sync2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Strava's login page in a WebView. Strava ends the login by redirecting to
 * {@link StravaUploader#REDIRECT_URI}; the code it carries goes back to the caller under
 * {@link #RESULT_CODE}, which the callers read. A refused login or Back returns no data.
 */
public class StravaLoginActivity extends Activity {

    public static final String RESULT_CODE = "StravaLoginActivity.RESULT_CODE";
    public static final String EXTRA_LOGIN_URL = "StravaLoginActivity.EXTRA_LOGIN_URL";

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Both overloads go to onRedirect because older Android versions call the String one and
        // newer versions call the request one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onRedirect(request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onRedirect(Uri.parse(url));
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_LOGIN_URL));
    }

    private boolean onRedirect(Uri uri) {
        if (!uri.toString().startsWith(StravaUploader.REDIRECT_URI)) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        String code = uri.getQueryParameter("code");
        // A code with no error parameter means success; any other redirect ends as canceled with
        // no data.
        if (code != null && uri.getQueryParameter("error") == null) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_CODE, code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        // Returning true keeps the WebView from trying to load the redirect address itself.
        return true;
    }
}
