/*
 * Keeps the link's process-wide call and connection state in one lazily built singleton: the
 * listener, the last caller's number and name, and whether automatic reconnects are allowed. The
 * connector is looked up through BleManager on every call, so no reference is held across
 * reconnects. disconnect turns reconnects off, cancels any running history sync and closes the
 * connector, and resetCallState turns reconnects back on. syncHistory streams records through
 * SyncDataForwarder to the listener.
 */
package call;

import android.util.Log;

import app.ble2.BleManager;
import app.connector.DeviceConnector;
import app.connector.FcClient;
import bluetooth.callback.DataCallback;
import fc.ops.ConnectionState2;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Relay of the mode-4 (FitCloud / wristband2) link: holds the app listener that band messages go
 * to, the caller shown for an incoming call, and drives history sync and disconnects through the
 * app connector.
 */
public class CallNotifier {
    private static final String TAG = "CallNotifier";

    /**
     * Created on the first call to getInstance and kept for the life of the process.
     */
    private static CallNotifier instance;

    private DataCallback listener;
    private String incomingNumber;
    private String callerName;
    private boolean autoReconnect = true;
    private Disposable syncDisposable;

    public static synchronized CallNotifier getInstance() {
        if (instance == null) {
            instance = new CallNotifier();
        }
        return instance;
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    /** The listener band messages are handed to; null until BleManager sets one. */
    public DataCallback getHandler() {
        return listener;
    }

    /**
     * Returns the same listener as getHandler.
     */
    public DataCallback getSender() {
        return listener;
    }

    public void setIncomingNumber(String incomingNumber) {
        this.incomingNumber = incomingNumber;
    }

    public String getIncomingNumber() {
        return incomingNumber;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getCallerName() {
        return callerName;
    }

    /** Called on a user-selected connect: clears the last caller and allows reconnecting again. */
    public void resetCallState() {
        autoReconnect = true;
        incomingNumber = null;
        callerName = null;
    }

    /** A user-requested disconnect turns reconnecting off until the next connect. */
    public boolean shouldAutoReconnect() {
        return autoReconnect;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    /**
     * Returns null while BleManager has no client, and every caller then does nothing or reports
     * false.
     */
    private DeviceConnector connector() {
        FcClient client = BleManager.getInstance().getRxClient();
        return client == null ? null : client.getConnector();
    }

    public boolean isConnecting() {
        DeviceConnector connector = connector();
        if (connector == null) {
            return false;
        }
        ConnectionState2 state = connector.getConnectionState();
        // Counts the pre-connect stages as connecting too. Any other state gives false.
        return state == ConnectionState2.CONNECTING || state == ConnectionState2.PRE_CONNECTING
                || state == ConnectionState2.PRE_CONNECTED;
    }

    public void disconnect() {
        // The flag stays off even when there is no connector, until resetCallState or
        // setAutoReconnect(true).
        autoReconnect = false;
        if (syncDisposable != null) {
            syncDisposable.dispose();
            syncDisposable = null;
        }
        DeviceConnector connector = connector();
        if (connector != null) {
            connector.close();
        }
    }

    /**
     * Pulls the stored history from the band. When it ends the listener gets type 1
     * ("Sync Data over"), or type 2 with the error text.
     */
    public synchronized void syncHistory() {
        DeviceConnector connector = connector();
        // A sync that is still running blocks a second one, while a finished or disposed one is
        // replaced.
        if (connector == null || (syncDisposable != null && !syncDisposable.isDisposed())) {
            return;
        }
        // The listener field is read when each item or the end arrives, not when the sync starts.
        // A listener set later therefore still gets the results, and with none set the data is
        // dropped.
        syncDisposable = connector.getAuthProvider().syncData().subscribe(
                data -> SyncDataForwarder.forward(data, listener),
                error -> {
                    Log.w(TAG, "sync failed: " + error);
                    if (listener != null) {
                        listener.send(2, String.valueOf(error));
                    }
                },
                () -> {
                    if (listener != null) {
                        listener.send(1, "Sync Data over");
                    }
                });
    }
}
