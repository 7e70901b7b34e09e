/*
 * Manages one Bluetooth LE link to a device and runs a first-in, first-out queue of request
 * packets over it. The link goes through BluetoothGatt, or through a bandsim.BandLink when
 * bandsim.BandLinks has an entry for the device address. connect() leads to service discovery, the
 * lookup of a write/notify characteristic pair and the enabling of notifications. The queue starts
 * once the descriptor write and the RSSI read have both reported back. Each request's bytes are
 * split into MTU-sized chunks, written one per write acknowledgement, and reply packets parsed
 * from notifications complete the current request, re-arm its timeout or let it time out and
 * retry. Connection and discovery events, timeouts and listener deliveries are posted to a
 * main-looper handler, and methods that touch the shared fields synchronize on the instance.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.valbelia.bluetooth.bean.BleUuids;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.HexUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * Acts as its own BluetoothGattCallback, so every gatt created by connect() reports here;
 * callbacks compare their gatt argument with the gatt field to tell the current link from an
 * earlier one.
 */
public class GattConnection extends BluetoothGattCallback {
    private static final String TAG = "b";

    /**
     * Connection phase held in state; on the GATT path CONNECTED is set only in
     * handleServicesDiscovered, after a usable service is found or the device is in DFU mode, not
     * on the stack's link-up event.
     */
    public enum ConnectionState2 {
        CONNECTING, CONNECTED, DISCONNECTING, DISCONNECTED
    }

    /**
     * Bits of pendingFlags for the setup steps started in handleServicesDiscovered; while any bit
     * is set, pumpQueue starts no request. Example: with both bits set the value is 3, the
     * descriptor write callback clears bit 1 leaving 2, and the RSSI callback clears bit 2 leaving
     * 0, so the queue can start.
     */
    private static final int FLAG_DESCRIPTOR_WRITE = 1;
    private static final int FLAG_RSSI_READ = 1 << 1;
    private int pendingFlags;

    /**
     * Bounds for the clamping in setMtuSize and requestMtu; sendBytes subtracts 3 from the MTU to
     * get the chunk size, so 23 gives 20-byte chunks and 512 gives 509-byte chunks.
     */
    public final static int DEFAULT_MTU = 23;
    public final static int MIN_MTU = 23;
    public final static int MAX_MTU = 512;

    /**
     * Status codes the stack reports in GATT callbacks; they are keys in GATT_STATUS_NAMES, so log
     * lines and error messages show a name next to the number.
     */
    private static final int WRITE_NOT_PERMITTED_STATUS = 0x03;
    private static final int INVALID_PDU_STATUS = 0x04;
    private static final int INSUFFICIENT_AUTHENTICATION_STATUS = 0x05;
    private static final int ALT_INSUFFICIENT_AUTH_STATUS = 0x05;
    private static final int INVALID_OFFSET_STATUS = 0x07;
    private static final int INSUFFICIENT_AUTHORIZATION_STATUS = 0x08;
    private static final int PREPARE_QUEUE_FULL_STATUS = 0x09;
    private static final int NOT_FOUND_STATUS = 0x0a;
    private static final int NOT_LONG_STATUS = 0x0b;
    private static final int INSUFFICIENT_KEY_SIZE_STATUS = 0x0c;
    private static final int INVALID_ATTRIBUTE_LENGTH_STATUS = 0x0d;
    private static final int UNLIKELY_ERROR_STATUS = 0x0e;
    private static final int INSUFFICIENT_ENCRYPTION_STATUS = 0x0f;
    private static final int UNSUPPORTED_GROUP_TYPE_STATUS = 0x10;
    private static final int INSUFFICIENT_RESOURCES_STATUS = 0x11;
    private static final int CONN_TERMINATED_BY_PEER_STATUS = 0x13;
    private static final int CONN_TERMINATED_LOCAL_STATUS = 0x16;
    private static final int CONN_LMP_TIMEOUT_STATUS = 0x22;
    private static final int UNACCEPTABLE_CONN_INTERVAL_STATUS = 0x3B;
    private static final int CONN_ESTABLISH_FAILED_STATUS = 0x3E;
    private static final int NO_RESOURCES_STATUS = 0x80;
    private static final int INTERNAL_ERROR_STATUS = 0x81;
    private static final int WRONG_STATE_STATUS = 0x82;
    private static final int DB_FULL_STATUS = 0x83;
    private static final int BUSY_STATUS = 0x84;
    public static final int GATT_ERROR_STATUS = 0x85;//error 133
    private static final int CMD_STARTED_STATUS = 0x86;
    private static final int ILLEGAL_PARAMETER_STATUS = 0x87;
    private static final int PENDING_STATUS = 0x88;
    private static final int AUTH_FAIL_STATUS = 0x89;
    private static final int MORE_STATUS = 0x8a;
    private static final int INVALID_CFG_STATUS = 0x8b;
    private static final int SERVICE_STARTED_STATUS = 0x8c;
    private static final int ENCRYPTED_NO_MITM_STATUS = 0x8d;
    private static final int NOT_ENCRYPTED_STATUS = 0x8e;
    private static final int CONNECTION_CONGESTED_STATUS = 0x8f;
    private static final int CCC_CFG_ERR_253 = 0xFD;
    private static final int CCC_CFG_ERR_254 = 0xFE;
    private static final int CCC_CFG_ERR_255 = 0xFF;
    private static final int CONN_CANCEL_STATUS = 0x0100;
    private static final int FAILURE_STATUS = 0x0101;

    /**
     * Lookup table behind getGattStatusName; SparseArray.get returns null for a code that is not
     * in it.
     */
    private static final SparseArray<String> GATT_STATUS_NAMES = new SparseArray<>();

