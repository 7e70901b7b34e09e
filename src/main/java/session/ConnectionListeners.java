/*
 * Ties a DeviceSession to the current connector's state and feature-event streams and passes them,
 * translated to callback codes, to CallNotifier's handler. attach subscribes and keeps the
 * subscriptions in an Attachment for that session. forward checks that the session is still alive
 * and the attachment enabled before each event is passed on. Sessions are weak keys, so a
 * collected session loses its entry and its subscriptions end at the next event.
 */
package session;

import java.lang.ref.WeakReference;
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
 * 19 find phone, 16 camera shutter, 20-24 media keys), as the other sessions' listeners do. The band's
 * events (PacketDecoder): 1/2 find phone and stop, 21/22/23 camera photo, wake and exit, 31-35 media
 * play-pause, next, previous, volume up and down.
 */
public abstract class ConnectionListeners {

    private static final Map<DeviceSession, Attachment> ATTACHED = new WeakHashMap<>();

    private static final class Attachment {
        DeviceConnector connector;
        /**
         * This reference is weak because a WeakHashMap value that strongly referenced its key
         * would keep the session from ever being collected.
         */
        WeakReference<DeviceSession> session;
        boolean enabled = true;
        final CompositeDisposable disposables = new CompositeDisposable();
    }

    /** Subscribes once per connector; calling again with the same connector does nothing. */
    public static synchronized void attach(DeviceSession session) {
        FcClient client = BleManager.getInstance().getRxClient();
        if (client == null) return;
        DeviceConnector connector = client.getConnector();
        Attachment a = ATTACHED.get(session);
        // A new connector disposes the old subscriptions before new ones replace them, so no event
        // is passed on twice.
        if (a != null && a.connector == connector) return;
        if (a != null) a.disposables.dispose();
        Attachment attachment = new Attachment();
        attachment.connector = connector;
        attachment.session = new WeakReference<>(session);
        ATTACHED.put(session, attachment);
        // A single-element array lets the lambda change the flag. A DISCONNECTED that arrives
        // before any CONNECTED, such as an initial state, is not passed on.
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
            switch (event.getCode()) {
                case 1: forward(attachment, 19, "1"); break;    // find phone
                case 2: forward(attachment, 19, "0"); break;    // stop finding it
                case 21: forward(attachment, 16, "1"); break;   // camera: take a photo
                case 22: forward(attachment, 16, "4"); break;   // camera woken
                case 23: forward(attachment, 16, "3"); break;   // camera left
                case 31: forward(attachment, 20, ""); break;    // media: play / pause
                case 32: forward(attachment, 21, ""); break;    // next
                case 33: forward(attachment, 22, ""); break;    // previous
                case 34: forward(attachment, 23, ""); break;    // volume up
                case 35: forward(attachment, 24, ""); break;    // volume down
                default: break;
            }
        }, error -> { }));
    }

    /**
     * This affects only a session that is already attached. Called before attach it stores
     * nothing, and a new Attachment starts enabled.
     */
    public static synchronized void setEnabled(DeviceSession session, boolean enabled) {
        Attachment a = ATTACHED.get(session);
        if (a != null) a.enabled = enabled;
    }

    private static void forward(Attachment attachment, int type, String value) {
        // Disposing here stops every stream of a session that has been collected.
        if (attachment.session.get() == null) {
            attachment.disposables.dispose();
            return;
        }
        DataCallback callback = CallNotifier.getInstance().getHandler();
        // When forwarding is disabled or no handler is set, the event is dropped, not queued.
        if (attachment.enabled && callback != null) callback.onEvent(type, value);
    }
}
