/*
 * Fluent task: each setter returns this so the calls chain. execute() then passes url and the
 * absolute path of targetFile to BinDownloader.download on the calling thread. Because it blocks
 * for the whole transfer, it belongs on a worker thread.
 */
package download;

import android.content.Context;
import android.os.Handler;

import java.io.File;

import listener.DownloadListener;

/**
 * One download of the self-upgrade service: url into targetFile. execute() blocks until the file
 * is complete or the download failed.
 */
public class DownloadTask {
    private Context context;
    private String url;
    private Handler handler;
    private File targetFile;
    private DownloadListener listener;

    public DownloadTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public DownloadTask setTargetFile(File targetFile) {
        this.targetFile = targetFile;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadListener getListener() {
        return listener;
    }

    /** True once the whole file is in targetFile; false without url or target, or on failure. */
    public boolean execute() {
        if (url == null || url.length() == 0 || targetFile == null) {
            return false;
        }
        // Any non-null path from BinDownloader counts as success; the returned path itself is
        // dropped, since it names targetFile.
        return BinDownloader.download(url, targetFile.getAbsolutePath()) != null;
    }
}
