package legacy;

import android.app.Application;

import com.mediatek.wearable.WearableManager;
import com.valbelia.bluetooth.KctBluetoothController;

import bluetooth.callback.DataCallback;
import bluetooth2.WearableHandler;
import connection.DeviceConnector;
import session.DeviceSession;
import watch.WatchService;

/**
 * Connector of mode 1: the KCT (valbelia / MediaTek wearable) bands. Starts the KCT controller
 * and routes the wearable events to the app listener through WearableHandler.
 */
public class LegacyConnector implements DeviceConnector {

    public KctBluetoothController controller;

    @Override
    public DeviceSession attach(DeviceSession session, DataCallback listener) {
        if (session == null || !(session instanceof WatchService)) {
            session = new WatchService();
        }
        WearableHandler handler = WearableHandler.getInstance();
        // The first listener is kept, as for the other connectors.
        if (handler.getCallback() == null && listener != null) {
            handler.setCallback(listener);
            handler.initDispatcher();
        }
        return session;
    }

    @Override
    public void initialize(Application application) {
        if (controller != null) {
            return;
        }
        controller = new KctBluetoothController(application);
        WearableManager.getInstance().registerWearableListener(WearableHandler.getInstance());
    }
}
