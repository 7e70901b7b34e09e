/*
 * Manages one wearable link, which is either a GATT connection (device type 1) or a
 * WearableManager link (device type 2), and passes scan results, connection states, found devices
 * and incoming command bytes to every registered IConnectListener. connect2Device picks the
 * transport, records the target in connectedDevice and sets state 2. The
 * GattConnection.ConnectionListener and WearableListener callbacks then move state forward while
 * holding the controller's monitor, and setState notifies listeners only when the value changes.
 * Outgoing bytes go through sendData, which sends type 2 as a text command and type 1 as a parsed
 * Packet. Scanning, DFU start and progress, bonding, and signed HTTP fetches of firmware and AGPS
 * data are also exposed here.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.valbelia.android.le.ScanRecord;
import com.valbelia.bluetooth.bean.BleUuids;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.DataCallback;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.bluetooth.conn.ConnectionRequest;
import com.valbelia.bluetooth.conn.GattConnection;
import com.valbelia.bluetooth.kctmanager.DfuProgressForwarder;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.pkt.FunDo.ReplyPacket;
import com.valbelia.bluetooth.utils.BondHelper;
import com.valbelia.bluetooth.utils.ByteUtils;
import com.valbelia.bluetooth.utils.DataUtils;
import com.valbelia.bluetooth.utils.HexUtils;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The controller is its own LeScanCallback: startScanTask and stopScanTask pass this instance to
 * startLeScan and stopLeScan, so advertisements arrive in onLeScan.
 */
public class KctBluetoothController implements BluetoothAdapter.LeScanCallback {
    private static final String logTag = "[LogHelper]";

    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BondHelper bondHelper;

    /**
     * Guarded by the controller monitor. addConnectListener ignores duplicates, and it registers
     * stateReceiver when the list first becomes non-empty; removeConnectListener unregisters it
     * when the list empties.
     */
    private final List<IConnectListener> connectListeners = new ArrayList<>();
    private BluetoothStateReceiver stateReceiver;

    /**
     * While true, the default request callback installed by handleResponse reports outcomes to
     * callback.onResult. sendData also never asks for a reliable send in this mode.
     */
    private boolean silentMode = false;
    private DataCallback callback;
    /**
     * Target of the current or pending link, set by connect2Device before the link is up. Null
     * means no link is wanted, so the WearableListener shuts down any wearable connection that
     * reports a non-zero state.
     */
    private BluetoothLeDevice connectedDevice;
    /**
     * Starts at 0. 2 is treated as connecting and 3 as connected by connect2Device and sendData,
     * and 4 is set after every disconnect path. 0 and 1 are produced only by the WearableListener
     * mapping.
     */
    private int state;

    /**
     * Bound to the main looper and holds the controller only through a weak reference. MSG_TASK
     * runs the Runnable carried as the message object, and MSG_READ_DATA passes a byte[] to
     * notifyCommandData.
     */
    public static class MainThreadHandler extends Handler {
        private static final int MSG_TASK = 0;
        private static final int MSG_READ_DATA = 1;
        public WeakReference controllerRef;

        public MainThreadHandler(KctBluetoothController wearableController) {
            super(Looper.getMainLooper());
            this.controllerRef = new WeakReference<>(wearableController);
        }

        public void postDelayedTask(Runnable task, long delayMillis) {
            sendMessageDelayed(obtainMessage(MSG_TASK, task), delayMillis);
        }

        /**
         * The Runnable is the message object, so only pending MSG_TASK messages for that same
         * Runnable instance are removed.
         */
        public void cancelTask(Runnable task) {
            removeMessages(MSG_TASK, task);
        }

