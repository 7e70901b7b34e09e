/*
 * Exports the BleLogger log file with a size cap chosen from the stored log config and then
 * uploads it. uploadInBackground hands the work to an UploadTask on a new thread. uploadLogs runs
 * the same steps on the calling thread with device details supplied by the caller, chaining
 * ReportUploadCallback and ReportUploadListener to send the report after the file upload.
 * computeSizeLimit turns a config level into a byte cap and is shared with UploadTask.
 */
package app.log;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.log.entity.GetLogConfig;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import log.BleLogger;

import java.io.File;

/**
 * 日志上传器 —— 按日志配置中的级别选择导出大小限制，上传后通过 LogHttpUtils 上报
 */
public class LogUploader {

    /**
     * 后台线程执行日志上传
     * @param logType 日志类型
     * @param sourceType 来源类型
     */
    public void uploadInBackground(Context context, int logType, int sourceType) {
        new Thread(new UploadTask(this, logType, context, sourceType)).start();
    }

    /**
     * 按日志配置确定大小限制后导出并上传
     */
    public void uploadLogs(String deviceName, String deviceId, String firmwareVer,
                           String extra, Context context, int logType, int sourceType) {
        try {
            DataManager dm = DataManager.getInstance();
            String webId = dm.getWebIdByUser("" + dm.getCurrentUserId());
            // The value 3 stays when no config item matches logType, and computeSizeLimit maps it
            // to the 512 KB default.
            int sizeLimit = 3;
            try {
                String logConfig = PrefsUtil.getString2(HitFitApplication.getInstance(), PrefKeys.logConfig, "");
                GetLogConfig config;
                try {
                    config = (GetLogConfig) new Gson()
                            .fromJson(logConfig, GetLogConfig.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    config = null;
                }
                // With no items, or when parsing failed and config is null, the call ends here or
                // in the catch below, so nothing is exported.
                if (config.getParseData() == null || config.getParseData().size() == 0) {
                    return;
                } else {
                    // If several items share the id, the last one wins. For example, items (4,
                    // level 1) and (4, level 2) give level 2.
                    for (GetLogConfig.LogConfigItem item : config.getParseData()) {
                        if (item.getId() == logType) {
                            sizeLimit = item.getLevel();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            File logDir = new File(BleLogger.getInstance().getLogFilePath());
            BleLogger.getInstance().exportLogs(logDir, computeSizeLimit(sizeLimit),
                    new ReportUploadCallback(this, context, webId, deviceName,
                            deviceId, firmwareVer, extra, logType, sourceType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据日志级别返回对应的文件大小字节限制
     * <p>
     * - level=1: 1500KB，level=2: 1MB，其他: 512KB
     */
    public final int computeSizeLimit(int level) {
        BleLogger.getInstance().onFlushTimer();
        File f = new File(BleLogger.getInstance().getLogFilePath());
        // Level 1 gives 1,536,000 bytes and level 2 gives 1,048,576. Any other level, including
        // the default 3, gives 524,288.
        if (level == 1) {
            return 1500 * 1024;
        } else if (level == 2) {
            return 1024 * 1024;
        } else {
            return 512 * 1024;
        }
    }
}
