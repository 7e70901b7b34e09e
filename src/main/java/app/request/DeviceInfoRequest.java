/*
 * Fetches the app configuration for the configured app id and hands the response to the listener,
 * typed as AppInfo, through the base class's executeRequest.
 */
package app.request;

import app.net.ApiConfigManager;
import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.AppInfo;

/**
 * App config request: band whitelist and web settings.
 */
public class DeviceInfoRequest extends HttpBaseUtils {

    /**
     * GET app/getInfo?id=appId.
     */
    public void requestBleConfig(OnResponseListenerBase listener) {
        executeRequest(listener, AppInfo.class, ApiSession.getInstance().createDefaultApi("/app/getInfo").getAppInfo(ApiConfigManager.getInstance().getAppId()));
    }

}
