/*
 * Each method gets an API from ApiSession for one path, builds the call, and hands it to
 * executeRequest with the response class to parse into, and the listener receives the result. The
 * app-side and band-side module lists differ only in path and API method and share
 * LayoutMapResponse.
 */
package app.layout;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.layout.entity.LayoutMapResponse;
import com.dorlebex.http.utils.layout.entity.LayoutResponse;

/**
 * Home layout and feature-module lists of a band.
 */
public class LayoutApi extends HttpBaseUtils {

    /**
     * GET layout/get.
     */
    public void getLayout(int deviceId, int bluetoothId, OnResponseListenerBase listener) {
        // The API is fetched from the session on every call with its path, and the device and
        // Bluetooth ids are passed straight through.
        executeRequest(listener, LayoutResponse.class, ApiSession.getInstance().createDefaultApi("/layout/get").getLayoutByDeviceId(deviceId, bluetoothId));
    }

    /**
     * GET common/getFeatureList2: app-side modules.
     */
    public void requestAppModules(int bluetoothId, String firmVer, OnResponseListenerBase listener) {
        executeRequest(listener, LayoutMapResponse.class, ApiSession.getInstance().createDefaultApi("/common/getFeatureList2").getAppModuleByDevice(bluetoothId, firmVer));
    }

    /**
     * GET common/getFeatureList: band-side modules.
     */
    public void requestDeviceModules(int bluetoothId, String firmVer, OnResponseListenerBase listener) {
        executeRequest(listener, LayoutMapResponse.class, ApiSession.getInstance().createDefaultApi("/common/getFeatureList").getModuleByDevice(bluetoothId, firmVer));
    }

}
