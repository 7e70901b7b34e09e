package generic;

import android.app.Application;

import com.dalvanex.BleSdk;

import app.watch.WatchDataParser;
import bluetooth.callback.DataCallback;
import client.BleClient;
import connection.DeviceConnector;
import session.DeviceSession;
import watch.device.WatchCommandSender;

/**
 * Connector of mode 2: the dalvanex bands. Starts the dalvanex SDK, hands its data to the app
 * listener through WatchDataParser, and owns the link that WatchCommandSender writes through.
 */
public class GenericConnector implements DeviceConnector, BleClient {

    public Transport client;

    @Override
    public DeviceSession attach(DeviceSession session, DataCallback listener) {
        if (session == null || !(session instanceof WatchCommandSender)) {
            session = new WatchCommandSender();
        }
        if (listener != null) {
            WatchDataParser.getInstance().setListener(listener);
        }
        return session;
    }

    @Override
    public void initialize(Application application) {
        if (!BleSdk.isReady()) {
            BleSdk.init(application);
        }
    }

    /** The dalvanex link; set by the SDK side once its service is up. */
    @Override
    public Transport getClient() {
        return client;
    }

    public void setClient(Transport client) {
        this.client = client;
    }
}