        public void postTask(Runnable task) {
            obtainMessage(MSG_TASK, task).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            // A null reference means the controller has been collected, and the message is
            // dropped.
            KctBluetoothController controller = (KctBluetoothController) this.controllerRef.get();
            if (controller != null) {
                switch (msg.what) {
                    case MSG_TASK:
                        ((Runnable) msg.obj).run();
                        return;
                    case MSG_READ_DATA:
                        controller.notifyCommandData((byte[]) msg.obj);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Runs on the main thread through the handler. The scanning flag keeps repeated starts from
     * calling startLeScan twice.
     */
    private Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            if (!KctBluetoothController.this.scanning) {
                KctBluetoothController.this.bluetoothAdapter.startLeScan(KctBluetoothController.this);
                KctBluetoothController.this.scanning = true;
            }
        }
    };
    private DfuProgressForwarder progressListener;
    private boolean scanning;
    /**
     * This is the counterpart of startScanTask, and it stops the scan only if one was started
     * through that task.
     */
    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            if (KctBluetoothController.this.scanning) {
                KctBluetoothController.this.bluetoothAdapter.stopLeScan(KctBluetoothController.this);
                KctBluetoothController.this.scanning = false;
            }
        }
    };
    /**
     * Turns WearableManager connection changes into controller state for type-2 targets. It runs
     * under the controller monitor, so it cannot interleave with connect2Device or disconnect2.
     */
    private final WearableListener wearableListener = new WearableListener() {
        @Override
        public void onConnectChange(int oldState, int newState) {
            Log.d(KctBluetoothController.logTag, "WearableListener: onConnectChange: " + WearableManager.getInstance().getRemoteDevice() + " oldState: " + oldState + ", newState: " + newState);
            synchronized (KctBluetoothController.this) {
                // When no target is wanted, any report other than newState 0 is answered with a
                // disconnect.
                if (KctBluetoothController.this.connectedDevice == null) {
                    Log.i(KctBluetoothController.logTag, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + " disconnected!");
                    if (newState != 0) {
                        WearableManager.getInstance().disconnect();
                        return;
                    }
                    return;
                }
                // The callback acts only when the current target is a type-2 device and the
                // wearable link's remote device is that same BluetoothDevice. Any other report
                // comes from a link that no longer matches the target.
                if (KctBluetoothController.this.connectedDevice.getDeviceType() == 2 && WearableManager.getInstance().getRemoteDevice().equals(KctBluetoothController.this.connectedDevice.getDevice())) {
                    boolean dispatch = false;
                    // The mapping is: newState 0 gives 0, 2 gives 2, 3 gives 3, 4 and 5 give 4
                    // with teardown, 6 gives 4, and anything else gives 1. dispatch is set only
                    // when the mapped value differs, so repeated newState 3 reports notify
                    // listeners only the first time.
                    switch (newState) {
                        case 0:
                            if (KctBluetoothController.this.state != 0) {
                                KctBluetoothController.this.state = 0;
                                dispatch = true;
                                break;
                            }
                            break;
                        case 2:
                            if (KctBluetoothController.this.state != 2) {
                                KctBluetoothController.this.state = 2;
                                dispatch = true;
                                break;
                            }
                            break;
                        case 3:
                            if (KctBluetoothController.this.state != 3) {
                                KctBluetoothController.this.state = 3;
                                dispatch = true;
                                break;
                            }
                            break;
                        // These two states also clear the target and drop the wearable link, even
                        // when state was already 4. Later callbacks therefore take the
                        // connectedDevice == null branch.
                        case 4:
                        case 5:
                            if (KctBluetoothController.this.state != 4) {
                                KctBluetoothController.this.state = 4;
                                dispatch = true;
                            }
                            KctBluetoothController.this.connectedDevice = null;
                            WearableManager.getInstance().disconnect();
                            break;
                        // State 6 maps to 4 like states 4 and 5, but the target and the link are
                        // kept.
                        case 6:
                            if (KctBluetoothController.this.state != 4) {
                                KctBluetoothController.this.state = 4;
                                dispatch = true;
                                break;
                            }
                            break;
                        default:
                            if (KctBluetoothController.this.state != 1) {
                                KctBluetoothController.this.state = 1;
                                dispatch = true;
                                break;
                            }
                            break;
                    }
                    Log.d(KctBluetoothController.logTag, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + ", state: " + KctBluetoothController.this.state + ", despatch: " + dispatch);
                    // notifyConnectState is synchronized on the same monitor, and Java monitors
                    // are reentrant, so calling it here does not block.
                    if (dispatch) {
                        KctBluetoothController.this.notifyConnectState(KctBluetoothController.this.state);
                        return;
                    }
                    return;
                }
                Log.i(KctBluetoothController.logTag, "WearableListener: onConnectChange: oldState: " + oldState + ", newState: " + newState + " device type changed!");
                // A mismatched device or type closes the wearable link unless it is already
                // reporting 0.
                if (newState != 0) {
                    WearableManager.getInstance().disconnect();
                }
            }
        }

        @Override
        public void onModeSwitch(int switchMode) {
        }

        @Override
        public void onDeviceScan(BluetoothDevice device) {
        }

        // A change of the wearable remote device is passed to listeners as onConnectDevice.
        @Override
        public void onDeviceChange(BluetoothDevice device) {
            KctBluetoothController.this.notifyDeviceFound(device);
        }
    };

