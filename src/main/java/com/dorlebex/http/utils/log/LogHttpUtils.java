/*
 * Sends the SDK's log-related requests: fetching the log configuration, posting feedback, and
 * uploading a log record. Each method builds one endpoint call through ApiSession's default API
 * factory and passes it to the inherited executeRequest, together with the listener and the class
 * the response should be read into. The methods share no state, so they can be called in any
 * order.
 */
package com.dorlebex.http.utils.log;

import android.content.Context;

import app.net.ApiSession;

import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.log.entity.FeedbackRequest;
import com.dorlebex.http.utils.log.entity.GetLogConfig;

import entity.ResponseResult;

import device.DeviceInfo2;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LogHttpUtils extends HttpBaseUtils {
    public LogHttpUtils() { }

    /**
     * Asks for the configuration at /common/getSDKLogConfig with a fixed argument of 1, and has
     * the reply read as GetLogConfig so its getData2 can expand the entries.
     */
    public void fetchLogConfig(String tag, OnResponseListenerBase onResponseListener) {
        executeRequest(onResponseListener,
                GetLogConfig.class,
                ApiSession.getInstance().createDefaultApi("/common/getSDKLogConfig").getLogConfig(1));
    }

    /**
     * Sends the payload object to /common/feedback unchanged. Only the generic ResponseResult is
     * expected back.
     */
    public void sendFeedback2(FeedbackRequest payload, OnResponseListenerBase onResponseListener) {
        executeRequest(onResponseListener,
                ResponseResult.class,
                ApiSession.getInstance().createDefaultApi("/common/feedback").sendFeedback(payload));
    }

    /**
     * Each value is sent as a text/plain multipart part to /data/add. A null userId goes as
     * "null"; every other string must be non-null, because RequestBody.create reads its bytes.
     */
    public void uploadLog(Context context, String userId, String bluetooth, String macAddress,
                          String firmVer, String uiVer, int logConfigId, int watchfaceId,
                          String logUrl, OnResponseListenerBase onResponseListener) {
        // Caller values and DeviceInfo2 device details are merged into one form. The map keys are
        // the part names the endpoint receives, so renaming one changes the request.
        HashMap<String, RequestBody> formData = new HashMap<String, RequestBody>() {
            {
                put("userId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId)));
                put("bluetooth", RequestBody.create(MediaType.parse("text/plain"), bluetooth));
                // The config id is always sent as text, even when it is 0, for example "0".
                put("logConfigId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(logConfigId)));
                put("macAddr", RequestBody.create(MediaType.parse("text/plain"), macAddress));
                put("appVer", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo2.getAppVersion(context)));
                put("phoneName", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo2.getPhoneName()));
                put("App_name", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo2.getAppName()));
                put("uiVer", RequestBody.create(MediaType.parse("text/plain"), uiVer));
                put("phoneSystem", RequestBody.create(MediaType.parse("text/plain"), DeviceInfo2.getPhoneSystem()));
                put("firmVer", RequestBody.create(MediaType.parse("text/plain"), firmVer));
                put("logUrl", RequestBody.create(MediaType.parse("text/plain"), logUrl));
            }
        };
        // Zero means no watch face, and the part is left out. With watchfaceId 0 the form has 11
        // parts; with 7 it has 12, the last being "7".
        if (watchfaceId != 0) {
            formData.put("watchfaceId",
                    RequestBody.create(MediaType.parse("text/plain"), String.valueOf(watchfaceId)));
        }
        executeRequest(onResponseListener,
                ResponseResult.class,
                ApiSession.getInstance().createDefaultApi("/data/add").postUploadLog(formData));
    }
}
