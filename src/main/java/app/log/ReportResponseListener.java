/*
 * Last step of the uploadLogs chain: it gets the server's reply to the report sent by
 * ReportUploadListener and only logs success or failure, with no retry.
 */
package app.log;

import android.util.Log;

import com.dorlebex.http.utils.HttpBaseUtils;

public class ReportResponseListener implements HttpBaseUtils.OnResponseListenerBase {
    public final ReportUploadListener reportListener;

    public ReportResponseListener(ReportUploadListener reportListener) {
        this.reportListener = reportListener;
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
