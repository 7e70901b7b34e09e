package request;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.WatchFaceHistoryRequest;
import com.dorlebex.http.utils.ble.entity.WatchFaceHistoryResult;
import com.dorlebex.http.utils.dial.entity.AIDialInfo;

/**
 * History upload of pushed faces and the AI face resources.
 */
public class DialHistoryRequester extends HttpBaseUtils {

    public WatchFaceHistoryRequest buildHistory(int bluetoothId, int classifyId, int styleId, int itemId, String bluetoothName, String macAddr) {
        WatchFaceHistoryRequest request = new WatchFaceHistoryRequest();
        request.setBluetoothId(bluetoothId);
        request.setClassifyId(classifyId);
        request.setStyleId(styleId);
        request.setItemId(itemId);
        request.setBluetoothName(bluetoothName);
        request.setMacAddr(macAddr);
        return request;
    }

    /**
     * POST watchface/addHistory; data.id is the history id.
     */
    public void request(int bluetoothId, int classifyId, int styleId, int itemId, String bluetoothName, String macAddr, OnResponseListenerBase listener) {
        executeRequest(listener, WatchFaceHistoryResult.class, ApiSession.getInstance().createDefaultApi("/watchface/addHistory").addHistoryWatchFace(buildHistory(bluetoothId, classifyId, styleId, itemId, bluetoothName, macAddr)));
    }

    /**
     * GET watchface/getAiWatchface: AI face resources for a colour (H, S*100, B*100).
     */
    public void requestHistory(int chipId, int screenId, int sdkId, int h, int s, int b, OnResponseListenerBase listener) {
        executeRequest(listener, AIDialInfo.class, ApiSession.getInstance().createDefaultApi("/watchface/getAiWatchface").getAiWatchface(chipId, screenId, sdkId, h, s, b));
    }

}
