/*
 * Downloads, checks and unpacks a queue of watch-dial files into the app cache, then builds dial
 * previews. setQueue stores the task list and callback and starts processQueue, which works on the
 * list head. A cached head is unzipped if needed and removed; otherwise a download starts on the
 * pool. Results return as main-thread Messages to messageHandler, which advances the queue or
 * retries it. So only one download runs at a time even though the pool has three threads.
 * composeBitmap separately stacks tinted image layers into one bitmap.
 */
package app.dial.cache;

import app.util.FileDecryptor;
import app.util.FormatUtils;
import app.util.ZipUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.lockutil.OnDecryptCallBack;

import download.BinDownloader;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialCacheManager {


    /**
     * Raw list of DialTask, consumed from the front; the caller's list itself is stored and
     * shrunk.
     */
    public List pendingItems;
    public DialCallback callback;

    public ExecutorService executor = Executors.newFixedThreadPool(3);


    /**
     * Failures for the current head so far; reset by every success message.
     */
    public int retryCount = 0;


    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // arg1 of 1 means success; any other value counts as a failure.
            if ((msg.arg1) == 1) {
                retryCount = 0;
                if (pendingItems == null || pendingItems.size() <= 0) {
                    return;
                }
                DialTask item = (DialTask) pendingItems.remove(0);
                // Only paths containing "zip" are unpacked after a download.
                if (item.getPath().contains("zip")) {
                    unzipDial(item.getPath());
                }
                advanceQueue(DialCacheManager.this);
                return;
            }
            // Retry the current item twice before reporting an error.
            if (pendingItems != null && pendingItems.size() > 0) {
                // Trace: failures 1 and 2 (retryCount 0 and 1) each rerun processQueue, failure 3
                // sees 2 and calls onError, so an item is tried three times and then the queue
                // stops.
                if (retryCount < 2) {
                    advanceQueue(DialCacheManager.this);
                } else {
                    callback.onError();
                }
                retryCount++;
            }

        }
    };


    public static void advanceQueue(DialCacheManager queueManger) {
        queueManger.processQueue();
    }

    public final void startQueue() {
        // With a null or empty list this returns before processQueue, so callback.onComplete is
        // never called for an empty queue.
        if (pendingItems == null || pendingItems.size() <= 0) {
            return;
        }
        processQueue();
    }

    public final void processQueue() {
        // Assumes pendingItems is non-null; startQueue checks that before the first call.
        if (pendingItems.size() > 0) {
            DialTask item = (DialTask) pendingItems.get(0);
            if (!isCached(item)) {
                downloadAndDecrypt(item.getPath());
            } else {
                if (needsUnzip(item)) {
                    unzipDial(item.getPath());
                }
                pendingItems.remove(0);
                // Cached items are drained by recursion, one frame per item, until a download is
                // needed or the list is empty.
                processQueue();
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public final void downloadAndDecrypt(String path) {
        // The cache file name is the last segment of path, so two tasks ending in the same name
        // share one cache file.
        decryptAsync(path, getCacheFilePath(getFileName(path)), messageHandler);
    }

    public final boolean isCached(DialTask item) {
        File file = new File(getCacheFilePath(getFileName(item.getPath())));
        // A file counts as cached only when it exists and verifyMd5 accepts it against the task's
        // url; otherwise it is downloaded again.
        return file.exists() && DialDfuManager.getInstance().verifyMd5(file.getAbsolutePath(), item.getUrl());
    }

    public void unzipDial(String path) {
        File encryptedFile = new File(getCacheFilePath(getFileName(path)));
        final File unzipDir = new File(getUnzipFilePath(getFileNameWithoutExtension(path)));
        // Temporary output of the decryption, e.g. "a/dial_01.zip" gives "dial_01temp_ai.zip" in
        // the app cache dir.
        File tempDecryptedFile = new File(HitFitApplication.getInstance().getCacheDir(), getFileNameWithoutExtension(path) + "temp_ai.zip");
        FileDecryptor.getInstance().decryptFilesAsync(HitFitApplication.getInstance(),
                tempDecryptedFile.getAbsolutePath(),
                encryptedFile.getAbsolutePath(),
                new OnDecryptCallBack() {
                    @Override
                    public void onCallBack(int i, String s) {

                        try {
                            // Runs when decryption reports back: the path it returns is unzipped
                            // into the dial's folder, then deleted; the callback's int is not
                            // checked.
                            ZipUtils.unzip(s, unzipDir.getAbsolutePath());
                            new File(s).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    public final boolean needsUnzip(DialTask item) {
        File unzipDir = new File(getUnzipFilePath(getFileNameWithoutExtension(item.getPath())));
        // Also true when the folder cannot be listed or is empty, so a partly failed unzip is
        // retried.
        return !unzipDir.exists()
                || unzipDir.listFiles() == null
                || unzipDir.listFiles().length == 0;
    }


    /**
     * Exceptions from the download are printed here and reported to the handler as a failure.
     */
    public final void decryptAsync(final String sourcePath, final String cachePath, Handler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Progress and result messages come from BinDownloader through this handler;
                    // only a thrown exception sends the failure below.
                    BinDownloader.download(sourcePath, cachePath, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                    // arg1 0 sends this into messageHandler's retry path.
                    Message failure = handler.obtainMessage();
                    failure.arg1 = 0;
                    handler.sendMessage(failure);
                }
            }
        });
    }

    public void onQueueEmpty() {
    }

    public void setQueue(List items, DialCallback callback) {
        this.pendingItems = items;
        this.callback = callback;
        // Starts at once, so items and callback must be complete before this call.
        startQueue();
    }


    public Bitmap composeBitmap(List list, boolean isAI) {
        if (list == null) {
            return null;
        }
        // Keeps the layers drawn so far if a later layer fails.
        Bitmap bitmap = null;
        try {
            if (list.size() <= 0) {
                return null;
            }
            Canvas canvas = null;
            for (int i = 0; i < list.size(); i++) {
                Paint paint = new Paint();
                // The first decoded layer fixes the canvas size; later layers are drawn at 0,0 and
                // are cut off if larger.
                DialLayerItem layerItem = (DialLayerItem) list.get(i);
                Bitmap decodeResource = BitmapFactory.decodeFile(new File(layerItem.getPath()).getAbsolutePath());
                if (bitmap == null) {

                    int width = decodeResource.getWidth();
                    int height = decodeResource.getHeight();
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                }
                paint.setAntiAlias(true);
                // Tinting depends on id being non-blank even when the color comes from hexColor;
                // e.g. with isAI, id "FF0000" becomes "#FF0000" and turns the layer red.
                if (!FormatUtils.isBlank(layerItem.getId())) {
                    int colorType = isAI
                            ? Color.parseColor("#" + layerItem.getId())
                            : Color.parseColor("#" + layerItem.getHexColor());
                    // SRC_ATOP keeps each layer's alpha and replaces its color with the tint.
                    paint.setColorFilter(new PorterDuffColorFilter(colorType, PorterDuff.Mode.SRC_ATOP));
                } else {
                    paint.setColorFilter(null);
                }
                canvas.drawBitmap(decodeResource, 0.0f, 0.0f, paint);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    public String getFileNameWithoutExtension(String dialcode) {
        // Needs a slash; e.g. "x/y/dial_01.bin" gives "dial_01", while "dial.zip" or a name
        // without a dot gives "".
        if (FormatUtils.isBlank(dialcode) || !dialcode.contains("/")) {
            return "";
        }
        String[] split = dialcode.split("/");
        String fileNameWithExt = split[split.length - 1];
        if (fileNameWithExt.contains(".")) {
            return fileNameWithExt.split("\\.")[0];
        }
        return "";
    }

    public String getFileName(String url) {
        if (FormatUtils.isBlank(url) || !url.contains("/")) {
            return "";
        }
        String[] split = url.split("/");

        return split[split.length - 1];

    }

    public String getCacheFilePath(String oriFileUrl) {
        return new File(getCacheDirPath(), oriFileUrl).getAbsolutePath();
    }


    public final String getCacheDirPath() {
        // Downloaded files live in the "dial_ai_2" folder under the app cache dir.
        return new File(HitFitApplication.getInstance().getCacheDir(), "dial_ai_2").getAbsolutePath();
    }

    public final String getUnzipDirPath() {
        // Unzipped dials live in "dial_ai_unzip_2", one subfolder per file name without its
        // extension.
        return new File(HitFitApplication.getInstance().getCacheDir(), "dial_ai_unzip_2").getAbsolutePath();
    }

    public String getUnzipFilePath(String oriFileUrl) {
        return new File(getUnzipDirPath(), oriFileUrl).getAbsolutePath();
    }


}
