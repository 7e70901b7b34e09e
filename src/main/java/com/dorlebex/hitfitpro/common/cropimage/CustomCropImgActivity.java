/*
 * Reads the crop request from the intent, decodes the picture into a CropImageView and, on
 * confirm, writes the view's crop to a new file in the cache directory on a worker thread. The
 * result goes back to the caller through setResult. The screen finishes without a result when the
 * extras or the picture are missing. The saving flag ties saveCrop to its worker: it blocks a
 * second save until the worker's UI-thread callback clears it.
 */
package com.dorlebex.hitfitpro.common.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import app.prefs.PrefKeys;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen for avatars and DIY dial photos. Extras: CROP_FILE (path of the picture, a plain
 * path or a file:/content: uri), CROP_WIDTH / CROP_HEIGHT (size of the result in pixels, which also
 * gives the frame's aspect ratio) and IS_NEED_COMPRESS (default true: JPEG; false keeps full
 * quality as PNG). The result carries the saved file's path as CROP_PATH.
 */
public class CustomCropImgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Longest side allowed after subsampling, which bounds decode memory; the sample sizes chosen
     * are powers of two.
     */
    private static final int MAX_DECODE_SIDE = 2048;

    public CropImageView cropView;
    public TextView cancelText;
    public TextView confirmText;

    public int cropWidth;
    public int cropHeight;
    public String cropFile;
    public boolean needCompress = true;
    /**
     * True from the moment a save starts until its outcome reaches the UI thread.
     */
    public boolean saving;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_custom_crop);
        cropView = findViewByIds(R.id.crop_view);
        cancelText = findViewByIds(R.id.tv_cancel);
        confirmText = findViewByIds(R.id.tv_save);
        cancelText.setText(getString(R.string.dialog_cancel));
        confirmText.setText(getString(R.string.common_confirm));
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        cropWidth = extras.getInt("CROP_WIDTH", 0);
        cropHeight = extras.getInt("CROP_HEIGHT", 0);
        cropFile = extras.getString("CROP_FILE");
        // Read under the key held in PrefKeys.needCompress; when it is missing, the default true
        // selects JPEG.
        needCompress = extras.getBoolean(PrefKeys.needCompress, true);

        Bitmap bitmap = loadBitmap(cropFile);
        if (bitmap == null) {
            finish();
            return;
        }
        // With no requested size, the picture's own ratio is used for the frame. If the view is
        // not measured yet, both calls only store their values and onSizeChanged lays the frame
        // out.
        cropView.setAspect(cropWidth > 0 ? cropWidth : bitmap.getWidth(), cropHeight > 0 ? cropHeight : bitmap.getHeight());
        cropView.setBitmap(bitmap);
    }

    private Uri toUri(String path) {
        // content: and file: strings are already uris; anything else is treated as a filesystem
        // path.
        if (path.startsWith("content:") || path.startsWith("file:")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * Decodes with a sample size that keeps the longer side at most MAX_DECODE_SIDE, then turns
     * the picture upright from its EXIF orientation.
     */
    public Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        Uri uri = toUri(path);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size. Each pass opens a new stream because decoding
            // consumes it.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            // Doubles the sample until the longer side fits. Example: 4000x3000 gives 4000 > 2048
            // at sample 1, then 2000 at sample 2, so the picture decodes at 2000x1500. If the size
            // read failed, the sides are negative and the sample stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int degree = 0;
            // A third stream, opened only for the EXIF read; any failure leaves degree at 0.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                ExifInterface exif = new ExifInterface(in);
                degree = exif.getRotationDegrees();
            } catch (Exception e) {
                // No EXIF data: keep the picture as decoded.
            }
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // Rotating by 90 or 270 degrees swaps width and height, so the crop frame's ratio
                // is applied to the upright picture.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "loadBitmap: " + path, e);
            return null;
        }
    }

    public final void saveCrop() {
        // Ignores taps while a save is running.
        if (saving) {
            return;
        }
        // Runs on the UI thread, where touches also change the view's matrix; only compression and
        // the file write go to the worker.
        final Bitmap cropped = cropView.getCroppedBitmap(cropWidth, cropHeight);
        if (cropped == null) {
            Toast.makeText(this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        saving = true;
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(getCacheDir(), "crop");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The millisecond timestamp gives each save its own file under cache/crop, and the
                // extension matches the format.
                File out = new File(dir, "CROP_" + System.currentTimeMillis() + (needCompress ? ".jpg" : ".png"));
                boolean ok;
                try (OutputStream os = new FileOutputStream(out)) {
                    // JPEG at quality 85 when compressing, otherwise PNG, which is lossless and
                    // ignores the quality value.
                    ok = needCompress
                            ? cropped.compress(Bitmap.CompressFormat.JPEG, 85, os)
                            : cropped.compress(Bitmap.CompressFormat.PNG, 100, os);
                } catch (Exception e) {
                    Log.e(TAG, "saveCrop", e);
                    ok = false;
                }
                final boolean saved = ok;
                // The dialog, toast and setResult run on the UI thread. Clearing saving there lets
                // the user retry after a failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadDialog();
                        saving = false;
                        if (!saved) {
                            Toast.makeText(CustomCropImgActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra("CROP_PATH", out.getAbsolutePath());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // Cancelling reports RESULT_CANCELED with no data.
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.tv_save) {
            saveCrop();
        }
    }
}