    static {
        GATT_STATUS_NAMES.put(BluetoothGatt.GATT_SUCCESS, "GATT_SUCCESS");

        GATT_STATUS_NAMES.put(0x01, "GATT_INVALID_HANDLE");
        GATT_STATUS_NAMES.put(WRITE_NOT_PERMITTED_STATUS, "GATT_WRITE_NOT_PERMIT");
        GATT_STATUS_NAMES.put(0x02, "GATT_READ_NOT_PERMITTED");
        GATT_STATUS_NAMES.put(0x03, "GATT_WRITE_NOT_PERMITTED");
        GATT_STATUS_NAMES.put(0x04, "GATT_INVALID_PDU");

        GATT_STATUS_NAMES.put(INSUFFICIENT_AUTHENTICATION_STATUS, "GATT_INSUFFICIENT_AUTHENTICATION");
        GATT_STATUS_NAMES.put(0x06, "GATT_REQUEST_NOT_SUPPORTED");
        GATT_STATUS_NAMES.put(INVALID_OFFSET_STATUS, "GATT_INVALID_OFFSET");
        GATT_STATUS_NAMES.put(INSUFFICIENT_AUTHORIZATION_STATUS, "GATT_INSUF_AUTHORIZATION");
        GATT_STATUS_NAMES.put(PREPARE_QUEUE_FULL_STATUS, "GATT_PREPARE_Q_FULL");
        GATT_STATUS_NAMES.put(NOT_FOUND_STATUS, "GATT_NOT_FOUND");
        GATT_STATUS_NAMES.put(NOT_LONG_STATUS, "GATT_NOT_LONG");
        GATT_STATUS_NAMES.put(INSUFFICIENT_KEY_SIZE_STATUS, "GATT_INSUF_KEY_SIZE");
        GATT_STATUS_NAMES.put(INVALID_ATTRIBUTE_LENGTH_STATUS, "GATT_INVALID_ATTRIBUTE_LENGTH");
        GATT_STATUS_NAMES.put(UNLIKELY_ERROR_STATUS, "GATT_ERR_UNLIKELY");
        GATT_STATUS_NAMES.put(INSUFFICIENT_ENCRYPTION_STATUS, "GATT_INSUF_ENCRYPTION");
        GATT_STATUS_NAMES.put(INSUFFICIENT_ENCRYPTION_STATUS, "GATT_INSUFFICIENT_ENCRYPTION");
        GATT_STATUS_NAMES.put(UNSUPPORTED_GROUP_TYPE_STATUS, "GATT_UNSUPPORT_GRP_TYPE");
        GATT_STATUS_NAMES.put(INSUFFICIENT_RESOURCES_STATUS, "GATT_INSUF_RESOURCE");

        GATT_STATUS_NAMES.put(CONN_TERMINATED_BY_PEER_STATUS, "GATT_CONN_TERMINATE_PEER_USER");
        GATT_STATUS_NAMES.put(CONN_TERMINATED_LOCAL_STATUS, "GATT_CONN_TERMINATE_LOCAL_HOST");
        GATT_STATUS_NAMES.put(CONN_LMP_TIMEOUT_STATUS, "GATT_CONN_LMP_TIMEOUT");

        GATT_STATUS_NAMES.put(UNACCEPTABLE_CONN_INTERVAL_STATUS, "GATT_HCI_ERR_UNACCEPT_CONN_INTERVAL");
        GATT_STATUS_NAMES.put(CONN_ESTABLISH_FAILED_STATUS, "GATT_CONN_FAIL_ESTABLISH");

        GATT_STATUS_NAMES.put(NO_RESOURCES_STATUS, "GATT_NO_RESOURCES");
        GATT_STATUS_NAMES.put(INTERNAL_ERROR_STATUS, "GATT_INTERNAL_ERROR");
        GATT_STATUS_NAMES.put(WRONG_STATE_STATUS, "GATT_WRONG_STATE");
        GATT_STATUS_NAMES.put(DB_FULL_STATUS, "GATT_DB_FULL");
        GATT_STATUS_NAMES.put(BUSY_STATUS, "GATT_BUSY");
        GATT_STATUS_NAMES.put(GATT_ERROR_STATUS, "GATT_ERROR");
        GATT_STATUS_NAMES.put(CMD_STARTED_STATUS, "GATT_CMD_STARTED");
        GATT_STATUS_NAMES.put(ILLEGAL_PARAMETER_STATUS, "GATT_ILLEGAL_PARAMETER");
        GATT_STATUS_NAMES.put(PENDING_STATUS, "GATT_PENDING");
        GATT_STATUS_NAMES.put(AUTH_FAIL_STATUS, "GATT_AUTH_FAIL");
        GATT_STATUS_NAMES.put(MORE_STATUS, "GATT_MORE");
        GATT_STATUS_NAMES.put(INVALID_CFG_STATUS, "GATT_INVALID_CFG");
        GATT_STATUS_NAMES.put(SERVICE_STARTED_STATUS, "GATT_SERVICE_STARTED");
        GATT_STATUS_NAMES.put(ENCRYPTED_NO_MITM_STATUS, "GATT_ENCRYPED_NO_MITM");
        GATT_STATUS_NAMES.put(NOT_ENCRYPTED_STATUS, "GATT_NOT_ENCRYPTED");
        GATT_STATUS_NAMES.put(CONNECTION_CONGESTED_STATUS, "GATT_CONNECTION_CONGESTED");
        GATT_STATUS_NAMES.put(CCC_CFG_ERR_253, "GATT_CCC_CFG_ERR");
        GATT_STATUS_NAMES.put(CCC_CFG_ERR_254, "GATT_CCC_CFG_ERR");
        GATT_STATUS_NAMES.put(CCC_CFG_ERR_255, "GATT_CCC_CFG_ERR");
        GATT_STATUS_NAMES.put(CONN_CANCEL_STATUS, "GATT_CONN_CANCEL");
        GATT_STATUS_NAMES.put(FAILURE_STATUS, "GATT_FAILURE");
    }

    /**
     * Names for the BluetoothProfile connection states, read through getConnectionStateName to
     * label newState in the onConnectionStateChange log line.
     */
    private static final SparseArray<String> CONNECTION_STATE_NAMES = new SparseArray<>();

    static {
        CONNECTION_STATE_NAMES.put(BluetoothProfile.STATE_DISCONNECTED, "STATE_DISCONNECTED");
        CONNECTION_STATE_NAMES.put(BluetoothProfile.STATE_CONNECTING, "STATE_CONNECTING");
        CONNECTION_STATE_NAMES.put(BluetoothProfile.STATE_CONNECTED, "STATE_CONNECTED");
        CONNECTION_STATE_NAMES.put(BluetoothProfile.STATE_DISCONNECTING, "STATE_DISCONNECTING");
    }