    private GattConnection connection;
    /**
     * Passes each GattConnection event to the matching controller method. onConnecting,
     * onConnected, onDisconnected and handlePacket compare the connection against this.connection.
     */
    private GattConnection.ConnectionListener connectionCallback = new GattConnection.ConnectionListener() {
        @Override
        public void onConnecting(GattConnection connection, int oldState) {
            KctBluetoothController.this.onConnecting(connection, oldState);
        }

        @Override
        public void onConnected(GattConnection connection, int oldState) {
            KctBluetoothController.this.onConnected(connection, oldState);
        }

        @Override
        public void onDisconnecting(GattConnection connection, int newState) {
            KctBluetoothController.this.onGattStateChanged(connection, newState);
        }

        @Override
        public void onDisconnected(GattConnection connection, int oldState) {
            KctBluetoothController.this.onDisconnected(connection, oldState);
        }

        @Override
        public void onData(GattConnection connection, byte[] data) {
            KctBluetoothController.this.onData(connection, data);
        }

        @Override
        public void onPacket(GattConnection connection, Packet packet) {
            KctBluetoothController.this.handlePacket(connection, packet);
        }
    };
    /**
     * Slot taken from byte 3 of the command-21 reply. It is reset to 0 on every GATT connect, and
     * while it is 0 fetchAgpsData returns null.
     */
    private int agpsSlot;
    /**
     * Set by onConnected and cleared by the first reply with command 20 or 21. Only while it is
     * set do those replies update the MTU and agpsSlot.
     */
    private boolean commandPending;
    /**
     * Initialised with the fields, before the constructor body runs, because the constructor hands
     * it to WearableSender.forHandler.
     */
    private MainThreadHandler handler = new MainThreadHandler(this);

    /**
     * Listeners run on the calling thread with the monitor held, which is not necessarily the main
     * thread.
     */
    public  synchronized void notifyConnectState(int connectState) {
        for (int i = 0; i < this.connectListeners.size(); i++) {
            ((IConnectListener) this.connectListeners.get(i)).onConnectState(connectState);
        }
    }

    /**
     * Returns early when no target is set. Both connectedDevice and this.connection are cleared
     * before conn.disconnect(), so that connection's onDisconnected fails the identity check;
     * state 4 is set here instead.
     */
    public  synchronized void disconnect2() {
        Log.i(logTag, "disconnect()");
        if (this.connectedDevice == null) {
            return;
        }
        this.connectedDevice = null;
        if (this.connection != null) {
            GattConnection conn = this.connection;
            this.connection = null;
            conn.disconnect();
        }
        WearableManager.getInstance().disconnect();
        setState(4);
    }

    /**
     * True only when the current thread's looper is the main looper, so threads with no looper
     * also return false.
     */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The address and name come from the device. forceDfu is passed on as the DFU service's
     * foreground flag.
     */
    public KCTDFUServiceController startDfu(Uri firmware, File swan, BluetoothDevice device, boolean forceDfu) {
        return startDfuService(firmware, swan, device.getAddress(), device.getName(), forceDfu);
    }

    /**
     * getRemoteDevice throws IllegalArgumentException for a malformed address, which is why this
     * method declares it.
     */
    public KCTDFUServiceController startDfuByAddress(Uri firmware, File swan, String address, boolean forceDfu) throws IllegalArgumentException {
        return startDfu(firmware, swan, this.bluetoothAdapter.getRemoteDevice(address), forceDfu);
    }

    private KCTDFUServiceController startDfuService(Uri firmware, File swan, String address, String name, boolean foreground) {
        // The bond is not kept. The zip is given as the firmware Uri, plus the absolute path of
        // swan when swan is non-null.
        DfuServiceInitiator starter = new DfuServiceInitiator(address).setDeviceName(name).setKeepBond(false).setForeground(foreground).setZip(firmware, swan == null ? null : swan.getAbsolutePath());
        // Wraps the controller returned by start(), which runs the update inside KCTDFUService.
        return new KCTDFUServiceController(starter.start(this.context, KCTDFUService.class));
    }

    public synchronized int getState() {
        return this.state;
    }

    /**
     * Returns 0 when there is no target; otherwise it returns the target's type (1 or 2).
     */
    public synchronized int getDeviceType2() {
        return this.connectedDevice == null ? 0 : this.connectedDevice.getDeviceType();
    }

    /**
     * Listeners are notified only on an actual change, so setting the same value twice produces
     * one callback.
     */
    public synchronized void setState(int newState) {
        if (this.state != newState) {
            this.state = newState;
            notifyConnectState(newState);
        }
    }

