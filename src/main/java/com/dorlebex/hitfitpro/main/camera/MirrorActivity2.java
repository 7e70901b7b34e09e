/*
 * Runs a CameraX photo screen that pairs a TextureView preview with an ImageCapture use case.
 * bindCamera rebuilds both for the current lens when the screen is created, each time window focus
 * returns and on each lens switch. A capture tap, or an EventBus value of 1, writes a JPEG named
 * by the current millisecond into a cache folder named after the app. Once the file is saved, its
 * EXIF orientation decides whether a background thread first rotates the pixels and rewrites the
 * file before it is added to MediaStore. The canCapture flag blocks new captures until a save or
 * error callback runs, and onDestroy turns the Bluetooth protocol's camera mode back off.
 */
package com.dorlebex.hitfitpro.main.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.core.content.ContextCompat;

import exif.ExifReader;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import app.holder.ValueHolder;

import app.ble2.BleManager;

import app.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.ThreadMode;

public class MirrorActivity2 extends BaseActivity implements View.OnClickListener {

    // Set to false while a picture is being taken, until it has been saved
    public boolean canCapture = true;
    /**
     * Lens that bindCamera uses; it starts as BACK in onCreate and flips each time
     * switchLensFacing runs.
     */
    public CameraX.LensFacing lensFacing;
    public Context context2;
    public Activity activity2;
    public TextureView viewFinder;
    public ImageView backButton, switchCameraButton,captureButton;

    /**
     * Flips the lens and rebinds at once, because the running use cases were built for the old
     * lens.
     */
    private void switchLensFacing() {
        if (lensFacing == CameraX.LensFacing.BACK) {
            lensFacing = CameraX.LensFacing.FRONT;
            bindCamera();
        } else {
            lensFacing = CameraX.LensFacing.BACK;
            bindCamera();
        }
    }

