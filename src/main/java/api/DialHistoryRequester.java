package api;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.GetDialHistoryBean;
import com.dorlebex.http.utils.dial.entity.BatteryStrategy;
import com.dorlebex.http.utils.dial.entity.DialItemEntity;
import com.dorlebex.http.utils.dial.entity.DialLikeRequest;
import com.dorlebex.http.utils.dial.entity.WatchFaceRankList;
import entity.ResponseResult;

/**
 * Face history, liked/owned lists, rank and battery strategy requests.
 */
public class DialHistoryRequester extends HttpBaseUtils {

    /**
     * GET device/batteryStrategy.
     */
    public void requestBatteryConfig(int deviceId, int projectId, OnResponseListenerBase listener) {
        executeRequest(listener, BatteryStrategy.class, ApiSession.getInstance().createDefaultApi("/device/batteryStrategy").getWatchBatteryConfig(deviceId, projectId));
    }

    /**
     * GET watchface/getHistoryList.
     */
    public void requestHistory(int bluetoothId, String bluetoothName, String macAddr, OnResponseListenerBase listener) {
        executeRequest(listener, GetDialHistoryBean.class, ApiSession.getInstance().createDefaultApi("/watchface/getHistoryList").getHistoryWatchFace(bluetoothId, bluetoothName, macAddr));
    }

    /**
     * GET watchface/delHistory.
     */
    public void deleteHistory(int historyId, OnResponseListenerBase listener) {
        executeRequest(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/watchface/delHistory").delHistoryWatchFace(historyId));
    }

    /**
     * GET watchface/likeList2.
     */
    public void requestLikedDials(int deviceId, OnResponseListenerBase listener) {
        executeRequest(listener, DialItemEntity.class, ApiSession.getInstance().createDefaultApi("/watchface/likeList2").getLikeList(deviceId));
    }

    /**
     * GET watchface/buyList.
     */
    public void requestPurchasedDials(int deviceId, OnResponseListenerBase listener) {
        executeRequest(listener, DialItemEntity.class, ApiSession.getInstance().createDefaultApi("/watchface/buyList").getBugList(deviceId));
    }

    /**
     * GET watchface/getWatchRank.
     */
    public void requestRankList(int deviceId, String projectId, OnResponseListenerBase listener) {
        executeRequest(listener, WatchFaceRankList.class, ApiSession.getInstance().createDefaultApi("/watchface/getWatchRank").getWatchFaceRankList(deviceId, projectId));
    }

    /**
     * POST watchface/unlike2.
     */
    public void unlikeDial(DialLikeRequest request, OnResponseListenerBase listener) {
        executeRequest(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/watchface/unlike2").postUnlikeDial(request));
    }

}
