/*
 * Builds each HTTP call on the default API of the shared ApiSession for one path. The call is then
 * handed to the inherited executeRequest together with the listener and the class expected in the
 * reply.
 */
package net;

import app.net.ApiSession;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.AlarmInfoRequest;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareInfo2;
import entity.ResponseResult;

/**
 * Reminder upload and firmware check of BLEController.
 */
public class DeviceInfoRequest extends HttpBaseUtils {

    /**
     * POST alarm/replace.
     */
    public void uploadAlarms(AlarmInfoRequest request, OnResponseListenerBase listener) {
        // The reply is read as a plain ResponseResult carrying no payload type of its own.
        executeRequest(listener, ResponseResult.class, ApiSession.getInstance().createDefaultApi("/alarm/replace").postAlarmInfo(request));
    }

    /**
     * GET common/firmware3.
     */
    public void requestFirmwareInfo(int id, String uiVer, int langId, OnResponseListenerBase listener) {
        // id, uiVer and langId go straight into the firmware query, and the reply is read as
        // WatchFirmwareInfo2.
        executeRequest(listener, WatchFirmwareInfo2.class, ApiSession.getInstance().createDefaultApi("/common/firmware3").getFirmWare2(id, uiVer, langId));
    }

}
