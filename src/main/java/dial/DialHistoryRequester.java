package dial;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.MainWatchFace;
import com.dorlebex.http.utils.dial.entity.DialLikeRequest;
import com.dorlebex.http.utils.dial.entity.DiyBin;
import entity.ResponseResult;

/**
 * Catalogue, DIY and like requests of WatchFaceCtrl.
 */
public class DialHistoryRequester extends HttpBaseUtils {

    /**
     * GET watchface/getDiy.
     */
    public void getDiyBin(int deviceId, OnResponseListenerBase listener) {
        executeRequest(listener, DiyBin.class, ApiSession.getInstance().createDefaultApi("/watchface/getDiy").getWatchDiyBin(deviceId));
    }

    /**
     * GET watchface/getMain5: the catalogue.
     */
    public void getMainWatchFace(int deviceId, int bluetoothId, int langId, OnResponseListenerBase listener) {
        executeRequest(listener, MainWatchFace.class, ApiSession.getInstance().createDefaultApi("/watchface/getMain5").getMainWatchFace(deviceId, bluetoothId, langId));
    }

    /**
     * POST watchface/like2.
     */
    public void likeStyle(DialLikeRequest request, OnResponseListenerBase listener) {
        executeRequest(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/watchface/like2").postLikeDial(request));
    }

    /**
     * POST watchface/unlike2.
     */
    public void unlikeStyle(DialLikeRequest request, OnResponseListenerBase listener) {
        executeRequest(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/watchface/unlike2").postUnlikeDial(request));
    }

}
