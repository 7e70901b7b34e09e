/*
 * Eagerly created singleton that forwards both steps of the login to StravaUploader.
 * getLoginIntent builds the intent to start, the code that comes back goes to handleResultCode,
 * and its IOException reaches the caller unchanged.
 */
package app.strava;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import sync2.StravaUploader;

/** The Strava login of the profile screen: the OAuth of sync2.StravaUploader under the names that screen uses. */
public class StravaAuthHelper {

    private static final StravaAuthHelper INSTANCE = new StravaAuthHelper();

    public static StravaAuthHelper getInstance() {
        return INSTANCE;
    }

    public Intent getLoginIntent(Context context) {
        return StravaUploader.getInstance().createAuthIntent(context);
    }

    /** Trades the code of the login result for the user's tokens (blocking; call off the main thread). */
    public void handleResultCode(String resultCode) throws IOException {
        StravaUploader.getInstance().exchangeToken(resultCode);
    }
}
