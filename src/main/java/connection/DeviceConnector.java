package connection;

import android.app.Application;

import bluetooth.callback.DataCallback;
import session.DeviceSession;

/**
 * Starts one band SDK and hands out the session that talks to bands of that SDK. BleManager keeps
 * one connector per connection mode.
 */
public interface DeviceConnector {

    /**
     * Returns the session to use: the given one when it already belongs to this SDK, else a new
     * one. The listener receives the band's data.
     */
    DeviceSession attach(DeviceSession session, DataCallback listener);

    /** Starts the SDK (services, controllers) once for the process. */
    void initialize(Application application);
}
