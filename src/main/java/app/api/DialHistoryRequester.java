package app.api;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.DialInfoResponse;

/**
 * Watch-face detail request used by the face screen.
 */
public class DialHistoryRequester extends HttpBaseUtils {

    /**
     * GET watchface/getItem2: price, owned/liked flags and items of one style.
     */
    public void request(int styleId, int deviceId, OnResponseListenerBase listener) {
        executeRequest(listener, DialInfoResponse.class, ApiSession.getInstance().createDefaultApi("/watchface/getItem2").getDialShopInfo(styleId, deviceId));
    }

}
