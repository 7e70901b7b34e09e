/*
 * After the file upload succeeds, sends a log report through LogHttpUtils with the uploaded URL
 * and the stored fields of its ReportUploadCallback. A failed upload is dropped without any
 * action.
 */
package app.log;

import com.dorlebex.http.utils.log.LogHttpUtils;

public class ReportUploadListener implements UploadCallback {
    public final ReportUploadCallback reportUploadCallback;

    public ReportUploadListener(ReportUploadCallback reportUploadCallback) {
        this.reportUploadCallback = reportUploadCallback;

    }

    @Override
    public void onUploadSuccess(String url) {
        // Each report uses a new LogHttpUtils, and ReportResponseListener only logs the answer.
        LogHttpUtils logHttpUtils = new LogHttpUtils();
        logHttpUtils.uploadLog(reportUploadCallback.context,
                reportUploadCallback.webId,
                reportUploadCallback.deviceName,
                reportUploadCallback.deviceId,
                reportUploadCallback.firmwareVersion,
                reportUploadCallback.description
                , reportUploadCallback.logType,
                reportUploadCallback.sourceType,
                url, new ReportResponseListener(this));
    }

    @Override
    public void onUploadFail(String error) {

    }
}
