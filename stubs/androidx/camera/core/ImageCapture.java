// Stand-in for the old CameraX API's androidx.camera.core.ImageCapture: takes a still JPEG and writes it to the file it is given.
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {

    public enum CaptureMode {
        MAX_QUALITY,
        MIN_LATENCY
    }

    /**
     * This stub reports a closed camera, an unbound use case and a failed capture request all as
     * UNKNOWN_ERROR; the library has separate error codes for these cases.
     */
    public enum ImageCaptureError {
        UNKNOWN_ERROR,
        FILE_IO_ERROR
    }

    public interface OnImageSavedListener {
        void onImageSaved(File file);

        void onError(ImageCaptureError error, String message, Throwable cause);
    }

    private static final class Request {
        final File file;
        final Executor executor;
        final OnImageSavedListener listener;

        Request(File file, Executor executor, OnImageSavedListener listener) {
            this.file = file;
            this.executor = executor;
            this.listener = listener;
        }

        void saved() {
            executor.execute(() -> listener.onImageSaved(file));
        }

        void failed(ImageCaptureError error, String message, Throwable cause) {
            executor.execute(() -> listener.onError(error, message, cause));
        }
    }

    private final ImageCaptureConfig config;
    private final Deque<Request> pending = new ArrayDeque<>();
    private ImageReader reader;
    private Integer sensorOrientation;
    private boolean ready;

    public ImageCapture(ImageCaptureConfig config) {
        this.config = config;
    }

    @Override
    CameraX.LensFacing getLensFacing() {
        return config.lensFacing;
    }

    @Override
    Surface createSurface(CameraCharacteristics characteristics, Handler cameraHandler) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.JPEG);
        Size size = config.captureMode == CaptureMode.MAX_QUALITY
                ? CameraX.largest(sizes) : CameraX.chooseSize(sizes, null, new Size(1920, 1440));
        if (size == null) {
            size = new Size(640, 480);
        }
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 2);
        reader.setOnImageAvailableListener(r -> {
            Image image = r.acquireNextImage();
            Request request;
            synchronized (pending) {
                request = pending.poll();
            }
            if (image == null) {
                return;
            }
            try {
                if (request == null) {
                    return;
                }
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                try (FileOutputStream out = new FileOutputStream(request.file)) {
                    out.write(bytes);
                    request.saved();
                } catch (IOException e) {
                    request.failed(ImageCaptureError.FILE_IO_ERROR, "Failed to write " + request.file, e);
                }
            } finally {
                image.close();
            }
        }, cameraHandler);
        return reader.getSurface();
    }

    @Override
    void onSessionState(boolean ready) {
        this.ready = ready;
        if (!ready) {
            failAll("Camera closed");
        }
    }

    @Override
    void releaseSurface() {
        failAll("Camera closed");
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }

    private void failAll(String message) {
        while (true) {
            Request request;
            synchronized (pending) {
                request = pending.poll();
            }
            if (request == null) {
                return;
            }
            request.failed(ImageCaptureError.UNKNOWN_ERROR, message, null);
        }
    }

    /** JPEG rotation so that the picture is upright for the configured display rotation. */
    int jpegOrientation() {
        int sensor = sensorOrientation == null ? 0 : sensorOrientation;
        int display;
        switch (config.targetRotation) {
            case Surface.ROTATION_90: display = 90; break;
            case Surface.ROTATION_180: display = 180; break;
            case Surface.ROTATION_270: display = 270; break;
            default: display = 0; break;
        }
        return config.lensFacing == CameraX.LensFacing.FRONT
                ? (sensor + display) % 360 : (sensor - display + 360) % 360;
    }

    /** Takes one picture; the listener is called through executor once the file is written or the capture failed. */
    public void takePicture(File saveLocation, Executor executor, OnImageSavedListener listener) {
        Request request = new Request(saveLocation, executor, listener);
        CameraX.Session s = session;
        if (s == null || !ready || reader == null) {
            request.failed(ImageCaptureError.UNKNOWN_ERROR, "Not bound to a valid Camera", null);
            return;
        }
        synchronized (pending) {
            pending.add(request);
        }
        if (!s.capture(reader.getSurface(), jpegOrientation(), config.captureMode == CaptureMode.MAX_QUALITY ? 95 : 85)) {
            synchronized (pending) {
                pending.remove(request);
            }
            request.failed(ImageCaptureError.UNKNOWN_ERROR, "Capture request failed", null);
        }
    }
}