    /**
     * A callback from a connection that is no longer this.connection, because connect2Device or
     * disconnect2 replaced or cleared it, is closed instead of adopted.
     */
    private synchronized void onConnecting(GattConnection connection, int oldState) {
        if (connection != this.connection) {
            Log.d(logTag, "we do not connect this devices, maybe disconnected");
            connection.disconnect();
            return;
        }
        setState(2);
    }

    public synchronized void notifyDeviceFound(BluetoothDevice connectedDevice) {
        for (int i = 0; i < this.connectListeners.size(); i++) {
            ((IConnectListener) this.connectListeners.get(i)).onConnectDevice(connectedDevice);
        }
    }

    /**
     * Before sending command 20 with sequence 13156 (reliable, one retry), it arms the handshake
     * by setting commandPending and clearing agpsSlot; handlePacket consumes the reply. Listeners
     * get onConnectDevice before the state moves to 3.
     */
    private synchronized void onConnected(GattConnection connection, int oldState) {
        if (connection != this.connection) {
            Log.d(logTag, "we do not connect this devices, maybe disconnected");
            connection.disconnect();
            return;
        }
        this.commandPending = true;
        this.agpsSlot = 0;
        notifyDeviceFound(connection.getDevice());
        sendCommand(connection, ConnectionRequest.newBuilder(ReplyPacket.builder().setCommand(20).setSequence(13156)).setReliable(true).setMaxRetries(1));
        setState(3);
    }

    private synchronized void onGattStateChanged(GattConnection connection, int newState) {
    }

    /**
     * Reports from connections other than this.connection are ignored.
     */
    private synchronized void onDisconnected(GattConnection connection, int oldState) {
        if (connection != this.connection) {
            return;
        }
        // retry once on GATT_ERROR (133)
        if (oldState == 133 && connection.priority++ < 1) {
            Log.w(logTag, connection.getDevice() + ": onDisconnect GATT_ERROR[133 0x85]! gattErrorRetryTimes=" + connection.priority + " we retry connect");
            connection.connect();
            return;
        }
        connection.priority = 0;
        setState(4);
    }

    /**
     * Builds the request and dispatches it through handleResponse, so requests sent this way get
     * the default callback unless the builder set one.
     */
    public synchronized void sendCommand(GattConnection connection, ConnectionRequest.Builder request) {
        handleResponse(connection, request.build());
    }

    /**
     * A default callback is installed only when the request has none; caller-supplied callbacks
     * bypass listener forwarding and the silent-mode result.
     */
    public synchronized void handleResponse(GattConnection connection, ConnectionRequest request) {
        if (request.getCallback2() == null) {
            request.setCallback(new ConnectionRequest.CallbackAdapter() {
                @Override
                public void onSuccess(GattConnection connection, ConnectionRequest request, List response) {
                    synchronized (KctBluetoothController.this) {
                        for (Packet packet : (List<Packet>) response) {
                            if ((packet instanceof com.valbelia.bluetooth.pkt.FunDo.Packet)) {
                                KctBluetoothController.this.handlePacket(connection, packet);
                            }
                        }
                    }
                }

                @Override
                public void onCompleted(GattConnection connection, ConnectionRequest request) {
                    // Only requests whose packet is not a FunDo packet report success to callback,
                    // and only in silent mode.
                    if (!(request.getPacket() instanceof com.valbelia.bluetooth.pkt.FunDo.Packet) && KctBluetoothController.this.silentMode) {
                        KctBluetoothController.this.callback.onResult(true);
                    }
                }

                @Override
                public void onError(GattConnection connection, ConnectionRequest request, Throwable throwable) {
                    // Errors on FunDo requests are ignored; other requests report false to
                    // callback in silent mode.
                    if (request.getPacket() instanceof com.valbelia.bluetooth.pkt.FunDo.Packet) {
                        return;
                    }
                    synchronized (KctBluetoothController.this) {
                        if (KctBluetoothController.this.silentMode) {
                            KctBluetoothController.this.callback.onResult(false);
                        }
                    }
                }
            });
        }
        connection.dispatchPacket(request);
    }

