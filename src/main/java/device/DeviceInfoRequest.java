/*
 * Each call builds its request from the shared ApiSession's default API for its path and passes
 * it, with the listener and the expected reply type, to the inherited executeRequest. Watch faces
 * for a device id come back as WatchFaceNewMessage, and the user's owned items as
 * GetPayDataMessage.
 */
package device;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.GetPayDataMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceNewMessage;

/**
 * Watch-face catalogue requests of WatchFaceCtrl.
 */
public class DeviceInfoRequest extends HttpBaseUtils {

    /**
     * GET watchface/getNewWatchface.
     */
    public void getNewWatchFaces(int deviceId, OnResponseListenerBase listener) {
        executeRequest(listener, WatchFaceNewMessage.class, ApiSession.getInstance().createDefaultApi("/watchface/getNewWatchface").getNewWatchface(deviceId));
    }

    /**
     * GET pay/getList: the items the user owns.
     */
    public void getPayData(int userId, OnResponseListenerBase listener) {
        executeRequest(listener, GetPayDataMessage.class, ApiSession.getInstance().createDefaultApi("/pay/getList").getPayList(userId));
    }

}
