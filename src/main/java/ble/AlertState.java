/*
 * Holds the alert server's shared state behind one lock. Every method is synchronized on the
 * instance, so the GATT callback thread and the alert senders can change the client list and
 * unread counts together. Counts are kept per category id and stay between 0 and 255.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime state of the alert server: the GATT server, the connected clients and the unread count
 * per category.
 */
public class AlertState {
    private BluetoothGattServer gattServer;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * One counter per entry of AlertSender.CATEGORIES, indexed by category id. Every accessor
     * ignores ids outside it.
     */
    private final int[] unread = new int[AlertSender.CATEGORIES.length];

    public synchronized void setGattServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }

    public synchronized BluetoothGattServer getGattServer() {
        return gattServer;
    }

    public synchronized void addDevice(BluetoothDevice device) {
        if (device != null && !devices.contains(device)) {
            devices.add(device);
        }
    }

    public synchronized void removeDevice(BluetoothDevice device) {
        devices.remove(device);
    }

    public synchronized List<BluetoothDevice> getDevices() {
        // Returns a copy, so callers can loop over it without holding the lock while clients
        // connect or leave.
        return new ArrayList<>(devices);
    }

    /** Raises the unread count of a category (capped at 255) and returns it. */
    public synchronized int addUnread(int categoryId) {
        if (categoryId < 0 || categoryId >= unread.length) {
            return 0;
        }
        // At 255 the count stays 255. An out-of-range id returns 0 without counting anything.
        unread[categoryId] = Math.min(unread[categoryId] + 1, 255);
        return unread[categoryId];
    }

    public synchronized void clearUnread(int categoryId) {
        if (categoryId >= 0 && categoryId < unread.length) {
            unread[categoryId] = 0;
        }
    }

    public synchronized int getUnread(int categoryId) {
        return categoryId >= 0 && categoryId < unread.length ? unread[categoryId] : 0;
    }
}