    /**
     * Packets from connections other than the current one are ignored, as are packets that are not
     * FunDo packets.
     */
    private synchronized void handlePacket(GattConnection connection, Packet packet) {
        if (connection != this.connection) {
            return;
        }
        if (packet instanceof com.valbelia.bluetooth.pkt.FunDo.Packet) {
            if (this.commandPending && (packet instanceof ReplyPacket)) {
                ReplyPacket rp = (ReplyPacket) packet;
                // Command 20 or 21 while commandPending ends the handshake. Command 21 with at
                // least 3 payload bytes sets the MTU from readInt at offset 1. With more than 3
                // bytes, agpsSlot is byte 3 read unsigned, so 0xFF gives 255.
                if (rp.getCommand() == 21 || rp.getCommand() == 20) {
                    byte[] payload;
                    if (rp.getCommand() == 21) {
                        payload = rp.getPayload();
                        if (payload.length >= 3) {
                            connection.setMtuSize(ByteUtils.ByteParser.readInt(payload, 1));
                            if (payload.length > 3) {
                                this.agpsSlot = payload[3] & 255;
                            }
                        }
                    }
                    this.commandPending = false;
                    // The reply to the handshake's own sequence 13156 goes no further. A matching
                    // reply with another sequence still reaches listeners.
                    if (rp.getSequence() == 13156) {
                        return;
                    }
                }
            }
            // Listeners receive the packet serialised again with toBytes().
            notifyCommandData(packet.toBytes());
        }
    }

    private void onData(GattConnection connection, byte[] data) {
    }

    /**
     * Also reached from MainThreadHandler's MSG_READ_DATA, in which case listeners run on the main
     * thread.
     */
    public synchronized void notifyCommandData(byte[] commandData) {
        for (int i = 0; i < this.connectListeners.size(); i++) {
            ((IConnectListener) this.connectListeners.get(i)).onCommand_d2a(commandData);
        }
    }

    /**
     * If initBluetooth fails, bluetoothAdapter stays null and connect2Device refuses to connect.
     * Any existing wearable link is dropped before the controllers and listener are registered.
     */
    public KctBluetoothController(Context context) {
        this.context = context;
        Log.d(logTag, "KCT Bluetooth version is m1.3.5");
        initBluetooth();
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().addController(WearableSender.forHandler(this.handler));
        WearableManager.getInstance().addController(DataSyncController.getInstance(context));
        WearableManager.getInstance().registerWearableListener(this.wearableListener);
        KCTBluetoothManager.getInstance().register(this);
    }

