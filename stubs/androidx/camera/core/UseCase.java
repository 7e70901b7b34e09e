// Stand-in for the old CameraX API's androidx.camera.core.UseCase: something bound to a camera session (preview or still capture).
package androidx.camera.core;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Handler;
import android.view.Surface;

public abstract class UseCase {
    CameraX.Session session;

    abstract CameraX.LensFacing getLensFacing();

    /** Prepares the output surface for the opened camera; null when the use case needs none. */
    abstract Surface createSurface(CameraCharacteristics characteristics, Handler cameraHandler);

    /** Called when the camera session is ready or has closed (ready false). */
    void onSessionState(boolean ready) {
    }

    abstract void releaseSurface();
}
