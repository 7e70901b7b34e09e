// Stand-in for the old CameraX API's androidx.camera.core.Preview: camera frames into a SurfaceTexture handed to the listener.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

public class Preview extends UseCase {

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;
        private final Size textureSize;
        private final int rotationDegrees;

        PreviewOutput(SurfaceTexture surfaceTexture, Size textureSize, int rotationDegrees) {
            this.surfaceTexture = surfaceTexture;
            this.textureSize = textureSize;
            this.rotationDegrees = rotationDegrees;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        public Size getTextureSize() {
            return textureSize;
        }

        public int getRotationDegrees() {
            return rotationDegrees;
        }
    }

    private final PreviewConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreviewOutputUpdateListener listener;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    public OnPreviewOutputUpdateListener getOnPreviewOutputUpdateListener() {
        return listener;
    }

    @Override
    CameraX.LensFacing getLensFacing() {
        return config.lensFacing;
    }

    @Override
    Surface createSurface(CameraCharacteristics characteristics, Handler cameraHandler) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size size = CameraX.chooseSize(map == null ? null : map.getOutputSizes(SurfaceTexture.class),
                config.targetResolution, new Size(1920, 1080));
        SurfaceTexture texture;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            texture = new SurfaceTexture(false);
        } else {
            texture = new SurfaceTexture(0);
            texture.detachFromGLContext();
        }
        if (size != null) {
            texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        }
        Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        surfaceTexture = texture;
        surface = new Surface(texture);
        // The rotation handed out is the sensor orientation alone (0 when the camera reports
        // none), whereas CameraX also takes the target rotation into account.
        final PreviewOutput output = new PreviewOutput(texture, size, sensor == null ? 0 : sensor);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onUpdated(output);
            }
        });
        return surface;
    }

    @Override
    void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceTexture = null;
    }
}
