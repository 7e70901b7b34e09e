/*
 * Final step of the UploadTask chain: it receives the server's answer to the log report and only
 * writes a debug line for success or failure, with no retry.
 */
package app.log;

import android.util.Log;

import com.dorlebex.http.utils.HttpBaseUtils;

public class LogResponseListener implements HttpBaseUtils.OnResponseListenerBase {
    public final UploadResultListener resultListener;

    public LogResponseListener(UploadResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onFail(Object error) {
        Log.d("TAG", "onFail: ");
    }

    @Override
    public void onSuccess(Object body) {
        Log.d("TAG", "onSuccess: ");
    }
}
