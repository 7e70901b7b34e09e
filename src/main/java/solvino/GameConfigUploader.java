/*
 * Requests the game configuration for the connected BLE device and stores it through
 * LeaderSaveManager. With no device connected nothing is requested and the callback is never
 * called.
 */
package solvino;

import app.rank.RankApi;
import app.rank2.PkDialogCallback;
import app.util.LocaleUtils;

import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.LeaderSaveManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;

public class GameConfigUploader {

    public void uploadGameConfig(PkDialogCallback callback) {
        DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (deviceInfo != null) {
            int deviceId = deviceInfo.getDevice_id();
            String projectId = String.valueOf(deviceInfo.getProjectId());
            int lang = LocaleUtils.getLanguageCode();
            String fwVersion = BLEController.getInstance().getFirmwareVersionString();
            // The request carries the device id, project id, language code and firmware version
            // string of the current device.
            new RankApi().getGameConfig(deviceId, projectId, lang, fwVersion, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object bean) {
                    Log.d("ruken_test", "onFail *: bean "+ bean);
                    // On failure the callback is called only when a previously saved configuration
                    // exists, so callers can go on using it.
                    GetGameConfig getGameConfig = LeaderSaveManager.getInstance().loadGameConfig();
                    if(getGameConfig!=null){
                        if(callback!=null)callback.onResult();
                    }
                }

                @Override
                public void onSuccess(Object bean) {
                    Log.d("ruken_test", "onSuccess ****: bean "+new Gson().toJson(bean));
                    // A null success body neither saves anything nor calls the callback.
                    if (bean != null) {
                        GetGameConfig getGameConfig = (GetGameConfig) bean;
                        // The value from getData2 is copied into the parse-data field before
                        // saving, so the stored config carries it.
                        getGameConfig.setParseData(getGameConfig.getData2());
                        LeaderSaveManager.getInstance().saveGameConfig(getGameConfig);
                        if(callback!=null)callback.onResult();
                    }
                }
            });
        }
    }

}