    /**
     * Supplies the BluetoothDevice to connect, the address for the bandsim lookup and the DFU-mode
     * flag checked after discovery.
     */
    private final BluetoothLeDevice device;
    /**
     * Current link. connect() replaces it, and the disconnect paths set it to null; a callback
     * whose gatt differs from this field is treated as stale.
     */
    private BluetoothGatt gatt;
    /**
     * Receives state changes synchronously from notifyState, and packets and raw data through
     * posted runnables; each call site checks for null.
     */
    private ConnectionListener listener;

    private ConnectionState2 state = ConnectionState2.DISCONNECTED;

    /**
     * Discovered service and write/notify pair. They are cleared on connect and on disconnect, and
     * a null service at link-up makes startServiceDiscovery reset mtuSize.
     */
    private BluetoothGattService service;
    private BluetoothGattCharacteristic writeCharacteristic;

    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Size used to split writes. It is set by setMtuSize and onMtuChanged, and reset to
     * DEFAULT_MTU at link-up after a fresh connect().
     */
    private int mtuSize = DEFAULT_MTU;
    /**
     * Requests waiting their turn, in arrival order; the request being sent is held in
     * currentRequest and is no longer in this queue.
     */
    private final Queue<ConnectionRequest> requestQueue = new LinkedList<>();
    /**
     * Chunks of the current request's bytes. The head is the chunk written and awaiting its write
     * callback, and it is removed only when a success callback carries an equal value.
     */
    private final Queue<byte[]> packetQueue = new LinkedList<>();
    /**
     * Buffers notification bytes across calls and yields whole packets or raw byte arrays; GATT
     * and bandsim input both feed this one parser.
     */
    private final com.valbelia.bluetooth.pkt.FunDo.Packet.StreamParser packetParser =
            new com.valbelia.bluetooth.pkt.FunDo.Packet.StreamParser();
    /**
     * Main-looper handler through which posted work, delayed timeouts and posted listener
     * deliveries run.
     */
    private CallbackHandler handler = new CallbackHandler(this);
    Context context;
    public int priority;
    /**
     * Request whose chunks or reply are in progress; while it is non-null, pumpQueue starts
     * nothing new.
     */
    private ConnectionRequest currentRequest;

    /**
     * The single connect, service-discovery or disconnect timeout in force. Each on...Timeout
     * method acts only if its object is still the one held here, so replacing or nulling this
     * field disarms an older timeout even if its message still runs.
     */
    private Runnable pendingTimeout;

    /**
     * Callbacks for the owner of the connection; the int passed to the four state methods is the
     * status given to notifyState, which is 0 when the notice is raised locally.
     */
    public interface ConnectionListener {
        void onConnecting(GattConnection connection, int connectionState);
        void onConnected(GattConnection connection, int connectionState);
        void onDisconnecting(GattConnection connection, int connectionState);
        void onDisconnected(GattConnection connection, int connectionState);
        void onPacket(GattConnection connection, Packet packet);
        void onData(GattConnection connection, byte[] data);
    }
    public BluetoothDevice getDevice(){
        return device.getDevice();
    }
    /**
     * Returns this so the call can be chained.
     */
    public synchronized GattConnection setListener(ConnectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Set the MTU size, clamped to [MIN_MTU, MAX_MTU].
     *
     * @param mtu MTU size
     */
    public synchronized void setMtuSize(int mtu) {
        // Example: 600 becomes 512 and 10 becomes 23. Only the field changes, with nothing sent to
        // the peer, and the next sendBytes uses the new size.
        if (mtu > MAX_MTU) {
            mtu = MAX_MTU;
        } else if (mtu < MIN_MTU) {
            mtu = MIN_MTU;
        }
        mtuSize = mtu;
    }

    public synchronized void connect() {
        Log.i(TAG, "connect " + device.getDevice());

        // A second connect while connecting or connected opens no new gatt; the listener just
        // hears the current state again.
        if (state == ConnectionState2.CONNECTING) {
            Log.i(TAG, "connect " + device.getDevice() + ": already in connecting");
            notifyState(state, 0);
            return;
        } else if (state == ConnectionState2.CONNECTED) {
            Log.i(TAG, "connect " + device.getDevice() + ": already connected");
            notifyState(state, 0);
            return;
        }

        Log.i(TAG, "connect " + device.getDevice() + ": connecting");


        // Forgets handles from any previous link, so handleServicesDiscovered searches afresh and
        // startServiceDiscovery resets the MTU.
        service = null;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        state = ConnectionState2.CONNECTING;

        // When bandsim.BandLinks has an entry for this address, the link goes through it; no gatt
        // is created and no connect timeout is armed.
        bandsim.BandLinks.Band band = bandsim.BandLinks.find(device.getDevice().getAddress());
        if (band != null) {
            connectBand(band);
            return;
        }
        // autoConnect is false, so the stack makes a direct attempt, and this object receives the
        // callbacks for the new gatt.
        gatt = device.getDevice().connectGatt(context, false, this);

        // If no link-up arrives within 20 s, onConnectTimeout disconnects this gatt;
        // startServiceDiscovery cancels the timeout at link-up.
        pendingTimeout = new ConnectTimeout(this, gatt);
        postDelayed(pendingTimeout, 20000L);

        notifyState(state, 0);
    }

    public synchronized void disconnect() {
        Log.i(TAG, "disconnect " + device.getDevice());
        // A bandsim link is closed and reported DISCONNECTED at once. bandLink is cleared first,
        // so that link's later onStateChanged fails the identity check and changes nothing.
        if (bandLink != null) {
            bandsim.BandLink link = bandLink;
            bandLink = null;
            link.disconnect();
            state = ConnectionState2.DISCONNECTED;
            notifyState(state, 0);
            return;
        }

        if (gatt != null) {
            Log.i(TAG, "disconnect " + device.getDevice() + ": disconnecting");
            // disconnectGatt also arms a 1.5 s fallback, so handleDisconnected runs even if the
            // stack never reports the disconnect.
            disconnectGatt(gatt);
        } else {
            Log.i(TAG, "disconnect " + device.getDevice() + ": already disconnected");
            // With no gatt only the notice is sent, and the state field is not changed here.
            notifyState(ConnectionState2.DISCONNECTED, 0);
        }
    }

    /** A stand-in band (bandsim) in place of the GATT link: its notifications go through onNotificationData. */
    private bandsim.BandLink bandLink;

    /**
     * Opens a bandsim link and routes its callbacks into the same paths the GATT callbacks use.
     * Received bytes are posted to the handler and fed to onNotificationData. State changes are
     * posted and applied under the lock. The closing notifyState reports the CONNECTING state set
     * by connect().
     */
    private void connectBand(bandsim.BandLinks.Band band) {
        final bandsim.BandLink link = band.open();
        bandLink = link;
        link.connect(new bandsim.BandLink.Listener() {
            @Override
            public void onReceive(byte[] data) {
                post(() -> onNotificationData(null, null, data));
            }

            @Override
            public void onStateChanged(boolean connected) {
                post(() -> {
                    synchronized (GattConnection.this) {
                        // Callbacks from a link that is no longer held in bandLink, because it was
                        // replaced or closed by disconnect(), are dropped.
                        if (bandLink != link) {
                            return;
                        }
                        // On link loss bandLink is cleared, so writeValue and disconnect() stop
                        // using it.
                        if (!connected) {
                            bandLink = null;
                        }
                        state = connected ? ConnectionState2.CONNECTED : ConnectionState2.DISCONNECTED;
                        notifyState(state, 0);
                    }
                });
            }
        });
        notifyState(state, 0);
    }

    public synchronized int getMtuSize() {
        return mtuSize;
    }

    public BluetoothLeDevice getBleDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }
    public String getAddress2() {
        return device.getNameOrEmpty();
    }

