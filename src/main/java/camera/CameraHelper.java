/*
 * Holds one process-wide CameraHelper, created on the first getInstance call. release signals that
 * the band left camera mode by posting a ValueHolder of 0 on the default EventBus.
 */
package camera;

import org.greenrobot.eventbus.EventBus;

import app.holder.ValueHolder;

/**
 * Remote camera mode driven by the band.
 */
public class CameraHelper {
    private static CameraHelper instance;

    public static synchronized CameraHelper getInstance() {
        if (instance == null) {
            instance = new CameraHelper();
        }
        return instance;
    }

    /** The band left camera mode: the open camera screen is closed (ValueHolder 0). */
    public void release() {
        EventBus.getDefault().post(new ValueHolder(0));
    }
}
