/*
 * Completes the UploadTask chain. On upload success it logs the URL and sends a report with the
 * FileUploadCallback's web id and device details, the fixed description "0", and the task's log
 * and source ids. Failures are ignored.
 */
package app.log;

import android.util.Log;

import com.dorlebex.http.utils.log.LogHttpUtils;

public class UploadResultListener implements UploadCallback {
    public final FileUploadCallback fileUploadCallback;

    public UploadResultListener(FileUploadCallback fileUploadCallback) {
        this.fileUploadCallback = fileUploadCallback;

    }

    @Override
    public void onUploadSuccess(String url) {
        Log.d("TAG", "onUploadCallBackSuccess: " + url);
        LogHttpUtils logHttpUtils = new LogHttpUtils();
        logHttpUtils.uploadLog(fileUploadCallback.uploadTask.context,
                fileUploadCallback.webId,
                fileUploadCallback.deviceName,
                fileUploadCallback.deviceId + "",
                fileUploadCallback.firmwareVersion + "",
                "0"
                , fileUploadCallback.uploadTask.logId,
                fileUploadCallback.uploadTask.sourceId,
                url, new LogResponseListener(this));
    }

    @Override
    public void onUploadFail(String error) {

    }
}