    /**
     * insertImage copies the file into the MediaStore image collection under the file's name with
     * an empty description, and the scan broadcast names the returned URI; any exception is
     * printed and not rethrown, so on failure only the cache file remains.
     */
    private void insertIntoMediaStore(File photoFile) {
        try {
            String uriString = MediaStore.Images.Media.insertImage(getContentResolver(), photoFile.getAbsolutePath(), photoFile.getName(), "");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(uriString)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCamera() {
        try {
            // Unbinding everything first lets this run again on create, focus and lens switch
            // without binding a second preview or capture to the lifecycle.
            CameraX.unbindAll();
            CameraX.LensFacing lensFacing = this.lensFacing;
            int width = viewFinder.getWidth();
            int hight = viewFinder.getHeight();
            Rational aspectRatio = new Rational(width, hight);
            // The preview's target resolution is the view finder's current pixel size, for example
            // 1080×1920.
            Size screen = new Size(width, hight);
            PreviewConfig previewConfig = new PreviewConfig.Builder().setLensFacing(lensFacing).setTargetResolution(screen).build();
            Preview preview = new Preview(previewConfig);
            preview.setOnPreviewOutputUpdateListener(
                    new Preview.OnPreviewOutputUpdateListener() {
                        @Override
                        public void onUpdated(final Preview.PreviewOutput output) {
                            // The view finder is detached and added back at index 0, so the
                            // TextureView is attached anew before it takes the new SurfaceTexture
                            // and stays under its siblings, which draw after child 0.
                            ViewGroup parent = (ViewGroup) viewFinder.getParent();
                            parent.removeView(viewFinder);
                            parent.addView(viewFinder, 0);
                            viewFinder.setSurfaceTexture(output.getSurfaceTexture());

                            // The transform is reapplied for each new output, using the display
                            // rotation at that moment.
                            MirrorActivity2.this.applyPreviewRotation();
                        }
                    }
            );
            // MIN_LATENCY favours capture speed, and the target rotation is the display rotation
            // read once at bind time.
            ImageCaptureConfig imageCaptureConfig = new
                    ImageCaptureConfig.Builder()
                    .setLensFacing(lensFacing)
                    .setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
                    .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                    .build();


            ImageCapture capture = new ImageCapture(imageCaptureConfig);

            // Each bind puts a new listener, tied to this ImageCapture, on the capture button; it
            // replaces the one set in onCreate and any earlier one, so taps reach the use case
            // that was just bound.
            findViewById(R.id.btn_capture).setOnClickListener(new CaptureClickListener(MirrorActivity2.this, capture));
            // Binding to this activity's lifecycle makes CameraX start and stop the camera
            // together with the activity.
            CameraX.bindToLifecycle(this, capture, preview);


        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Rotates the preview texture about its centre by the display rotation. For example, rotation
     * 1 on a 1080×1920 view turns it 90° around the point (540, 960).
     */
    private void applyPreviewRotation() {
        Matrix matrix = new Matrix();
        float width = this.viewFinder.getMeasuredWidth();
        float height = this.viewFinder.getMeasuredHeight();
        float cx = width / 2.0F;
        float cy = height / 2.0F;
        int rotationDgr = 0;
        // The display rotation maps 0→0, 1→90, 2→180, 3→270. Any other value
        // returns and leaves the current transform as it is.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case 0:
                rotationDgr = 0;
                break;
            case 1:
                rotationDgr = 90;
                break;
            case 2:
                rotationDgr = 180;
                break;
            case 3:
                rotationDgr = 270;
                break;
            default:
                return;
        }

        matrix.postRotate(rotationDgr, cx, cy);
        this.viewFinder.setTransform(matrix);
    }

    /**
     * Maps the EXIF Orientation tag to clockwise degrees: 6→90, 3→180, 8→270. A missing tag reads
     * as 1, and that value, any other value or a read error all give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifReader exifReader = new ExifReader(path);
            int orientation = exifReader.getIntAttribute("Orientation", 1);
            switch (orientation) {
                case 6:
                    degree = 90;
                    break;
                case 3:
                    degree = 180;
                    break;
                case 8:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * Returns a filtered copy of bitmap turned by degree; the input bitmap is recycled, so callers
     * must use only the returned bitmap afterwards.
     */
    public static Bitmap rota(float degree, Bitmap bitmap) {
        Matrix matrix_value = new Matrix();
        matrix_value.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2); // 调整旋转度数
        Bitmap initBitmap = bitmap;
        Bitmap newbitmap = Bitmap.createBitmap(initBitmap, 0, 0, initBitmap.getWidth(), initBitmap.getHeight(), matrix_value, true);
        bitmap.recycle();
        return newbitmap;
    }

    /**
     * Tap handler for the capture button; it holds the ImageCapture from the bind that created it.
     */
    private class CaptureClickListener implements View.OnClickListener {
        private final MirrorActivity2 activity;
        private final ImageCapture capture;

        CaptureClickListener(MirrorActivity2 activity, ImageCapture capture) {
            this.activity = activity;
            this.capture = capture;
        }

        public void onClick(View view) {
            // A capture starts only when no earlier one is pending and
            // DateUtils.isRefreshDue(1000L) returns true; canCapture is cleared here and set again
            // only by the save or error callback.
            if (this.activity.canCapture) {
                if (DateUtils.isRefreshDue(1000L)) {
                    this.activity.canCapture = false;
                    String app = this.activity.getResources().getString(R.string.app_name);
                    // Photos go into a subfolder of the app cache named after the app_name string,
                    // which is created on first use; if the folder can neither be found nor made,
                    // the tap does nothing more.
                    File path = new File(this.activity.getCacheDir(), app);
                    if (path.exists() || path.mkdirs()) {


                        String photoFileName = "%d.jpg";
                        // The file name is the current time in milliseconds, for example
                        // 123456789.jpg.
                        String fileName = String.format(photoFileName, System.currentTimeMillis());
                        String filePath = path.getPath() + File.separator + fileName;
                        File photoFile = new File(filePath);
                        // Callbacks run on the main executor, so the listener can show toasts and
                        // change canCapture on the UI thread.
                        this.capture.takePicture(photoFile, ContextCompat.getMainExecutor(this.activity), new ImageSavedListener(filePath));

                    }
                }
            }
        }


        /**
         * Receives the result of one capture; savedPath is the path the photo was written to.
         */
        private class ImageSavedListener implements ImageCapture.OnImageSavedListener {
            private final String savedPath;

            ImageSavedListener(String savedPath) {
                this.savedPath = savedPath;
            }

            /**
             * Re-enables capture so the next tap can try again, and shows CameraX's message in a
             * long toast.
             */
            public void onError(ImageCapture.ImageCaptureError error, String message, Throwable exc) {
                activity.canCapture = true;
                String msg = "Photo capture failed: " + message;
                Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_LONG).show();
                if (exc != null) {
                    exc.printStackTrace();
                }
            }


            public void onImageSaved(File photoFile) {
                // Capture is re-enabled and success is shown as soon as the file exists, before
                // any rotation or MediaStore step has finished.
                activity.canCapture = true;
                String msg = activity.getString(R.string.toast_success);
                Toast.makeText(activity.getBaseContext(), msg, Toast.LENGTH_LONG).show();


                int degree = readPictureDegree(photoFile.getAbsolutePath());
                // A non-zero EXIF angle means the stored pixels are not upright, so decoding,
                // rotating and re-encoding run on a new thread, away from the main thread;
                // otherwise the file goes to MediaStore at once.
                if (degree != 0) {
                    (new Thread(new RotateAndSaveTask(degree, photoFile))).start();
                } else {
                    activity.insertIntoMediaStore(photoFile);
                }
            }

            /**
             * Turns the decoded photo by rotationDegrees and writes it back over the same file.
             */
            private class RotateAndSaveTask implements Runnable {
                private final int rotationDegrees;
                private final File photoFile;

                public RotateAndSaveTask(int rotationDegrees, File photoFile) {
                    this.rotationDegrees = rotationDegrees;
                    this.photoFile = photoFile;
                }


                public void run() {
                    try {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegrees);
                        Bitmap bitmap = BitmapFactory.decodeFile(this.photoFile.getAbsolutePath());
                        // Filtering smooths the turned pixels; for example, a 4000×3000 photo
                        // turned 90° becomes 3000×4000.
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // Bitmap.compress writes no EXIF data, so the rewritten JPEG carries its
                        // rotation in the pixels alone and viewers do not turn it a second time.
                        MirrorActivity2.this.saveBitmap(savedPath, this.photoFile.getAbsoluteFile(), rotated, activity);
                        rotated.recycle();
                    } catch (Exception exception) {
                        // Any exception from decoding, rotating or saving is printed here and not
                        // rethrown.
                        exception.printStackTrace();
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each id is checked on its own; the capture button is not handled here because bindCamera
        // gives it its own listener.
        if (v.getId() == R.id.iv_back) {
            this.finish();
        }
        if (v.getId() == R.id.switch_camera) {
            switchLensFacing();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context2 = this;
        activity2 = this;
        setContentView(R.layout.activity_mirror_setting2);
        backButton = (ImageView) findViewById(R.id.iv_back);
        viewFinder =  findViewById(R.id.view_finder);
        switchCameraButton = (ImageView) findViewById(R.id.switch_camera);
        captureButton = (ImageView) findViewById(R.id.btn_capture);
        backButton.setOnClickListener(this);
        // This listener is temporary: bindCamera, called below, replaces it with a
        // CaptureClickListener when it reaches that step.
        captureButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        // The back lens is the default each time the screen is created.
        lensFacing = CameraX.LensFacing.BACK;
        bindCamera();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the camera mode that CameraTipActivity turned on before it started this screen.
        BleManager.getInstance().getProtocol().setCameraMode(false);
    }

    /**
     * Handles ValueHolder events on the main thread. A value of 1 clicks the capture button, so
     * the same canCapture and timing checks apply; 0 closes the screen, and any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ValueHolder event) {
        int value = event.getValue();

        if (value == 1) {
            this.captureButton.performClick();
        } else if(value == 0){
            finish();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Rebinding on each focus gain rebuilds both use cases with the view finder's current size
        // and the current display rotation.
        if (hasFocus) {
            bindCamera();
        }
    }

    /**
     * Re-encodes bitmap as a quality-100 JPEG over photoFile's path, then registers that file with
     * MediaStore; an IOException is printed and the MediaStore step is skipped.
     */
    public void saveBitmap(String savedPath, File photoFile, Bitmap bitmap, Context context) {

        String path = photoFile.getAbsolutePath();
        File fileImage = new File(path);
        try {
            FileOutputStream out = new FileOutputStream(fileImage);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            insertIntoMediaStore(fileImage);
            Log.d("Save Bitmap", "The picture is save to your phone!");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
