/*
 * Meant to be called in order: setContext, then prepare, then start. start returns at once unless
 * prepare found the installed version code and set the target file. It posts that version to the
 * upgrade url. Only when the offered version is higher does it download over the cached apk and
 * launch the installer through a FileProvider uri. Every failure is logged and swallowed, and
 * nothing reaches the caller.
 */
package upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.File;

import app.crypto2.HttpTools;
import app.crypto2.JsonParser;
import app.crypto2.Log2;
import download.DownloadTask;
import settings.UpgradeConfig;

/**
 * Upgrade of the app itself: asks the self-upgrade url whether a newer apk than the installed
 * version exists, downloads it and hands it to the system installer. Runs on the caller's
 * thread (the update service's worker).
 */
public class SelfUpgradeTask {
    private static final String TAG = "SelfUpgradeTask";

    private Context context;
    /**
     * -1 means the installed version is unknown; start refuses to run while it stays so.
     */
    private int versionCode = -1;
    private File apkFile;

    public SelfUpgradeTask setContext(Context context) {
        this.context = context;
        return this;
    }

    /** Reads the installed version and picks the file the apk is downloaded to. */
    public SelfUpgradeTask prepare() {
        // Without a context, versionCode stays -1 and apkFile stays null, so start stops.
        if (context == null) {
            return this;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The cast keeps only the low 32 bits of the long version code.
            versionCode = (int) info.getLongVersionCode();
        } catch (Exception e) {
            Log2.log(TAG, "prepare() exception:" + e);
        }
        // The same name in the cache directory is used each time, so each download replaces the
        // last.
        apkFile = new File(context.getCacheDir(), "self_upgrade.apk");
        return this;
    }

    /**
     * The reply is JSON with "status" (or "code") 1000 on success and the apk in "data" (or
     * "apk"): "apkVerCode" (or "versionCode") and "apkUrl" (or "url").
     */
    public void start() {
        String url = UpgradeConfig.getInstance().selfUpgradeUrl;
        if (context == null || apkFile == null || versionCode < 0 || TextUtils.isEmpty(url)) {
            Log2.log(TAG, "start() not prepared or no self-upgrade url");
            return;
        }
        String reply = HttpTools.getInstance().doPostSelfUpdate2(url, versionCode);
        if (TextUtils.isEmpty(reply)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(reply);
            // "status" wins when both keys are present. With neither key, CODE_PARSE_ERROR is
            // used, which fails the success check below.
            int code = root.has("status") ? root.optInt("status") : root.optInt("code", JsonParser.CODE_PARSE_ERROR);
            JSONObject apk = root.optJSONObject("data");
            if (apk == null) {
                apk = root.optJSONObject("apk");
            }
            if (code != JsonParser.CODE_SUCCESS || apk == null) {
                Log2.log(TAG, "start() no upgrade, code " + code);
                return;
            }
            // apkVerCode is preferred over versionCode; with neither, -1 can never exceed the
            // installed version.
            int newVersion = apk.optInt("apkVerCode", apk.optInt("versionCode", -1));
            String apkUrl = apk.optString("apkUrl", apk.optString("url", ""));
            // With installed version 12, an offer of 12 stops here, while 13 goes on to download.
            if (newVersion <= versionCode || TextUtils.isEmpty(apkUrl)) {
                Log2.log(TAG, "start() installed version is current");
                return;
            }
            // Deleting first means the length check below measures only this download, never an
            // older file.
            apkFile.delete();
            boolean done = new DownloadTask().setContext(context).setUrl(apkUrl).setTargetFile(apkFile).execute();
            // Requires both a reported success and a non-empty file.
            if (done && apkFile.length() > 0) {
                install();
            } else {
                Log2.log(TAG, "start() apk download failed");
            }
        } catch (Exception e) {
            Log2.log(TAG, "start() exception:" + e);
        }
    }

    private void install() {
        // The authority must match a FileProvider declared under the package name plus
        // ".fileprovider", or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
