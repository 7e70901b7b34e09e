// Stand-in for the old CameraX API's androidx.camera.core.ImageCaptureConfig: lens, capture mode and rotation of still captures.
package androidx.camera.core;

import android.view.Surface;

public final class ImageCaptureConfig {
    final CameraX.LensFacing lensFacing;
    final ImageCapture.CaptureMode captureMode;
    final int targetRotation;

    private ImageCaptureConfig(Builder b) {
        this.lensFacing = b.lensFacing;
        this.captureMode = b.captureMode;
        this.targetRotation = b.targetRotation;
    }

    public CameraX.LensFacing getLensFacing() {
        return lensFacing;
    }

    public ImageCapture.CaptureMode getCaptureMode() {
        return captureMode;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    /**
     * This builder sets only lens, capture mode and rotation; the library's builder also sets
     * target resolution, aspect ratio and flash mode.
     */
    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        private ImageCapture.CaptureMode captureMode = ImageCapture.CaptureMode.MIN_LATENCY;
        private int targetRotation = Surface.ROTATION_0;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setCaptureMode(ImageCapture.CaptureMode captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        /** One of Surface.ROTATION_0/90/180/270: the display rotation the picture should be upright for. */
        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public ImageCaptureConfig build() {
            return new ImageCaptureConfig(this);
        }
    }
}
