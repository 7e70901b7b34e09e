/*
 * Sends an error report to /common/reportAdd. The caller's report fields are put into a map
 * together with the app id from ApiConfigManager and device details from DeviceInfo2, and the map
 * is handed to executeRequest as the request body.
 */
package com.dorlebex.http.utils.report;

import android.content.Context;

import app.net.ApiConfigManager;
import app.net.ApiSession;

import com.dorlebex.http.utils.HttpBaseUtils;

import entity.ResponseResult;

import device.DeviceInfo2;

import java.util.HashMap;

public class ReportHttpUtils extends HttpBaseUtils {
    public ReportHttpUtils() {
    }

    public void reportError(Context context, String userId, String detail, String email,
                            String oper, String page, OnResponseListenerBase onResponseListener) {
        // Values are put into the map exactly as given, so a null detail, email or userId is
        // placed in the body as null rather than being left out.
        HashMap<String, Object> body = new HashMap<String, Object>() {
            {
                put("detail", detail);
                put("email", email);
                put("oper", oper);
                put("page", page);
                put("userId", userId);
                put("appId", ApiConfigManager.getInstance().getAppId());
                put("appVer", DeviceInfo2.getAppVersion(context));
                put("phoneName", DeviceInfo2.getPhoneName());
                put("App_name", DeviceInfo2.getAppName());
                put("phoneSystem", DeviceInfo2.getPhoneSystem());
            }
        };
        // The reply is read only as the generic ResponseResult; any result goes to the listener.
        executeRequest(onResponseListener,
                ResponseResult.class,
                ApiSession.getInstance().createDefaultApi("/common/reportAdd").postReportError(body));
    }
}