    /**
     * Opens no link; state starts as DISCONNECTED until connect() is called.
     */
    public GattConnection(Context context, BluetoothLeDevice device, ConnectionListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
    }

    /**
     * Codes that are not in the table give null, which log lines then print after the number.
     */
    public static String getGattStatusName(int status) {
        return GATT_STATUS_NAMES.get(status);
    }

    public static String getConnectionStateName(int state) {
        return CONNECTION_STATE_NAMES.get(state);
    }

    /**
     * Handles packets that did not match the current request. It logs type, command and sequence
     * for FunDo packets and posts delivery to onPacket; listener is read when the runnable runs,
     * so a listener set in between receives the packet.
     */
    private synchronized void dispatchParsedPacket(final Packet packet) {
        if (packet instanceof com.valbelia.bluetooth.pkt.FunDo.Packet) {
            final com.valbelia.bluetooth.pkt.FunDo.Packet p = (com.valbelia.bluetooth.pkt.FunDo.Packet) packet;
            Log.v(TAG, String.format("data: 0x%02X 0x%02X 0x%04X", p.getType(), p.getCommand(), p.getSequence()));
        } else {
            Log.v(TAG, "data: xxx x");
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPacket(GattConnection.this, packet);
                }
            }
        });
    }

    /**
     * Posts raw byte arrays yielded by the parser to onData on the main looper, passing the array
     * reference as given.
     */
    private synchronized void dispatchData(final byte[] data) {
        Log.v(TAG, "data: xxx");

        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onData(GattConnection.this, data);
                }
            }
        });
    }

    /**
     * Per-request timeout run by the handler; it fails the request with a TimeoutException, and
     * failRequest then retries or ends it. The same object is re-armed many times, and the handler
     * cancels it by object identity.
     */
    public class TimeoutTask implements Runnable {

        public ConnectionRequest request;

        public TimeoutTask(ConnectionRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            failRequest(request, new TimeoutException("timeout"));
        }
    }

    /**
     * Accepts null, so callers can pass pendingTimeout whether or not a timeout is armed.
     */
    private void cancelCallback(Runnable r) {
        if (r == null) {
            return;
        }
        handler.cancel(r);
    }

    /**
     * Public entry for sending. It gives the request a fresh timeout task and retry count, appends
     * it, and starts it at once if nothing is in flight and no setup flag is set; requests run one
     * at a time in the order given.
     */
    public synchronized void dispatchPacket(ConnectionRequest request) {
        request.setTimeoutTask(new TimeoutTask(request));
        request.resetRetries();

        requestQueue.offer(request);
        pumpQueue();
    }

    /**
     * Runs after each enqueue and after each setup flag clears, and starts a request only when
     * both conditions allow it.
     */
    private synchronized void pumpQueue() {
        if (pendingFlags != 0) {
            return;
        }

        if (currentRequest == null) {
            startNextRequest();
        }
    }

    /**
     * Ends an attempt after a write error, a timeout or a failed send. For the current request the
     * chunk queue is emptied; while nextRetry() stays within getMaxRetries(), the same request is
     * sent again with no error reported. Otherwise the next request starts and the error is
     * posted.
     */
    private synchronized void failRequest(final ConnectionRequest request, final Throwable error) {
        // END is final: a second failure or a late timeout for the same request does nothing.
        if (request.state == ConnectionRequest.State.END) {
            return;
        }
        request.state = ConnectionRequest.State.END;
        cancelRequestTimeout(request);

        Packet p = request.getPacket();
        if (p instanceof com.valbelia.bluetooth.pkt.FunDo.Packet) {
            final com.valbelia.bluetooth.pkt.FunDo.Packet fp = (com.valbelia.bluetooth.pkt.FunDo.Packet) p;

            Log.d(TAG, String.format("failure: 0x%02X 0x%02X 0x%04X: " + error.getMessage(),
                    fp.getType(), fp.getCommand(), fp.getSequence()));
        } else {
            Log.d(TAG, "failure: : " + error.getMessage());
        }

        if (request == currentRequest) {
            // Unsent chunks of the failed attempt are dropped, so the retry or the next request
            // starts from an empty chunk queue.
            packetQueue.clear();
            if (request.nextRetry() <= request.getMaxRetries()) {
                // startCurrentRequest sets the state back to INIT, so the END set above does not
                // block the retry.
                startCurrentRequest();
                return;
            } else {
                startNextRequest();
            }
        }

        // Reached for a request that is not current, or once retries are used up; the request's
        // error handler runs later on the main looper.
        post(new Runnable() {
            @Override
            public void run() {
                request.notifyError(GattConnection.this, error);
            }
        });
    }


    /**
     * Marks the request END and stops its timeout. A current request is replaced by the next one
     * before success is posted, so the next request's first write is already issued when
     * notifySuccess runs.
     */
    private synchronized void finishRequest(final ConnectionRequest request) {
        if (request.state == ConnectionRequest.State.END) {
            return;
        }
        request.state = ConnectionRequest.State.END;
        cancelRequestTimeout(request);


        Packet p = request.getPacket();
        if (p instanceof com.valbelia.bluetooth.pkt.FunDo.Packet) {
            final com.valbelia.bluetooth.pkt.FunDo.Packet fp = (com.valbelia.bluetooth.pkt.FunDo.Packet) p;

            Log.d(TAG, String.format("done: 0x%02X 0x%02X 0x%04X: " + request.getPackets().size(),
                    fp.getType(), fp.getCommand(), fp.getSequence()));
        } else {
            Log.d(TAG, "done: : " + request.getPackets().size());
        }

        if (request == currentRequest) {
            startNextRequest();
        }

        post(new Runnable() {
            @Override
            public void run() {
                request.notifySuccess(GattConnection.this);
            }
        });
    }

    /**
     * The request is in INIT here, so the armed timeout uses connectTimeout until all chunks are
     * written.
     */
    private synchronized void prepareRequest(ConnectionRequest request) {
        armRequestTimeout(request);
    }

    /**
     * Called after the last chunk's write succeeds. SENT makes the re-armed timeout use
     * replyTimeout, and notifyCompleted is posted; a request that has already ended is left
     * untouched.
     */
    private synchronized void startRequest(final ConnectionRequest request) {
        if (request.state == ConnectionRequest.State.END) {
            return;
        }

        request.state = ConnectionRequest.State.SENT;
        armRequestTimeout(request);

        post(new Runnable() {
            @Override
            public void run() {
                request.notifyCompleted(GattConnection.this);
            }
        });
    }

    /**
     * Restarts the request's timeout from now; only the current request gets a new timer, and any
     * other request just loses its timer. Each chunk acknowledgement and each matching reply calls
     * this, so the timeout measures inactivity, not total time.
     */
    private synchronized void armRequestTimeout(ConnectionRequest request) {
        handler.cancel(request.getTimeoutTask());
        if (request == currentRequest) {
            handler.enqueueDelayed(request.getTimeoutTask(),
                    request.state == ConnectionRequest.State.INIT ?
                            request.connectTimeout :
                            request.replyTimeout);
        }
    }

    private synchronized void cancelRequestTimeout(ConnectionRequest request) {
        handler.cancel(request.getTimeoutTask());
    }


    /**
     * An empty queue leaves currentRequest null, which lets the next dispatchPacket start at once.
     */
    private synchronized void startNextRequest() {
        currentRequest = requestQueue.poll();
        if (currentRequest == null) {
            return;
        }

        startCurrentRequest();
    }

    /**
     * Any exception from getBytes or from the first write, including the one thrown when the link
     * is not connected, goes to failRequest, which may retry at once.
     */
    private synchronized void startCurrentRequest() {
        try {
            currentRequest.state = ConnectionRequest.State.INIT;
            prepareRequest(currentRequest);
            sendBytes(currentRequest.getBytes());
        } catch (Throwable error) {
            failRequest(currentRequest, error);
        }
    }

    /**
     * Splits data into chunks of mtuSize - 3 bytes, queues them and writes only the head; later
     * chunks are written one at a time from onCharacteristicWriteResult. Example with mtuSize 23:
     * 45 bytes give chunks of 20, 20 and 5 bytes at offsets 0, 20 and 40, and data that fits in
     * one chunk is queued as the same array.
     */
    private synchronized void sendBytes(byte[] data) throws Throwable {
        if (data == null || data.length == 0) {
            throw new Exception("invalid send data");
        }

        // Split the payload into chunks that fit the current MTU
        int offset = 0;
        // The 3 bytes held back per MTU are the ATT write header, an opcode and an attribute
        // handle.
        int count = mtuSize - 3;
        if (data.length > count) {
            int index = 0;
            while (offset < data.length) {
                int len = Math.min(count, data.length - offset);
                byte[] buf = new byte[len];
                System.arraycopy(data, offset, buf, 0, len);
                packetQueue.offer(buf);
                offset = ++index * count;
            }
        } else {
            packetQueue.offer(data);
        }

        byte[] buf = packetQueue.peek();
        if (buf != null) {
            writeValue(buf);
        }
    }

    /**
     * Requires CONNECTED and throws an IOException when the link is not connected or when the
     * stack refuses the write, so the caller fails the request.
     */
    private synchronized void writeValue(byte[] buf) throws Throwable {
        if (state != ConnectionState2.CONNECTED) {
            Log.w(TAG, "write " + device.getDevice() + ": not connected yet");
            throw new IOException("not connected yet");
        }

        // On the bandsim path the write counts as acknowledged: a success result carrying the same
        // array is posted, it matches the queue head in onCharacteristicWriteResult, and the chunk
        // sequence advances as it would after a GATT acknowledgement.
        if (bandLink != null) {
            bandLink.write(buf);
            post(() -> onCharacteristicWriteResult(null, null, BluetoothGatt.GATT_SUCCESS, buf));
            return;
        }
        // The value is stored on the characteristic object, and onCharacteristicWrite later reads
        // it back to match the head of packetQueue.
        writeCharacteristic.setValue(buf);
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            Log.d(TAG, "BluetoothGatt.writeCharacteristic(BluetoothGattCharacteristic) return false");
            throw new IOException("writeCharacteristic failure");
        }
    }

    /**
     * Byte arrays from the parser go to onData. Packets that match the current request are added
     * to it, which finishes the request when complete and otherwise re-arms its timeout. All other
     * packets go to onPacket.
     */
    private synchronized void onNotificationData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        while (true) {
            Object res = packetParser.feed(value);
            if (res == null) {
                break;
            }
            if (res instanceof byte[]) {
                dispatchData((byte[]) res);
            } else if (res instanceof com.valbelia.bluetooth.pkt.FunDo.Packet) {
                com.valbelia.bluetooth.pkt.FunDo.Packet packet = (com.valbelia.bluetooth.pkt.FunDo.Packet) res;
                if (currentRequest != null && currentRequest.matches(packet)) {
                    currentRequest.addPacket(packet);
                    if (currentRequest.isComplete()) {
                        finishRequest(currentRequest);
                    } else {
                        armRequestTimeout(currentRequest);
                    }
                } else {
                    dispatchParsedPacket(packet);
                }
            }

            // After the first pass, null is fed so the same bytes are not appended again, and each
            // further call only returns results still held in the parser's buffer.
            value = null;
        }

        // A partially received reply still counts as activity for the current request
        if (currentRequest != null) {
            com.valbelia.bluetooth.pkt.FunDo.Packet packet = packetParser.getPending();
            if (packet != null && currentRequest.matches(packet)) {
                armRequestTimeout(currentRequest);
            }
        }
    }

    /**
     * Main-looper handler that carries each posted Runnable as message what 0 with the Runnable as
     * obj. The owner is held weakly, and once it has been collected, pending messages are dropped
     * without being run.
     */
    public static class CallbackHandler extends Handler {
        public WeakReference ownerRef;

        public CallbackHandler(GattConnection owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<GattConnection>(owner);
        }

        public void enqueueDelayed(Runnable callback, long delayMillis) {
            sendMessageDelayed(obtainMessage(0, callback), delayMillis);
        }

        /**
         * Removes every queued message whose obj is this same Runnable object; this is how
         * timeouts are disarmed before being re-posted.
         */
        public void cancel(Runnable callback) {
            removeMessages(0, callback);
        }

        public void enqueue(Runnable callback) {
            obtainMessage(0, callback).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            if ((GattConnection) ownerRef.get() == null) {
                return;
            } else {
                switch (msg.what) {
                    case 0:
                        ((Runnable) msg.obj).run();
                    default:
                }
            }
        }
    }

    private synchronized void onCharacteristicReadResult(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, byte[] value) {
    }

    /**
     * Advances the chunk pipeline, and a result counts only if its value equals the queue head. On
     * success the head is removed, the timeout restarts and the next chunk is written. After the
     * last chunk the request moves to SENT, and a request that is not reliable finishes at once
     * without awaiting a reply.
     */
    private synchronized void onCharacteristicWriteResult(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status, byte[] value) {
        byte[] data = packetQueue.peek();
        if (data != null && Arrays.equals(value, data)) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                packetQueue.poll();
                if (currentRequest != null) {
                    armRequestTimeout(currentRequest);
                }
                data = packetQueue.peek();
                if (data != null) {
                    try {
                        writeValue(data);
                    } catch (Throwable error) {
                        if (currentRequest != null) {
                            failRequest(currentRequest, error);
                        }
                    }
                } else if (currentRequest != null) {
                    startRequest(currentRequest);
                    if (!currentRequest.isReliable()) {
                        finishRequest(currentRequest);
                    }
                }
            } else if (currentRequest != null) {
                // The message carries the number and its table name, for example
                // status[133]GATT_ERROR.
                failRequest(currentRequest, new IOException("onCharacteristicWrite status[" +
                        status + "]" + getGattStatusName(status)));
            }
        }
    }

    private synchronized void onDescriptorReadResult(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
    }

    /**
     * Only a write to the client configuration descriptor clears FLAG_DESCRIPTOR_WRITE, whatever
     * its status, and then tries to start the queue; other descriptor writes change nothing.
     */
    private synchronized void onDescriptorWriteResult(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status, byte[] value) {
        if (descriptor.getUuid().equals(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID)) {
            pendingFlags &= ~FLAG_DESCRIPTOR_WRITE;
            pumpQueue();
        }
    }

    /**
     * When refresh is true, refreshGatt is called before close() releases the gatt; a null gatt is
     * ignored.
     */
    private void closeGatt(BluetoothGatt gatt, boolean refresh) {
        if (gatt == null) {
            return;
        }
        if (refresh) {
            refreshGatt(gatt);
        }
        gatt.close();
    }

    /**
     * For the current gatt, any pending connect or discovery timeout is replaced by a 1.5 s
     * DisconnectTimeout; an older gatt is only disconnected.
     */
    private synchronized void disconnectGatt(BluetoothGatt gatt) {
        if (gatt == this.gatt) {
            cancelCallback(pendingTimeout);
            pendingTimeout = new DisconnectTimeout(this, gatt);
            postDelayed(pendingTimeout, 1500L);
        }
        gatt.disconnect();
    }

    /**
     * Looks up a public no-argument method named refresh by reflection and invokes it; any
     * exception, including the method being absent, is printed and gives false.
     */
    private static boolean refreshGatt(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            return (boolean) gatt.getClass().getMethod("refresh").invoke(gatt);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reached when a gatt reports STATE_CONNECTING: a gatt that is no longer current is
     * disconnected, and the current one is left alone.
     */
    private synchronized void disconnectStale(BluetoothGatt gatt, int newState) {
        if (gatt == this.gatt) {
            return;
        }

        gatt.disconnect();
    }

    /**
     * Calls the listener directly on the calling thread while the lock is held, unlike packet
     * delivery, which is posted; DISCONNECTING, the only constant not named in a case, reaches
     * onDisconnecting through default.
     */
    private synchronized void notifyState(ConnectionState2 newState, int status) {
        switch (newState) {
            case DISCONNECTED: {
                if (listener != null) {
                    listener.onDisconnected(this, status);
                }
                break;
            }
            case CONNECTING: {
                if (listener != null) {
                    listener.onConnecting(this, status);
                }
                break;
            }
            case CONNECTED: {
                if (listener != null) {
                    listener.onConnected(this, status);
                }
                break;
            }
            default: {
                if (listener != null) {
                    listener.onDisconnecting(this, status);
                }
                break;
            }
        }

    }

    /**
     * Posts with no delay run on the main looper in the order they were posted.
     */
    private void post(Runnable r) {
        handler.enqueue(r);
    }

    private void postDelayed(Runnable r, long delay) {
        handler.enqueueDelayed(r, delay);
    }

    private static final int FLAG_DESCRIPTOR_PENDING = 1;
    private static final int FLAG_RSSI_PENDING = 1 << 1;

    /**
     * Acts only for the current gatt: it cancels the pending timeout, moves to DISCONNECTING and
     * clears this.gatt before telling the listener.
     */
    private synchronized void handleDisconnecting(BluetoothGatt gatt, int status) {
        if (gatt != this.gatt) {
            return;
        }

        cancelCallback(pendingTimeout);
        pendingTimeout = null;
        state = ConnectionState2.DISCONNECTING;
        this.gatt = null;

        Log.i(TAG, device.getDevice() + ": disconnecting");
        notifyState(state, status);
    }

    /**
     * For the current gatt, resets the link by cancelling the timeout, clearing handles and
     * collecting the current request and every queued one while emptying both queues. The gatt is
     * closed with a refresh whether current or stale. The collected requests get notifyError
     * directly, with no retry, and the listener then hears DISCONNECTED.
     */
    private synchronized void handleDisconnected(BluetoothGatt gatt, int status) {
        List<ConnectionRequest> failureCandidates = new ArrayList<>();
        boolean dispatchFailures = false;

        if (gatt == this.gatt) {
            cancelCallback(pendingTimeout);
            pendingTimeout = null;
            state = ConnectionState2.DISCONNECTED;

            service = null;
            writeCharacteristic = null;
            notifyCharacteristic = null;

            if (currentRequest != null) {
                // END makes any later failRequest or finishRequest for this request a no-op.
                currentRequest.state = ConnectionRequest.State.END;
                cancelRequestTimeout(currentRequest);
                failureCandidates.add(currentRequest);
                currentRequest = null;
            }

            packetQueue.clear();
            failureCandidates.addAll(requestQueue);
            requestQueue.clear();


            this.gatt = null;
            dispatchFailures = true;
        }

        closeGatt(gatt, true);
        if (dispatchFailures) {
            Log.i(TAG, device.getDevice() + ": disconnected");
            for (ConnectionRequest request : failureCandidates) {
                request.notifyError(this, new IOException("disconnected"));
            }
            notifyState(state, status);
        }
    }


    /**
     * Runs on the main looper after STATE_CONNECTED; a gatt other than the current one is
     * disconnected. For the current gatt the connect timeout is cancelled, the MTU is reset after
     * a fresh connect() and the setup flags are cleared. Discovery starts 500 ms later, only if
     * the same gatt is still current and the state is still CONNECTING.
     */
    private synchronized void startServiceDiscovery(final BluetoothGatt gatt, int status) {
        if (gatt != this.gatt) {
            gatt.disconnect();
            return;
        }
        cancelCallback(pendingTimeout);
        pendingTimeout = null;

        if (service == null) {
            mtuSize = DEFAULT_MTU;
        }

        pendingFlags = 0;
        // Start service discovery after a short delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (GattConnection.this) {
                    if (gatt == GattConnection.this.gatt && state == ConnectionState2.CONNECTING) {
                        boolean start = gatt.discoverServices();
                        Log.i(TAG, gatt.getDevice().getAddress() + ": gatt.discoverServices() has been started = " + start);
                        // A timeout object placed in pendingTimeout during the 500 ms wait is kept
                        // and posted instead of a new one.
                        if (pendingTimeout == null) {
                            pendingTimeout = new DiscoverServicesTimeout(GattConnection.this, gatt);
                        }
                        // If onServicesDiscovered does not arrive within 5 s,
                        // onServiceDiscoveryTimeout proceeds as if discovery had succeeded.
                        postDelayed(pendingTimeout, 5000L);
                    }
                }
            }
        }, 500L);
    }

    /**
     * A stale gatt or a failed discovery ends in disconnect, and a DFU-mode device becomes
     * CONNECTED at once without a characteristic search. Otherwise the first service among the
     * four known UUIDs that holds one of the three known characteristics with its paired
     * characteristic present is used: the found characteristic notifies, and its pair is written
     * to. No match also disconnects.
     */
    private synchronized void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        if (gatt != this.gatt) {
            gatt.disconnect();
            return;
        }

        cancelCallback(pendingTimeout);
        pendingTimeout = null;

        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.i(TAG, gatt.getDevice().getAddress() + ": onServicesDiscovered: status[" + status + "]" +
                    getGattStatusName(status) + ": we disconnect it");
            gatt.disconnect();
            return;
        }

        if (device.isDfuMode()) {
            state = ConnectionState2.CONNECTED;
            notifyState(state, status);
            return;
        }

        List<BluetoothGattService> services = gatt.getServices();
        if (services != null) {
            for (BluetoothGattService gattService : services) {
                UUID uuid = gattService.getUuid();
                if (uuid.equals(BleUuids.SERVICE_UUID_1)
                        || uuid.equals(BleUuids.SERVICE_UUID_2)
                        || uuid.equals(BleUuids.SERVICE_UUID_3)
                        || uuid.equals(BleUuids.SERVICE_UUID_4)
                ) {
                    // Within a matching service the first characteristic whose pair exists wins,
                    // and the outer break then stops the service scan.
                    for (BluetoothGattCharacteristic ch : gattService.getCharacteristics()) {
                        uuid = ch.getUuid();
                        if (uuid.equals(BleUuids.CHAR_UUID_1)) {
                            writeCharacteristic = gattService.getCharacteristic(BleUuids.CHAR_UUID_1_PAIR);
                        } else if (uuid.equals(BleUuids.CHAR_UUID_2)) {
                            writeCharacteristic = gattService.getCharacteristic(BleUuids.CHAR_UUID_2_PAIR);
                        } else if (uuid.equals(BleUuids.CHAR_UUID_3)) {
                            writeCharacteristic = gattService.getCharacteristic(BleUuids.CHAR_UUID_3_PAIR);
                        }
                        if (writeCharacteristic != null) {
                            service = gattService;
                            notifyCharacteristic = ch;
                            break;
                        }
                    }
                    if (service != null) {
                        break;
                    }
                }
            }
        }

        if (service == null) {
            Log.i(TAG, "connect " + device.getDevice() + ": cannot found support gatt service: we disconnect it");
            gatt.disconnect();
            return;
        }

        // Notifications are enabled locally on both characteristics, but the CCC descriptor is
        // written only on the notify one. The queue stays paused until that write is acknowledged
        // or refused by the stack.
        gatt.setCharacteristicNotification(notifyCharacteristic, true);
        gatt.setCharacteristicNotification(writeCharacteristic, true);
        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(BleUuids.CLIENT_CONFIG_DESCRIPTOR_UUID);
        if (descriptor != null) {
            pendingFlags |= FLAG_DESCRIPTOR_WRITE;
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // If the stack refuses to start the write, no descriptor callback will come, so the
            // bit is cleared here and the queue is not left paused.
            if (!gatt.writeDescriptor(descriptor)) {
                pendingFlags &= ~FLAG_DESCRIPTOR_WRITE;
            }
        } else {
            Log.w(TAG, device.getDevice() + ": cannot found CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID[00002902-0000-1000-8000-00805f9b34fb]");
        }

        // CONNECTED is reported now, but a request dispatched from here waits in pumpQueue until
        // the descriptor write and the RSSI read have both reported back.
        state = ConnectionState2.CONNECTED;
        pendingFlags |= FLAG_RSSI_READ;
        // In this class the RSSI result only clears FLAG_RSSI_READ in onReadRemoteRssi, and its
        // value is logged.
        gatt.readRemoteRssi();

        Log.i(TAG, device.getDevice() + ": gatt connected");
        notifyState(state, status);
    }

    /**
     * Acts only if this timeout is still the armed one; pendingTimeout is cleared first, and
     * disconnectGatt then installs its own disconnect timeout.
     */
    public synchronized void onConnectTimeout(ConnectTimeout timeout, BluetoothGatt gatt) {
        if (timeout != pendingTimeout) {
            return;
        }

        pendingTimeout = null;
        disconnectGatt(gatt);
    }

    /**
     * Treats a missing discovery callback as success, so the search runs over whatever services
     * the gatt reports, and finding no usable service ends in disconnect.
     */
    public synchronized void onServiceDiscoveryTimeout(DiscoverServicesTimeout timeout, BluetoothGatt gatt) {
        if (timeout != pendingTimeout) {
            return;
        }

        pendingTimeout = null;
        handleServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * Completes the disconnect locally with GATT_SUCCESS when the stack has not reported it within
     * 1.5 s.
     */
    public synchronized void onDisconnectTimeout(DisconnectTimeout timeout, BluetoothGatt gatt) {
        if (timeout != pendingTimeout) {
            return;
        }

        pendingTimeout = null;
        handleDisconnected(gatt, BluetoothGatt.GATT_SUCCESS);
    }

    /**
     * Runs on the stack's callback thread, not on the handler, and is handled at once under the
     * lock; notifications from both enabled characteristics go to the same parser.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        Log.v(TAG, gatt.getDevice().getAddress() + ": onCharacteristicChanged: " + HexUtils.toHexString2(value));

        onNotificationData(gatt, characteristic, value);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = null;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            value = characteristic.getValue();
        }
        Log.v(TAG, gatt.getDevice().getAddress() + ": onCharacteristicRead:  status[" + status + "]" + getGattStatusName(status) + " " +
                HexUtils.toHexString2(value));
        onCharacteristicReadResult(gatt, characteristic, status, value);
    }

    /**
     * Passes the characteristic's current value as the written bytes, which
     * onCharacteristicWriteResult compares with the chunk at the head of the queue.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        byte[] value = characteristic.getValue();
        Log.v(TAG, gatt.getDevice().getAddress() + ": onCharacteristicWrite: " + HexUtils.toHexString2(value) +
                " status[" + status + "]" + getGattStatusName(status));

        onCharacteristicWriteResult(gatt, characteristic, status, value);
    }

    /**
     * Logs on the stack thread, then posts the handling to the main looper, so state events run in
     * order with timeouts and other posted work. STATE_CONNECTED starts discovery,
     * STATE_CONNECTING goes to disconnectStale, and the two disconnect states tear the link down.
     */
    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        Log.v(TAG, gatt.getDevice().getAddress() + ": onConnectionStateChange: status[" +
                status + "]" + getGattStatusName(status) +
                "; newState[" + newState + "]" + getConnectionStateName(newState));
        post(new Runnable() {
            @Override
            public void run() {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED: {
                        startServiceDiscovery(gatt, status);
                        break;
                    }
                    case BluetoothProfile.STATE_CONNECTING: {
                        disconnectStale(gatt, status);
                        break;
                    }
                    case BluetoothProfile.STATE_DISCONNECTING: {
                        handleDisconnecting(gatt, status);
                        break;
                    }
                    case BluetoothProfile.STATE_DISCONNECTED: {
                        handleDisconnected(gatt, status);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        byte[] value = descriptor.getValue();
        Log.v(TAG, gatt.getDevice().getAddress() + ": onDescriptorRead: status[" + status + "]" +
                getGattStatusName(status) + " " + HexUtils.toHexString2(value));

        onDescriptorReadResult(gatt, descriptor, status, value);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        byte[] value = descriptor.getValue();
        Log.v(TAG, gatt.getDevice().getAddress() + ": onDescriptorWrite: " + HexUtils.toHexString2(value) +
                " status[" + status + "]" + getGattStatusName(status));

        onDescriptorWriteResult(gatt, descriptor, status, value);
    }

    /**
     * Stores the reported MTU as given, without clamping; sendBytes sizes later chunks from it, so
     * 185 gives 182-byte chunks.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        Log.v(TAG, "support mtu size = " + mtu);
        synchronized (this) {
            mtuSize = mtu;
        }
    }

    /**
     * Clears the RSSI bit whatever the status and tries to start the queue; the lock is taken
     * because this runs on the stack thread.
     */
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        Log.v(TAG, gatt.getDevice().getAddress() + ": onReadRemoteRssi: status[" + status + "]" +
                getGattStatusName(status) + " rssi=" + rssi);

        synchronized (this) {
            pendingFlags &= ~FLAG_RSSI_READ;
            pumpQueue();
        }
    }

    /**
     * Posted, so discovery results are handled on the main looper like connection-state events and
     * timeouts.
     */
    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        Log.v(TAG, gatt.getDevice().getAddress() + ": onServicesDiscovered: status[" + status + "]" + getGattStatusName(status));

        post(new Runnable() {
            @Override
            public void run() {
                handleServicesDiscovered(gatt, status);
            }
        });
    }

    /**
     * Asks the stack for a clamped MTU on the current gatt and returns whether the request was
     * accepted, or false with no gatt; for example 600 is requested as 512. The new size reaches
     * mtuSize only through onMtuChanged.
     */
    public synchronized boolean requestMtu(int mtu) {
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            if (mtu > MAX_MTU) {
                mtu = MAX_MTU;
            } else if (mtu < MIN_MTU) {
                mtu = MIN_MTU;
            }
            return gatt.requestMtu(mtu);
        }
        return false;
    }

}
