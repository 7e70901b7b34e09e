/*
 * Runnable that LogUploader.uploadInBackground starts on a new thread. It reads the current device
 * and user and picks a size level from the stored log config by logId. It then asks BleLogger to
 * export the log file with LogUploader.computeSizeLimit's cap and leaves the upload to
 * FileUploadCallback. Any exception is printed and ends the run without an upload.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.log.entity.GetLogConfig;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import log.BleLogger;

import java.io.File;

/**
 * 日志上传后台任务
 * <p>
 * 流程：读取日志配置 → 确定大小限制 → 触发 exportLogs → 回调中上传
 */
public class UploadTask implements Runnable {

    public final LogUploader logUploader;
    public final int logId;
    public final Context context;
    public final int sourceId;

    public UploadTask(LogUploader uploader, int logId, Context context, int sourceId) {
        this.logUploader = uploader;
        this.logId = logId;
        this.context = context;
        this.sourceId = sourceId;
    }

    @Override
    public void run() {
        try {
            // 获取当前设备信息
            String deviceName = "";
            // With no current device, the name, id and firmware version stay empty strings rather
            // than null.
            String deviceId = "";
            String firmwareVer = "";
            DeviceInfo2 info = DataManager.getInstance().getCurrentDevice();
            if (info != null) {
                deviceName = info.getDeviceName();
                deviceId = info.getDeviceId();
                firmwareVer = info.getFirmwareVersion();
            }
            DataManager dm = DataManager.getInstance();
            String webId = dm.getWebIdByUser("" + dm.getCurrentUserId());
            // Level 3 remains unless an item's id equals logId, which gives the 512 KB cap. If
            // several items match, the last one's level is used.
            int sizeLimit = 3;
            try {
                String logConfig = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.logConfig, "");
                GetLogConfig config = (GetLogConfig) new Gson()
                        .fromJson(logConfig, GetLogConfig.class);
                // A config with no items returns here and exports nothing. A parse failure or a
                // null config also ends in the catch below.
                if (config.getParseData() == null || config.getParseData().size() == 0) {
                    return;
                } else {
                    for (GetLogConfig.LogConfigItem item : config.getParseData()) {
                        if (item.getId() == logId) {
                            sizeLimit = item.getLevel();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // webId 为空时使用 "1"
            String actualWebId = TextUtils.isEmpty(webId) ? "1" : webId;
            File logDir = new File(BleLogger.getInstance().getLogFilePath());
            // For example, level 1 gives a 1,536,000-byte cap. The callback receives the web id
            // after the empty-to-"1" fallback.
            BleLogger.getInstance().exportLogs(logDir, logUploader.computeSizeLimit(sizeLimit),
                    new FileUploadCallback(this, actualWebId, deviceName, deviceId, firmwareVer));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
