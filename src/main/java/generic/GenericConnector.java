/*
 * Links the app to the dalvanex BLE SDK. initialize has to run first: it starts the SDK if needed,
 * registers WatchDataParser for the SDK callbacks and installs an SdkTransport as the client.
 * Until then getClient returns null unless setClient was called. attach always hands back a
 * WatchCommandSender session and points parsed data at the given listener. SdkTransport tracks the
 * link state itself from the SDK connect callbacks, while connecting state and writes go straight
 * to the SDK client.
 */
package generic;

import android.app.Application;

import com.dalvanex.BleSdk;
import com.dalvanex.blesdk.encapsulation.service.SNBLEService;
import com.dalvanex.blesdk.interfaces.OnDeviceConnectListener;
import com.dalvanex.blesdk.interfaces.OnDeviceDataReceiveListener;
import com.dalvanex.blesdk.interfaces.OnDeviceEventListener;

import java.util.List;

import app.watch.WatchDataParser;
import bluetooth.callback.DataCallback;
import client.BleClient;
import connection.DeviceConnector;
import parser.WatchParser;
import session.DeviceSession;
import watch.device.WatchCommandSender;

/**
 * Connector of mode 2: the dalvanex bands. Starts the dalvanex SDK, hands its data to the app
 * listener through WatchDataParser, and owns the link that WatchCommandSender writes through.
 */
public class GenericConnector implements DeviceConnector, BleClient {

    /**
     * Public and settable, so other code can replace the transport that initialize installed.
     */
    public Transport client;

    /**
     * Built together with the connector; its constructor registers it as a connect listener on the
     * SDK client.
     */
    private final SdkTransport transport = new SdkTransport();

    @Override
    public DeviceSession attach(DeviceSession session, DataCallback listener) {
        // A session of any other kind is dropped, so the caller always gets a WatchCommandSender
        // back.
        if (session == null || !(session instanceof WatchCommandSender)) {
            session = new WatchCommandSender();
        }
        // A null listener leaves the parser's current listener in place.
        if (listener != null) {
            WatchDataParser.getInstance().setListener(listener);
        }
        return session;
    }

    @Override
    public void initialize(Application application) {
        // Skips init when the SDK already reports ready, so the SDK is started at most once by
        // this path.
        if (!BleSdk.isReady()) {
            BleSdk.init(application);
        }
        transport.addListener(WatchDataParser.getInstance());
        setClient(transport);
    }

    /** The dalvanex link; set by the SDK side once its service is up. */
    @Override
    public Transport getClient() {
        return client;
    }

    public void setClient(Transport client) {
        this.client = client;
    }

    /** The link of the dalvanex SDK service, with its connection state tracked here. */
    static final class SdkTransport implements Transport, OnDeviceConnectListener {
        /**
         * volatile, so a value written by an SDK callback thread is seen by callers reading
         * isConnected on other threads.
         */
        private volatile boolean connected;

        SdkTransport() {
            SNBLEService.getClient().addConnectListener(this);
        }

        /** Registers l for every kind of SDK callback it implements. */
        void addListener(Object l) {
            SNBLEService.Client client = SNBLEService.getClient();
            // Each interface is checked separately, so an object implementing several listener
            // kinds is registered for each; null matches none and is skipped.
            if (l instanceof OnDeviceConnectListener) {
                client.addConnectListener((OnDeviceConnectListener) l);
            }
            if (l instanceof OnDeviceDataReceiveListener) {
                client.addDataListener((OnDeviceDataReceiveListener) l);
            }
            if (l instanceof OnDeviceEventListener) {
                client.addEventListener((OnDeviceEventListener) l);
            }
        }

        @Override
        public void connect(String address, WatchParser parser) {
            // The parser is registered before connecting, so it is already listening when the
            // first events of the new link arrive.
            addListener(parser);
            // Cleared so isConnected reports false until the SDK confirms the new link.
            connected = false;
            SNBLEService.getClient().connect(address);
        }

        @Override
        public void disconnect() {
            SNBLEService.getClient().disconnect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Connecting is read from the SDK, not from the tracked flag.
            return SNBLEService.isConnecting();
        }

        @Override
        public void sendCMD(byte[] command) {
            SNBLEService.getClient().sendCMD(command);
        }

        @Override
        public void sendCMD(List<byte[]> commands) {
            SNBLEService.getClient().sendCMD(commands);
        }

        @Override
        public void onConnected() {
            connected = true;
        }

        @Override
        public void onDisconnected() {
            connected = false;
        }

        @Override
        public void onNotifyEnable() {
            // Either this callback or onConnected sets the flag, whichever the SDK delivers.
            connected = true;
        }

        @Override
        public void onFailed(int code) {
            // Any failure code clears the flag.
            connected = false;
        }
    }
}
