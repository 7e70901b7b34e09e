/*
 * Issues the watch-face and battery-strategy server calls as one-line wrappers. Each method asks
 * ApiSession for an API bound to its endpoint path and calls the matching method on it with its
 * own arguments. It then hands that call, the response class to parse and the caller's listener to
 * executeRequest from HttpBaseUtils. No method returns a value or keeps state, so every result or
 * failure reaches the caller only through the listener. Two methods are named request and two
 * requestHistory, so only the argument list tells shop detail from adding history, and AI
 * resources from the history list.
 */
package api;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.DialInfoResponse;
import com.dorlebex.http.utils.ble.entity.GetDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.MainWatchFace;
import com.dorlebex.http.utils.ble.entity.WatchFaceHistoryRequest;
import com.dorlebex.http.utils.ble.entity.WatchFaceHistoryResult;
import com.dorlebex.http.utils.dial.entity.AIDialInfo;
import com.dorlebex.http.utils.dial.entity.BatteryStrategy;
import com.dorlebex.http.utils.dial.entity.DialItemEntity;
import com.dorlebex.http.utils.dial.entity.DialLikeRequest;
import com.dorlebex.http.utils.dial.entity.DiyBin;
import com.dorlebex.http.utils.dial.entity.WatchFaceRankList;
import entity.ResponseResult;

/**
 * Face requests: catalogue, detail, DIY and AI resources, likes, history, liked/owned lists, rank and battery
 * strategy. The copies of this class under request, app.api, dial and dialapi stay; their callers use this one.
 */
public class DialHistoryRequester extends HttpBaseUtils {

    /**
     * GET watchface/getMain5: the catalogue.
     */
    public void getMainWatchFace(int deviceId, int bluetoothId, int langId, OnResponseListenerBase listener) {
        // The catalogue is chosen by device, Bluetooth and language ids together; all three are
        // sent as given, with no defaults filled in here.
        executeRequest(listener, MainWatchFace.class, ApiSession.getInstance().createDefaultApi("/watchface/getMain5").getMainWatchFace(deviceId, bluetoothId, langId));
    }

    /**
     * GET watchface/getItem2: price, owned/liked flags and items of one style.
     */
    public void request(int styleId, int deviceId, OnResponseListenerBase listener) {
        // This overload takes styleId first, then deviceId; swapping them still compiles, so keep
        // the order when calling.
        executeRequest(listener, DialInfoResponse.class, ApiSession.getInstance().createDefaultApi("/watchface/getItem2").getDialShopInfo(styleId, deviceId));
    }

    /**
     * GET watchface/getDiy.
     */
    public void getDiyBin(int deviceId, OnResponseListenerBase listener) {
        executeRequest(listener, DiyBin.class, ApiSession.getInstance().createDefaultApi("/watchface/getDiy").getWatchDiyBin(deviceId));
    }

    /**
     * GET watchface/getAiWatchface: AI face resources for a colour (H, S*100, B*100).
     */
    public void requestHistory(int chipId, int screenId, int sdkId, int h, int s, int b, OnResponseListenerBase listener) {
        // The colour parts arrive already scaled: a hue of 210 with saturation 0.45 and brightness
        // 0.8 is passed as h 210, s 45, b 80. No scaling or range check happens here.
        executeRequest(listener, AIDialInfo.class, ApiSession.getInstance().createDefaultApi("/watchface/getAiWatchface").getAiWatchface(chipId, screenId, sdkId, h, s, b));
    }

    /**
     * POST watchface/addHistory; data.id is the history id.
     */
    public void request(int bluetoothId, int classifyId, int styleId, int itemId, String bluetoothName, String macAddr, OnResponseListenerBase listener) {
        // The six arguments are copied into the request body unchanged, with no check for null
        // names or addresses; the new entry's id comes back in the WatchFaceHistoryResult.
        WatchFaceHistoryRequest request = new WatchFaceHistoryRequest();
        request.setBluetoothId(bluetoothId);
        request.setClassifyId(classifyId);
        request.setStyleId(styleId);
        request.setItemId(itemId);
        request.setBluetoothName(bluetoothName);
        request.setMacAddr(macAddr);
        executeRequest(listener, WatchFaceHistoryResult.class, ApiSession.getInstance().createDefaultApi("/watchface/addHistory").addHistoryWatchFace(request));
    }

    /**
     * POST watchface/like2.
     */
    public void likeStyle(DialLikeRequest request, OnResponseListenerBase listener) {
        executeRequest(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/watchface/like2").postLikeDial(request));
    }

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
        // Takes the same three device values that the add-history overload sends in its body.
        executeRequest(listener, GetDialHistoryBean.class, ApiSession.getInstance().createDefaultApi("/watchface/getHistoryList").getHistoryWatchFace(bluetoothId, bluetoothName, macAddr));
    }

    /**
     * GET watchface/delHistory.
     */
    public void deleteHistory(int historyId, OnResponseListenerBase listener) {
        // historyId is the data.id returned by the add-history call.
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
        // Uses the same response class as the liked list, so one parser serves both lists; the API
        // method is named getBugList as it stands.
        executeRequest(listener, DialItemEntity.class, ApiSession.getInstance().createDefaultApi("/watchface/buyList").getBugList(deviceId));
    }

    /**
     * GET watchface/getWatchRank.
     */
    public void requestRankList(int deviceId, String projectId, OnResponseListenerBase listener) {
        // Unlike requestBatteryConfig, the project id here is a String and is passed through as it
        // is.
        executeRequest(listener, WatchFaceRankList.class, ApiSession.getInstance().createDefaultApi("/watchface/getWatchRank").getWatchFaceRankList(deviceId, projectId));
    }

    /**
     * POST watchface/unlike2.
     */
    public void unlikeDial(DialLikeRequest request, OnResponseListenerBase listener) {
        // Takes the same DialLikeRequest type as likeStyle, so one request object can be sent to
        // like2 or unlike2.
        executeRequest(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/watchface/unlike2").postUnlikeDial(request));
    }

}
