// Stand-in for the old CameraX API's androidx.camera.core.PreviewConfig: lens and wanted size of a preview.
package androidx.camera.core;

import android.util.Size;

public final class PreviewConfig {
    final CameraX.LensFacing lensFacing;
    final Size targetResolution;

    private PreviewConfig(Builder b) {
        this.lensFacing = b.lensFacing;
        this.targetResolution = b.targetResolution;
    }

    public CameraX.LensFacing getLensFacing() {
        return lensFacing;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    /**
     * Only lens and target resolution are settable here; the CameraX builder has more, such as
     * target rotation.
     */
    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        private Size targetResolution;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(this);
        }
    }
}
