// Stand-in for the MediaTek wearable SDK's com.mediatek.wearable.WearableManager: connection state, controllers and listeners of the watch link.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * There is no radio here: the bytes travel through a Link set with setLink (a band stand-in or a
 * transport the app supplies). The link reports its state with onLinkStateChanged and hands
 * incoming frames to onLinkReceived. Without a link, connect() ends in STATE_CONNECT_FAIL.
 */
public final class WearableManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECT_FAIL = 4;
    public static final int STATE_CONNECT_LOST = 5;
    public static final int STATE_DISCONNECTING = 6;

    /** Carries frames to and from the band. */
    public interface Link {
        void open(BluetoothDevice device);

        void close();

        /** False when the frame could not be sent. */
        boolean write(byte[] frame);
    }

    private static final WearableManager INSTANCE = new WearableManager();

    private final List<Controller> controllers = new CopyOnWriteArrayList<>();
    private final List<WearableListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Link link;
    private volatile BluetoothDevice remoteDevice;
    private int state = STATE_NONE;

    private WearableManager() {
    }

    public static WearableManager getInstance() {
        return INSTANCE;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public synchronized int getConnectState() {
        return state;
    }

    public synchronized boolean isAvailable() {
        return state == STATE_CONNECTED;
    }

    public synchronized boolean isConnecting() {
        return state == STATE_CONNECTING;
    }

    public void setRemoteDevice(BluetoothDevice device) {
        BluetoothDevice old = remoteDevice;
        remoteDevice = device;
        if (device != null && !device.equals(old)) {
            for (WearableListener l : listeners) {
                l.onDeviceChange(device);
            }
        }
    }

    public BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    /** The remote device when it speaks Bluetooth LE (LE or dual mode), else null. */
    public BluetoothDevice getLERemoteDevice() {
        BluetoothDevice device = remoteDevice;
        if (device == null) {
            return null;
        }
        try {
            int type = device.getType();
            return type == BluetoothDevice.DEVICE_TYPE_LE || type == BluetoothDevice.DEVICE_TYPE_DUAL ? device : null;
        } catch (SecurityException e) {
            return device;
        }
    }

    public void connect() {
        BluetoothDevice device = remoteDevice;
        Link l = link;
        synchronized (this) {
            if (state == STATE_CONNECTED || state == STATE_CONNECTING) {
                return;
            }
        }
        setState(STATE_CONNECTING);
        if (l == null && device != null) {
            bandsim.BandLinks.Band band = bandsim.BandLinks.find(device.getAddress());
            if (band != null) {
                l = new BandSimLink(band);
            }
        }
        if (device == null || l == null) {
            setState(STATE_CONNECT_FAIL);
            return;
        }
        l.open(device);
    }

    public void disconnect() {
        int current;
        synchronized (this) {
            current = state;
        }
        if (current == STATE_NONE || current == STATE_DISCONNECTING) {
            return;
        }
        Link l = link;
        if (l == null || current == STATE_CONNECT_FAIL || current == STATE_CONNECT_LOST) {
            setState(STATE_NONE);
            return;
        }
        setState(STATE_DISCONNECTING);
        l.close();
    }

    /** A stand-in band (bandsim) on the air in place of the radio; its answers come back on the main thread. */
    private final class BandSimLink implements Link {
        private final bandsim.BandLinks.Band band;
        private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        private bandsim.BandLink open;

        BandSimLink(bandsim.BandLinks.Band band) {
            this.band = band;
        }

        @Override
        public void open(BluetoothDevice device) {
            link = this;
            open = band.open();
            open.connect(new bandsim.BandLink.Listener() {
                @Override
                public void onReceive(byte[] data) {
                    main.post(() -> onLinkReceived(data));
                }

                @Override
                public void onStateChanged(boolean connected) {
                    main.post(() -> {
                        if (open != null) {
                            onLinkStateChanged(connected ? STATE_CONNECTED : STATE_CONNECT_LOST);
                        }
                    });
                }
            });
        }

        @Override
        public void close() {
            if (open != null) {
                open.disconnect();
                open = null;
            }
            link = null;
            onLinkStateChanged(STATE_NONE);
        }

        @Override
        public boolean write(byte[] frame) {
            if (open == null) {
                return false;
            }
            open.write(frame);
            return true;
        }
    }

    /** Called by the link when its state changes. */
    public void onLinkStateChanged(int newState) {
        setState(newState);
    }

    /** Called by the link for every frame the band sends. */
    public void onLinkReceived(byte[] frame) {
        for (Controller c : controllers) {
            c.onReceive(frame);
        }
    }

    void write(byte[] frame) {
        Link l = link;
        if (!isAvailable() || l == null) {
            throw new IllegalStateException("wearable link is not connected");
        }
        if (!l.write(frame)) {
            throw new IllegalStateException("wearable link write failed");
        }
    }

    private void setState(int newState) {
        int old;
        synchronized (this) {
            old = state;
            if (old == newState) {
                return;
            }
            state = newState;
        }
        for (Controller c : controllers) {
            c.onConnectionStateChange(newState);
        }
        for (WearableListener l : listeners) {
            l.onConnectChange(old, newState);
        }
    }

    public void addController(Controller controller) {
        if (controller != null && !controllers.contains(controller)) {
            controllers.add(controller);
            controller.init();
        }
    }

    public void removeController(Controller controller) {
        if (controller != null && controllers.remove(controller)) {
            controller.tearDown();
        }
    }

    public void registerWearableListener(WearableListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    /** Reports a device found by the link's scan to the listeners. */
    public void onDeviceScanned(BluetoothDevice device) {
        for (WearableListener l : listeners) {
            l.onDeviceScan(device);
        }
    }
}
