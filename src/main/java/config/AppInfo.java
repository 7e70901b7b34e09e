/*
 * Keeps one shared AppInfo whose downloadId is copied from VersionInfo on every getInstance call,
 * so it reflects the latest version check at each call. getDownloadPath prefers the file DLService
 * is writing and falls back to VersionInfo's targetPath, giving "" rather than null when that is
 * empty.
 */
package config;

import android.text.TextUtils;

import com.beltefen.iport.service.DLService;

import info.VersionInfo;

/**
 * The package being downloaded by the self-upgrade service: its delta id and local file.
 */
public class AppInfo {
    private static AppInfo instance;

    /** Delta id of the version being downloaded, as the version check returned it. */
    public String downloadId;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        instance.downloadId = VersionInfo.getInstance().deltaId;
        return instance;
    }

    /** Local path of the downloaded package. */
    public static String getDownloadPath() {
        if (DLService.targetFile != null) {
            return DLService.targetFile.getAbsolutePath();
        }
        String path = VersionInfo.getInstance().targetPath;
        return TextUtils.isEmpty(path) ? "" : path;
    }
}