    /**
     * Returns false for a null device. BondHelper is created lazily and shared with ensureBonded,
     * and prepareBond runs before createBond.
     */
    public boolean pairDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        if (this.bondHelper == null) {
            this.bondHelper = new BondHelper(this.context);
        }
        this.bondHelper.prepareBond(bluetoothDevice);
        return this.bondHelper.createBond(bluetoothDevice);
    }

    /**
     * Bonding is requested only when the device is not bonded yet; the result comes from
     * BondHelper.connect, not from the bond request.
     */
    public boolean ensureBonded(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        if (this.bondHelper == null) {
            this.bondHelper = new BondHelper(this.context);
        }
        if (!this.bondHelper.isBonded(bluetoothDevice)) {
            this.bondHelper.requestBond(bluetoothDevice);
        }
        return this.bondHelper.connect(bluetoothDevice);
    }

    /**
     * Returns false when either the system service or its adapter is unavailable. bluetoothManager
     * is cached, but the adapter is read again on every call.
     */
    private boolean initBluetooth() {
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (this.bluetoothManager == null) {
                Log.e(logTag, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        this.bluetoothAdapter = this.bluetoothManager.getAdapter();
        if (this.bluetoothAdapter != null) {
            return true;
        }
        Log.e(logTag, "Unable to obtain a BluetoothAdapter.");
        return false;
    }

    /**
     * Only types 1 and 2 are accepted, and the adapter must exist and be enabled.
     */
    public synchronized boolean connect2Device(BluetoothLeDevice bluetoothDevice) {
            Log.i(logTag, "connect(" + bluetoothDevice.getDevice() + ")");
            if (bluetoothDevice.getDeviceType() == 1 || bluetoothDevice.getDeviceType() == 2) {
                if (this.bluetoothAdapter == null) {
                    Log.w(logTag, "BluetoothAdapter not initialized");
                    return false;
                } else if (this.bluetoothAdapter.isEnabled()) {
                    if (this.connectedDevice != null) {
                        // For the same target, connecting (2) returns false and connected (3)
                        // returns true without any action. Any other state falls through and
                        // connects again.
                        if (this.connectedDevice.equals(bluetoothDevice)) {
                            if (this.state == 2) {
                                Log.i(logTag, "connect: " + bluetoothDevice.getDevice() + ": already in connecting");
                                return false;
                            } else if (this.state == 3) {
                                Log.i(logTag, "connect: " + bluetoothDevice.getDevice() + ": already connected");
                                return true;
                            }
                        } else {
                            // A different target replaces the old one. The old GATT connection is
                            // cleared before its disconnect so its callbacks fail the identity
                            // check; without one, the wearable link is dropped.
                            this.connectedDevice = bluetoothDevice;
                            if (this.connection != null) {
                                GattConnection mLastGattDeviceConnection2 = this.connection;
                                this.connection = null;
                                mLastGattDeviceConnection2.disconnect();
                            } else {
                                WearableManager.getInstance().disconnect();
                            }
                        }
                    } else {
                        this.connectedDevice = bluetoothDevice;
                    }
                    // Assigned directly rather than through setState, so listeners are told 2 even
                    // if state was already 2.
                    this.state = 2;
                    notifyConnectState(this.state);
                    // Type 1 reuses any remaining GattConnection and first makes sure the wearable
                    // link is down; progress then arrives through connectionCallback.
                    if (this.connectedDevice.getDeviceType() == 1) {
                        if (this.connection == null) {
                            this.connection = new GattConnection(this.context, bluetoothDevice, this.connectionCallback);
                        }
                        WearableManager.getInstance().disconnect();
                        this.connection.connect();
                        return true;
                    }
                    // Type 2 drops any GATT connection and points WearableManager at the device;
                    // progress then arrives through wearableListener.
                    if (this.connection != null) {
                        GattConnection mLastGattDeviceConnection1 = this.connection;
                        this.connection = null;
                        mLastGattDeviceConnection1.disconnect();
                    }
                    WearableManager.getInstance().setRemoteDevice(bluetoothDevice.getDevice());
                    WearableManager.getInstance().connect();
                    return true;
                } else {
                    Log.w(logTag, "BluetoothAdapter is not enable");
                    return false;
                }
            }
            Log.e(logTag, "deviceType not supported");
            return false;
    }

    /**
     * Undoes the WearableManager registrations made in the constructor, after dropping the
     * wearable link.
     */
    public synchronized void releaseResources() {
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance().removeController(DataSyncController.getInstance(this.context));
        WearableManager.getInstance().removeController(WearableSender.forHandler(this.handler));
        WearableManager.getInstance().unregisterWearableListener(this.wearableListener);
    }

    public void addConnectListener(IConnectListener snConnListener) {
        synchronized (this) {
            if (!this.connectListeners.contains(snConnListener)) {
                this.connectListeners.add(snConnListener);
            }
            // The receiver for adapter STATE_CHANGED broadcasts is registered only when the list
            // is non-empty and no receiver exists yet.
            if (!(this.connectListeners.isEmpty() || this.stateReceiver != null)) {
                this.stateReceiver = new BluetoothStateReceiver(this.context, this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                this.context.registerReceiver(this.stateReceiver, filter);
            }
        }
    }

    public  void removeConnectListener(IConnectListener snConnListener) {
        synchronized (this) {
            this.connectListeners.remove(snConnListener);
            // The receiver is unregistered only once the last listener is gone.
            if (this.connectListeners.isEmpty() && this.stateReceiver != null) {
                this.context.unregisterReceiver(this.stateReceiver);
                this.stateReceiver = null;
            }
        }
    }

    /**
     * The forwarder is created only on the first call, so a later progress callback is not used
     * until unregisterDfuProgress clears the forwarder.
     */
    public synchronized void registerDfuProgress(final IDFUProgressCallback progress) {
        if (this.progressListener == null) {
            this.progressListener = new DfuProgressForwarder(this, progress);
        }
        DfuServiceListenerHelper.registerProgressListener(this.context, this.progressListener);
    }

    public synchronized void unregisterDfuProgress() {
        if (this.progressListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(this.context, this.progressListener);
            this.progressListener = null;
        }
    }

    /**
     * Both pending tasks are cancelled and only the latest request runs 250 ms later on the main
     * thread. Rapid start, stop, start calls therefore end in a single start.
     */
    public void scheduleScan(boolean start) {
        if (start) {
            this.handler.cancelTask(this.startScanTask);
            this.handler.cancelTask(this.stopScanTask);
            this.handler.postDelayedTask(this.startScanTask, 250);
            return;
        }
        this.handler.cancelTask(this.startScanTask);
        this.handler.cancelTask(this.stopScanTask);
        this.handler.postDelayedTask(this.stopScanTask, 250);
    }

    /**
     * Runs inline on the main thread; otherwise the task is queued as MSG_TASK.
     */
    public void postOnMain(Runnable task) {
        if (isMainThread()) {
            task.run();
        } else {
            this.handler.postTask(task);
        }
    }

    /**
     * Set both values together, because the default request callback calls callback.onResult
     * whenever silentMode is true.
     */
    public synchronized void setDataCallback(boolean silentMode, DataCallback callback) {
        this.silentMode = silentMode;
        this.callback = callback;
    }

    public synchronized BluetoothDevice getDevice2() {
        return this.connectedDevice == null ? null : this.connectedDevice.getDevice();
    }

    /**
     * 23 is the default BLE ATT MTU, returned when there is no GATT connection.
     */
    public synchronized int getMtu() {
        return this.connection == null ? 23 : this.connection.getMtuSize();
    }

    public synchronized boolean sendData(byte[] data, boolean needResponse) {
        if (this.connectedDevice == null) {
            Log.w(logTag, "bluetooth is not connected");
            return false;
        } else if (this.connectedDevice.getDeviceType() == 2 && this.state == 3) {
            sendPlainCommand(new String(data));
            return true;
        } else {
            if (this.connectedDevice.getDeviceType() == 1 && this.state == 3 && this.connection != null) {
                GattConnection mLastGattDeviceConnection = this.connection;
                // For type 1, the bytes are parsed into a Packet. The request is reliable only
                // when not silent and needResponse is true.
                ConnectionRequest.Builder reliable = ConnectionRequest.newBuilder(Packet.Parser.parse(data)).setReliable(!this.silentMode && needResponse);
                sendCommand(mLastGattDeviceConnection, reliable);
                return true;
            }
            Log.d(logTag, "bluetooth is not connected");
            return false;
        }
    }

    /**
     * Appends result to the DFU endpoint and returns the version field. An empty body or a parse
     * failure gives "", while errors from httpGet still propagate.
     */
    public String fetchDfuVersion(int result) throws Exception {
        String ret = DataUtils.httpGet(KCTLoadJNICommand.getInstance().getDFUCommand() + result);
        try {
            if (!TextUtils.isEmpty(ret)) {
                return new JSONObject(ret).getString(KCTLoadJNICommand.getInstance().getDFUVersion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String fetchDfuData(int result) throws Exception {
        String ret = DataUtils.httpGet(KCTLoadJNICommand.getInstance().getDFUCommand() + result);
        if (!TextUtils.isEmpty(ret)) {
            // Unlike fetchDfuVersion, JSON errors propagate here. An empty body or empty data
            // field gives "".
            String data = new JSONObject(ret).getString(KCTLoadJNICommand.getInstance().getDFUData());
            if (!TextUtils.isEmpty(data)) {
                return DataUtils.decodeToString(data);
            }
        }
        return "";
    }

    /**
     * Same request as fetchDfuData, but the data is decoded to bytes; an empty body or field gives
     * null.
     */
    public byte[] fetchDfuBytes(int result) throws Exception {
        String ret = DataUtils.httpGet(KCTLoadJNICommand.getInstance().getDFUCommand() + result);
        if (!TextUtils.isEmpty(ret)) {
            String data = new JSONObject(ret).getString(KCTLoadJNICommand.getInstance().getDFUData());
            if (!TextUtils.isEmpty(data)) {
                return DataUtils.decodeToBytes(data);
            }
        }
        return null;
    }

    public byte[] fetchFlashData() throws Exception {
        return DataUtils.decodeToBytes(KCTLoadJNICommand.getInstance().getFlashData());
    }

    /**
     * Needs agpsSlot from the handshake. The response must be JSON with success true and a
     * non-empty data field; success false throws with the desc text.
     */
    public byte[] fetchAgpsData() throws Exception {
        if (this.agpsSlot == 0) {
            return null;
        }
        String ret = DataUtils.httpGet(signUrl(KCTLoadJNICommand.getInstance().getAGPSDataUrl(this.agpsSlot)));
        if (TextUtils.isEmpty(ret)) {
            throw new Exception("no AGPS data found");
        }
        String mData;
        try {
            JSONObject mJsonObject = new JSONObject(ret);
            if (!mJsonObject.getBoolean("success")) {
                throw new Exception(mJsonObject.getString("desc"));
            }
            mData = mJsonObject.getString("data");
            if (TextUtils.isEmpty(mData)) {
                throw new Exception("there is no AGPS data");
            }
        } catch (JSONException e) {
            throw new Exception("server error");
        }
        return DataUtils.decodeToBytes(mData);
    }

    public static String signUrl(String url) throws Exception {
        // url must already have a query string, because computeSignature reads getQuery(). The hex
        // digest is upper-cased before it is appended.
        return url + "&sign=" + computeSignature(new URL(url)).toUpperCase();
    }

    // SHA-1 over the non-empty query parameters sorted by key, followed by the magic value
    private static String computeSignature(URL url) throws Exception {
        // Each pair is split at its first '='. Empty values are dropped, and a repeated key keeps
        // its last value but is listed twice, so "a=1&a=2" signs "a2a2".
        String[] strParameter = url.getQuery().split("&");
        Map<String, String> parameterMap = new HashMap<>();
        List<String> list = new ArrayList<>();
        for (String keyValuePair : strParameter) {
            int separator = keyValuePair.indexOf("=");
            String key = keyValuePair.substring(0, separator);
            String value = keyValuePair.substring(separator + 1);
            if (!TextUtils.isEmpty(value)) {
                parameterMap.put(key, value);
                list.add(key);
            }
        }
        // Uses natural String order by UTF-16 code unit, so "Z" sorts before "a". For example,
        // query "lat=3&id=7" builds "id7lat3" before the suffix.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String paramise, String param2) {
                return paramise.compareTo(param2);
            }
        });
        StringBuilder mTextInfo = new StringBuilder();
        for (int index = 0; index < list.size(); index++) {
            String key = (String) list.get(index);
            mTextInfo.append(key).append((String) parameterMap.get(key));
        }
        mTextInfo.append(KCTLoadJNICommand.getInstance().getMagic());
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return HexUtils.toHexString2(MessageDigest.getInstance("SHA-1").digest(mTextInfo.toString().getBytes()));
    }

    // everything up to the fifth space is the header, the rest is sent as payload
    private void sendPlainCommand(String command) {
        int index;
        String headString = new String();
        String content = new String();
        int sindex = 0;
        // Characters up to and including the fifth space go to headString, and the rest go to
        // content. "a b c d e xyz" gives header "a b c d e " and content "xyz"; with fewer than
        // five spaces, content stays empty.
        for (index = 0; index < command.length(); index++) {
            char ch = command.charAt(index);
            if (sindex == 5) {
                content = content + ch;
            } else {
                headString = headString + ch;
                if (ch == ' ') {
                    sindex++;
                }
            }
        }
        WearableSender.forHandler(this.handler).send(headString, content.getBytes(), true, false, 0);
    }

    @Override
    public void onLeScan(BluetoothDevice dev, int rssi, byte[] advData) {
        byte[] data;
        String deviceName = dev.getName();
        // A device whose name contains "DfuTarg" skips record parsing and is reported as type 1
        // with the raw advert bytes.
        if (deviceName == null || !deviceName.contains("DfuTarg")) {
            ScanRecord record = ScanRecord.parseFromBytes(advData);
            if (record != null) {
                List<ParcelUuid> uuids = record.getServiceUuids();
                if (uuids == null) {
                    return;
                }
                // The first UUID that matches a known group decides the result, so each advert
                // produces at most one report. An advert with no matching UUID, no UUIDs, or an
                // unparsable record produces none.
                for (ParcelUuid uuid : uuids) {
                    UUID uuidValue = uuid.getUuid();
                    if (uuidValue.equals(BleUuids.BLE_SERVICE) || uuidValue.equals(BleUuids.BLE_COMMAND_SERVICE) || uuidValue.equals(BleUuids.BLE_DATA_SERVICE) || uuidValue.equals(BleUuids.BLE_EXTRA_SERVICE)) {
                        notifyScanDevice(new BluetoothLeDevice(dev, deviceName, rssi, record, 1));
                        return;
                    } else if (uuidValue.equals(BleUuids.BREDR_SERVICE) || uuidValue.equals(BleUuids.BREDR_COMMAND_SERVICE) || uuidValue.equals(BleUuids.BREDR_DATA_SERVICE)) {
                        notifyScanDevice(new BluetoothLeDevice(dev, rssi, record, 2));
                        return;
                    } else if (uuidValue.equals(BleUuids.MAC_ADVERTISING_SERVICE) && (data = record.getManufacturerSpecificData(11)) != null && data.length == 6) {
                        // Six bytes of manufacturer data under id 11 are used as the address of
                        // the reported device, together with the record's advertised name, instead
                        // of the advertiser's own address.
                        notifyScanDevice(new BluetoothLeDevice(this.bluetoothAdapter.getRemoteDevice(data), record.getDeviceName(), rssi, record, 1));
                        return;
                    }
                }
                return;
            }
            return;
        }
        notifyScanDevice(new BluetoothLeDevice(dev, deviceName, rssi, advData, 1));
    }

    /**
     * Listeners run on the thread that delivers scan callbacks, with the controller monitor held.
     */
    public synchronized void notifyScanDevice(BluetoothLeDevice connectedDevice) {
        for (int i = 0; i < this.connectListeners.size(); i++) {
            ((IConnectListener) this.connectListeners.get(i)).onScanDevice(connectedDevice);
        }
    }

}
