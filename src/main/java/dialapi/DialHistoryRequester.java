package dialapi;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.DialInfoResponse;

/**
 * Watch-face detail request used by the test screen.
 */
public class DialHistoryRequester extends HttpBaseUtils {

    /**
     * GET watchface/getItem2.
     */
    public void getDialInfo(int styleId, int deviceId, OnResponseListenerBase listener) {
        executeRequest(listener, DialInfoResponse.class, ApiSession.getInstance().createDefaultApi("/watchface/getItem2").getDialShopInfo(styleId, deviceId));
    }

}
