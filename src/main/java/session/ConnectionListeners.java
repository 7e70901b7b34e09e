package session;

import java.util.Map;
import java.util.WeakHashMap;

import app.ble2.BleManager;
import app.connector.DeviceConnector;
import app.connector.FcClient;
import bluetooth.callback.DataCallback;
import call.CallNotifier;
import fc.ops.ConnectionState2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Default bodies (static form) of DeviceSession's listener hooks: forwards the app connector's link
 * states and band events to the DataCallback CallNotifier holds (32 connected, 25 disconnected,
 * 19 find phone), as the other sessions' listeners do.
 */
public abstract class ConnectionListeners {

    private static final Map<DeviceSession, Attachment> ATTACHED = new WeakHashMap<>();

    private static final class Attachment {
        DeviceConnector connector;
        boolean enabled = true;
        final CompositeDisposable disposables = new CompositeDisposable();
    }

    /** Subscribes once per connector; calling again with the same connector does nothing. */
    public static synchronized void attach(DeviceSession session) {
        FcClient client = BleManager.getInstance().getRxClient();
        if (client == null) return;
        DeviceConnector connector = client.getConnector();
        Attachment a = ATTACHED.get(session);
        if (a != null && a.connector == connector) return;
        if (a != null) a.disposables.dispose();
        Attachment attachment = new Attachment();
        attachment.connector = connector;
        ATTACHED.put(session, attachment);
        boolean[] wasConnected = {false};
        attachment.disposables.add(connector.observeState().subscribe(state -> {
            if (state == ConnectionState2.CONNECTED) {
                wasConnected[0] = true;
                forward(attachment, 32, "");
            } else if (state == ConnectionState2.DISCONNECTED && wasConnected[0]) {
                wasConnected[0] = false;
                forward(attachment, 25, "");
            }
        }, error -> { }));
        attachment.disposables.add(connector.getFeatureData().observeFeatureData().subscribe(event -> {
            if (event.getCode() == 1) forward(attachment, 19, "1");
        }, error -> { }));
    }

    public static synchronized void setEnabled(DeviceSession session, boolean enabled) {
        Attachment a = ATTACHED.get(session);
        if (a != null) a.enabled = enabled;
    }

    private static void forward(Attachment attachment, int type, String value) {
        DataCallback callback = CallNotifier.getInstance().getHandler();
        if (attachment.enabled && callback != null) callback.onEvent(type, value);
    }
}
