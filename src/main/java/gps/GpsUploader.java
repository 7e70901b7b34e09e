/*
 * Sends the bound band's name and address with a latitude and longitude pair to the server's
 * user/set endpoint for the signed-in user. One lazily created instance reuses the request
 * handling of HttpBaseUtils. The outcome is only logged; nothing is retried or returned to the
 * caller.
 */
package gps;

import android.util.Log;

import app.net.ApiConfigManager;
import app.net.ApiSession;

import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.http.utils.HttpBaseUtils;

import entity.ResponseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the connected band and the phone position of the signed-in user through user/set.
 */
public class GpsUploader extends HttpBaseUtils {

    private static GpsUploader instance;

    /**
     * synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized GpsUploader getInstance() {
        if (instance == null) {
            instance = new GpsUploader();
        }
        return instance;
    }

    /**
     * Does nothing without a server user id ("0" is the anonymous id).
     */
    public void uploadGps(double latitude, double longitude) {
        String userId = ApiSession.getInstance().getUserId();
        // Null, empty or "0" ids all end the call before any request is built.
        if (userId == null || userId.isEmpty() || "0".equals(userId)) {
            return;
        }
        // The band name and address are read from BLEController at call time, so they reflect
        // whichever device it currently holds.
        Map<String, Object> body = new HashMap<>();
        body.put("appId", ApiConfigManager.getInstance().getAppId());
        body.put("id", userId);
        body.put("bluetoothName", BLEController.getInstance().getDeviceName());
        body.put("macAddr", BLEController.getInstance().getDeviceId());
        body.put("lat", latitude);
        body.put("lon", longitude);
        // executeRequest gets the logging listener, ResponseResult as the response class and the
        // call built for /user/set with this body.
        executeRequest(new OnResponseListenerBase() {
            @Override
            public void onSuccess(Object data) {
                Log.d("GpsUploader", "uploaded");
            }

            @Override
            public void onFail(Object data) {
                Log.d("GpsUploader", "upload failed");
            }
        }, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/user/set").postUserSet(body));
    }
}
