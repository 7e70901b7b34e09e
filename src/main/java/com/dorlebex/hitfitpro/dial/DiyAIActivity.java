/*
 * Camera screen that previews through CameraX on a TextureView and captures a photo for
 * DiyAiEditActivity. onCreate wires the views, starts with the back lens and calls bindCamera.
 * bindCamera unbinds all use cases, builds a preview and an image capture for the current lens and
 * binds both to this activity's lifecycle; toggleCamera flips the lens and binds again. The
 * capture button handler is installed anew on each bind and is guarded by canCapture and a
 * one-second check. It saves a JPEG into the app cache and, on success, opens the editor with the
 * file path and finishes. Each preview output update reattaches the TextureView and rotates it to
 * match the display.
 */
package com.dorlebex.hitfitpro.dial;

import app.util.DateUtils;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

public class DiyAIActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeButton;
    public ImageView returnButton;
    public TextureView viewFinder;
    public TextView topBackground;
    public ImageView backButton;
    /**
     * Cleared when a capture starts and set again by both capture callbacks, so only one capture
     * runs at a time.
     */
    public boolean canCapture = true;
    /**
     * BACK after onCreate; bindCamera reads it for both the preview and the capture config.
     */
    public CameraX.LensFacing lensFacing;
    public TextView titleView;

    /**
     * Any value other than BACK, including null, switches to BACK.
     */
    public final void toggleCamera() {
        if (lensFacing == CameraX.LensFacing.BACK) {
            this.lensFacing = CameraX.LensFacing.FRONT;
            bindCamera();
        } else {
            this.lensFacing = CameraX.LensFacing.BACK;
            bindCamera();
        }
    }

    public final void bindCamera() {
        try {
            // Unbinding first releases the previous lens's use cases before new ones are bound for
            // the other lens.
            CameraX.unbindAll();
            int viewWidth = viewFinder.getWidth();
            int viewHeight = viewFinder.getHeight();
            new Rational(viewWidth, viewHeight);
            // The target resolution is the TextureView's current pixel size, read when this method
            // runs.
            Size targetSize = new Size(viewWidth, viewHeight);
            PreviewConfig previewConfig = new PreviewConfig.Builder()
                    .setLensFacing(this.lensFacing)
                    .setTargetResolution(targetSize)
                    .build();
            Preview previewUseCase = new Preview(previewConfig);
            previewUseCase.setOnPreviewOutputUpdateListener(
                    new Preview.OnPreviewOutputUpdateListener() {
                        public void onUpdated(Preview.PreviewOutput output) {
                            // Removing the view and adding it back at index 0 lets it take the new
                            // SurfaceTexture while keeping it beneath its sibling views.
                            ViewGroup parent = (ViewGroup) viewFinder.getParent();
                            parent.removeView(viewFinder);
                            parent.addView(viewFinder, 0);
                            viewFinder.setSurfaceTexture(output.getSurfaceTexture());
                            updatePreviewRotation();
                        }
                    }
            );
            // Capture rotation is taken from the display rotation at bind time, in the
            // minimum-latency capture mode.
            ImageCaptureConfig imageCaptureConfig = new ImageCaptureConfig.Builder()
                    .setLensFacing(this.lensFacing)
                    .setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY
                    ).setTargetRotation(
                            getWindowManager().getDefaultDisplay().getRotation()
                    ).build();
            ImageCapture imageCapture = new ImageCapture(imageCaptureConfig);

            // The listener is replaced on every bind so that it captures the imageCapture of the
            // current lens.
            findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canCapture) {
                        return;
                    }
                    // A tap is ignored unless DateUtils.isRefreshDue(1000) allows it, which stops
                    // rapid double taps.
                    if (!DateUtils.isRefreshDue(1000)) {
                        return;
                    }
                    showLoadingDialog();
                    canCapture = false;
                    String appName = getResources().getString(R.string.app_name);
                    // Photos go into a folder named after the app name inside the cache directory.
                    File mediaDir = new File(getCacheDir(), appName);
                    boolean isCreate = false;
                    if (!mediaDir.exists()) {
                        isCreate = mediaDir.mkdirs();
                    } else {
                        isCreate = true;
                    }
                    if (!isCreate) {
                        return;
                    }
                    // The name is the current time in milliseconds, for example 12345.jpg.
                    String fileName = String.format("%d.jpg", System.currentTimeMillis());
                    String file = mediaDir.getPath() + File.separator + fileName;
                    File sdCard = new File(file);
                    imageCapture.takePicture(sdCard,
                            ContextCompat.getMainExecutor(DiyAIActivity.this), new ImageCapture.OnImageSavedListener() {
                                @Override
                                public void onError(ImageCapture.ImageCaptureError error, String message, Throwable exc) {
                                    String msg = "Photo capture failed: " + message;
                                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
                                    canCapture = true;
                                    dismissLoadDialog();
                                    if (exc != null) {
                                        exc.printStackTrace();
                                    }
                                }

                                @Override
                                public void onImageSaved(File file) {
                                    canCapture = true;
                                    dismissLoadDialog();
                                    // The path travels inside a Bundle stored under the "data"
                                    // extra with the key "filePath"; finishing means back from the
                                    // editor skips the camera.
                                    Intent intent = new Intent(DiyAIActivity.this, DiyAiEditActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filePath", file.getAbsolutePath());
                                    intent.putExtra("data", bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                }
            });
            // Binding to this lifecycle lets CameraX start and stop the camera with the activity;
            // errors anywhere in the setup are only printed.
            CameraX.bindToLifecycle(this, imageCapture, previewUseCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.iv_return) {
            toggleCamera();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_diy_aiactivity);

        closeButton = (ImageView) findViewByIds(R.id.iv_close);
        returnButton = (ImageView) findViewByIds(R.id.iv_return);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        viewFinder = (TextureView) findViewByIds(R.id.view_finder);
        topBackground = (TextView) findViewByIds(R.id.view_bg_top);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
        this.lensFacing = CameraX.LensFacing.BACK;
        topBackground.setBackgroundColor(SkinCompatResources.getColor(this, R.color.color_black));
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        bindCamera();
    }

    /**
     * Rotates the preview about the view's centre by the display rotation. For example,
     * ROTATION_90 on a 1080 x 1920 view turns it 90 degrees about (540, 960). Any other rotation
     * value returns without changing the transform.
     */
    public final void updatePreviewRotation() {
        Matrix matrix = new Matrix();
        float w = viewFinder.getMeasuredWidth();
        float h = viewFinder.getMeasuredHeight();
        float centerX = w / 2.0f;
        float centerY = h / 2.0f;
        int rotateDegree = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case 0:
                rotateDegree = 0;
                break;
            case Surface.ROTATION_90:
                rotateDegree = 90;
                break;
            case Surface.ROTATION_180:
                rotateDegree = 180;
                break;
            case Surface.ROTATION_270:
                rotateDegree = 270;
                break;
            default:
                return;
        }

        matrix.postRotate(rotateDegree, centerX, centerY);
        viewFinder.setTransform(matrix);
    }
}
