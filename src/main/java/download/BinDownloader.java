/*
 * Blocking HTTP download helper. download(url, path) streams the response into a ".part" file next
 * to the target, then renames it into place and returns the absolute path, or null. The Handler
 * variant wraps the same call and posts one Message with the outcome. HTTP and I/O failures all
 * end as null plus a warning log; nothing is thrown to the caller.
 */
package download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads dial, game skin and firmware files. The calls block; callers run them on a worker
 * thread.
 */
public final class BinDownloader {
    private static final String TAG = "BinDownloader";

    /** what of the result message: arg1 1 with the file path in obj on success, -1 on failure. */
    public static final int MSG_DOWNLOAD_RESULT = 1052929;

    private BinDownloader() {
    }

    /**
     * Downloads url into the file at path (through a temporary file, so a broken download never
     * leaves a partial file there). Returns the path, or null on failure.
     */
    public static String download(String url, String path) {
        File target = new File(path);
        File parent = target.getParentFile();
        // Creates missing folders. If mkdirs fails, the error shows up later when the temp file is
        // opened, and the catch then returns null.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(path + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s per read, so a stalled server makes the call fail instead
            // of hanging the worker thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            // Only 2xx counts: for example, 404 or 500 returns null and leaves any existing target
            // untouched.
            if (code < 200 || code >= 300) {
                Log.w(TAG, "download " + url + " failed: HTTP " + code);
                return null;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo may refuse to overwrite, so the old file is removed first; if that delete
            // fails, only a warning is logged and the rename is still tried.
            if (target.exists() && !target.delete()) {
                Log.w(TAG, "cannot replace " + path);
            }
            if (!temp.renameTo(target)) {
                Log.w(TAG, "cannot move download to " + path);
                return null;
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            Log.w(TAG, "download " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every exit. After a successful rename the temp file is gone, so this only
            // removes what a failed run left behind.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /** As download(url, path), then reports the result to handler (see MSG_DOWNLOAD_RESULT). */
    public static void download(String url, String path, Handler handler) {
        String result = download(url, path);
        // A null handler still downloads; only the report is skipped.
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_DOWNLOAD_RESULT;
            msg.arg1 = result != null ? 1 : -1;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
