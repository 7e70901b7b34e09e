/*
 * Turns a chosen image, or a ready key and cover image pair, into a watch-face bin file and hands
 * it to DialDfuManager for transfer. createDialFromEncrypted and createDialFromFiles name an
 * output file from the device id and current time, get bitmaps sized for the screen shape from
 * buildDialBitmaps or buildDialBitmapsFromFiles, and pass them to DialGenerator. On success they
 * store the path and schedule the send half a second later on the main thread. styleIndex, set by
 * selectStyle, picks the overlay, so selectStyle should run before a build; timestamp, set by each
 * build, names the preview JPEG that savePreview writes.
 */
package com.dorlebex.hitfitpro.dial.ctrl;

import app.ble.callback.DeviceState;
import app.dfu.DialCallback;
import app.dfu.DialGenerator;
import event.EventDispatcher;
import app.prefs.PrefKeys;
import app.state.TaskState;
import app.ui.DisplayUtil;
import app.ui.PrefsUtil;
import app.util.FileDecryptor;
import app.util.FormatUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.lockutil.OnDecryptCallBack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DialCreator {

    /**
     * Renders the bitmaps and writes the bin file; selectStyle also gives it the style and screen
     * mode.
     */
    public DialGenerator binBuilder;
    /**
     * Set to the current millisecond time by each build call and read by savePreview, so the
     * preview file is named after the latest build; empty until the first build.
     */
    public String timestamp = "";
    /**
     * Serves both as the state passed to binBuilder.updateState and as the resource id decoded as
     * the overlay in buildDialBitmaps.
     */
    public int styleIndex = 0;
    /**
     * Records whether the watch was ready when createDialFromEncrypted last started.
     */
    public boolean connected = false;

    public DialCreator() {
        binBuilder = new DialGenerator();
    }

    /**
     * 缩放 Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so the aspect ratio is not kept: a 480x360 source scaled
        // to 240x240 gets factors 0.5 and about 0.667. The float casts avoid integer division,
        // which would give 0 for any downscale.
        matrix.postScale((float) targetWidth / width, (float) targetHeight / height);

        // With filtering on, the scaled pixels are smoothed; the result is a new bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns the stored watch slot byte only while the watch reports busy; when it is not busy,
     * or no list is stored, the result is 0.
     */
    public final Byte loadSavedByte() {
        if (BLEController.getInstance().isWatchBusy()) {
            int index = PrefsUtil.getInt2(HitFitApplication.getInstance(), PrefKeys.pushWatchPosition, 0);
            // The list is read back from preferences as an untyped object and cast, and the saved
            // index, default 0, picks the entry.
            List<Byte> list = (List<Byte>) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
            if (list != null && list.size() > 0) {
                return list.get(index);
            }
        }
        return 0;
    }

    /**
     * 选中样式索引
     */
    public void selectStyle(int index) {
        styleIndex = index;
        // Mode is 0 for a long screen, 2 for round and 1 for any other shape; long is checked
        // first, so a device reporting both counts as long.
        int mode = WatchFaceCtrl.getInstance().isLongScreen()
                ? 0
                : (WatchFaceCtrl.getInstance().isRoundScreen()
                ? 2
                : 1);
        binBuilder.updateState(styleIndex, mode);
    }

    /**
     * The result keeps first's size and config; second is stretched to that size and drawn over
     * first from the top-left corner, so first shows through wherever second is transparent.
     */
    public final Bitmap overlayBitmaps(Bitmap first, Bitmap second) {
        Bitmap result = Bitmap.createBitmap(first.getWidth(), first.getHeight(), first.getConfig());
        Canvas canvas = new Canvas(result);
        Bitmap secondNew = scaleBitmap(second, first.getWidth(), first.getHeight());
        Log.v("JDO_TEST", "firstBitmap = " + first.getWidth() + " " + first.getHeight());
        Log.v("JDO_TEST", "secondBitmap = " + secondNew.getWidth() + " " + secondNew.getHeight());
        // The identity matrix draws first unscaled at the origin; it is drawn before secondNew so
        // that it ends up underneath.
        canvas.drawBitmap(first, new Matrix(), null);
        canvas.drawBitmap(secondNew, 0, 0, null);
        return result;
    }

    /**
     * Wraps a task state and a percentage in a DeviceState and posts it on the shared event
     * dispatcher, so listeners learn of it without a direct reference; the callbacks below post
     * only FAIL with 0.
     */
    public final void postDialUpdate(TaskState mode, int progress) {
        DeviceState state = new DeviceState();
        state.setProgress(progress);
        state.setMode(mode);
        EventDispatcher.getDefault().post(state);
    }

    /**
     * Decodes the image and the styleIndex overlay, then renders through binBuilder at the
     * device's reported size. The fallback depends on the branch: 240x280 for a connected long
     * screen, 360x360 for round and 240x240 otherwise.
     */
    public final Bitmap[] buildDialBitmaps(String localPath) {
        Bitmap original = BitmapFactory.decodeFile(localPath);
        Bitmap overlay = BitmapFactory.decodeResource(
                HitFitApplication.getInstance().getResources(),
                styleIndex);
        Bitmap[] result = new Bitmap[2];
        // A 1x1 ARGB bitmap fills the renderer's extra bitmap argument.
        Bitmap im = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);;
        // Refreshed here so the preview saved below gets a new file name for this build.
        timestamp = "" + System.currentTimeMillis();

        // The long-screen branch also needs the watch connected; a disconnected long screen falls
        // through to the round check and then to the last branch.
        if (WatchFaceCtrl.getInstance().isConnected()&&WatchFaceCtrl.getInstance().isLongScreen()) {
            // A 3 dp inner margin is converted to pixels for the display density; only the
            // centre-crop renderer takes it.
            int innerMargin = DisplayUtil.dp2px(2 + 1f, HitFitApplication.getInstance());
            DeviceInfo2 device = BLEController.getInstance().getCurrentDeviceInfo();
            int width = 240, height = 280;
            // Device dimensions replace the defaults only when both the device and its info object
            // exist.
            if (device != null && device.getInfo() != null) {
                width = device.getInfo().getWidth();
                height = device.getInfo().getHeight();
            }
            Bitmap[] data = binBuilder.renderCenterCrop(result, original, overlayBitmaps(original, overlay), im, innerMargin, width, height);
            // Saves the composite of the image and the overlay as this build's preview.
            savePreview(overlayBitmaps(original, overlay));
            return data;
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            DeviceInfo2 device = BLEController.getInstance().getCurrentDeviceInfo();
            int width = 360, height = 360;
            if (device != null && device.getInfo() != null) {
                width = device.getInfo().getWidth();
                height = device.getInfo().getHeight();
            }
            Bitmap[] data = binBuilder.renderBitmaps(result, original, overlayBitmaps(original, overlay), im, width, height);
            savePreview(overlayBitmaps(original, overlay));
            return data;
        } else {
            DeviceInfo2 device = BLEController.getInstance().getCurrentDeviceInfo();
            int width = 240, height = 240;
            if (device != null && device.getInfo() != null) {
                width = device.getInfo().getWidth();
                height = device.getInfo().getHeight();
            }
            Bitmap[] data = binBuilder.renderBitmaps(result, original, overlayBitmaps(original, overlay), im, width, height);
            savePreview(overlayBitmaps(original, overlay));
            return data;
        }
    }

    /**
     * Works like buildDialBitmaps but takes the key and cover images ready-made from files and
     * uses fixed sizes instead of device info. It writes no preview, though timestamp is still
     * refreshed.
     */
    public final Bitmap[] buildDialBitmapsFromFiles(String keyPath, String coverPath) {
        Bitmap keyBmp = BitmapFactory.decodeFile(keyPath);
        Bitmap coverBmp = BitmapFactory.decodeFile(coverPath);
        Bitmap[] result = new Bitmap[2];
        Bitmap logo = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        timestamp = "" + System.currentTimeMillis();

        if (WatchFaceCtrl.getInstance().isConnected()&&WatchFaceCtrl.getInstance().isLongScreen()) {
            int innerMargin = DisplayUtil.dp2px(2 + 1f, HitFitApplication.getInstance());
            return binBuilder.renderCenterCrop(result, keyBmp, coverBmp, logo, innerMargin, 240, 280);
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            return binBuilder.renderBitmaps(result, keyBmp, coverBmp, logo, 360, 360);
        } else {
            return binBuilder.renderBitmaps(result, keyBmp, coverBmp, logo, 240, 240);
        }
    }

    /**
     * Writes img as a quality-100 JPEG named by timestamp and, on success, records its absolute
     * path under diyLastPic. An IOException is printed and leaves the preference unchanged.
     */
    public void savePreview(Bitmap img) {
        File jpg = new File(HitFitApplication.getInstance().getFilesDir() + "/dailHT/" + timestamp + ".jpg");
        // Parent folders are created only when the JPEG is absent; an existing file of the same
        // name is overwritten.
        if (!jpg.exists()) {
            File parentFile = jpg.getParentFile();
            parentFile.mkdirs();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(jpg));
            img.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.diyLastPic, jpg.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the DFU start to the main looper after 500 ms, so it runs on the UI thread whichever
     * thread delivered onCreated; type is the slot byte from loadSavedByte.
     */
    public final void scheduleDialSend(final File file, final Byte type) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // 将创建好的表盘bin文件，发送给 目标设备
                Log.d("JDO_TEST", "file.getAbsolutePath=  " + file.getAbsolutePath() + " file.length=" + file.length());
                DialDfuManager.getInstance().startDfuWithType(file.getAbsolutePath(), type);
            }
        }, 500);
    }

    /**
     * Decrypts the cached dial resource asynchronously and, on code 1, builds the bin from it plus
     * the image at sourceFile. A blank cacheDecrptPath only logs, and any other result code does
     * nothing, so no FAIL event is posted in those cases.
     */
    public void createDialFromEncrypted(final File sourceFile, final String cacheDecrptPath) {
        connected = BLEController.getInstance().isWatchReady();
        BLEController.getInstance().getCurrentDeviceInfo();
        if (FormatUtils.isBlank(cacheDecrptPath)) {
            Log.d("exampleco_dfu ", "startCreateDial: ");
        } else {
            FileDecryptor.getInstance().decryptCacheAsync(HitFitApplication.getInstance(), cacheDecrptPath, new OnDecryptCallBack() {
                @Override
                public void onCallBack(int code, String localFile) {
                    if (code == 1) {
                        // Marks a dial update as under way before generation starts.
                        BLEController.getInstance().setDialUpdate(true);
                        File baseDir = HitFitApplication.getInstance().getFilesDir();
                        File targetFolder = new File(baseDir, "dailM1");
                        if (!targetFolder.exists()) {
                            targetFolder.mkdirs();
                        }
                        DeviceInfo2 device = BLEController.getInstance().getCurrentDeviceInfo();
                        // The name is the device id, an underscore, the current millisecond time
                        // and .bin; with no device, the name starts with the underscore.
                        String generated = device != null ? (device.getDevice_id() + "") : "";
                        generated += "_" + System.currentTimeMillis() + ".bin";
                        File outputFile = new File(targetFolder, generated);
                        // buildDialBitmaps runs before generateDial is entered, so styleIndex and
                        // timestamp are fixed at this point.
                        binBuilder.generateDial(localFile, outputFile.getAbsolutePath(),
                                buildDialBitmaps(sourceFile.getAbsolutePath()),
                                new DialCallback() {
                                    @Override
                                    public void onCreated(String path) {
                                        // The stored path is the planned outputFile, while the
                                        // send uses the path the callback reports back.
                                        PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.pushWatchFilename, outputFile.getAbsolutePath());
                                        Byte position = loadSavedByte();
                                        scheduleDialSend(new File(path),position);
                                    }

                                    @Override
                                    public void error() {
                                        Log.d("exampleco_dfu", "startCreateDial error:  ");
                                        postDialUpdate(TaskState.FAIL, 0);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * Works like createDialFromEncrypted but runs directly, with no decryption step: localCache
     * goes straight to generateDial as its source, followed by the same naming, storing and
     * delayed send.
     */
    public void createDialFromFiles(File keyFile, File coverFile, String localCache) {
        BLEController.getInstance().setDialUpdate(true);
        File baseDir = HitFitApplication.getInstance().getFilesDir();
        File targetFolder = new File(baseDir, "dailM1");
        if (!targetFolder.exists()) {
            targetFolder.mkdirs();
        }
        DeviceInfo2 device = BLEController.getInstance().getCurrentDeviceInfo();
        String generated = device != null ? (device.getDevice_id() + "") : "";
        generated += "_" + System.currentTimeMillis() + ".bin";
        File outputFile = new File(targetFolder, generated);
        binBuilder.generateDial(localCache, outputFile.getAbsolutePath(),
                buildDialBitmapsFromFiles(keyFile.getAbsolutePath(), coverFile.getAbsolutePath()),
                new DialCallback() {
                    @Override
                    public void onCreated(String path) {
                        PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.pushWatchFilename, outputFile.getAbsolutePath());
                        Byte position = loadSavedByte();
                        scheduleDialSend(new File(path),position);
                    }

                    @Override
                    public void error() {
                        Log.d("exampleco_dfu", "startCreateDial2 error:  ");
                        postDialUpdate(TaskState.FAIL, 0);
                    }
                });
    }
}
