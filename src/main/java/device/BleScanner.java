/*
 * addDevice merges each scan hit into the shared list by address, ignoring case, and hands a copy
 * to the callback after every accepted call, updates included. A new entry gets pairedState 1 or 0
 * from DeviceHistoryStore; a known one takes the new signal and, when present, the new name. The
 * list is guarded by its own lock. The callback runs outside that lock, on the caller's thread,
 * with a snapshot it may keep.
 */
package device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the bands reported by a scan into one list without duplicates, strongest signal
 * first, marks the ones connected before, and hands every new state of the list to the callback.
 */
public class BleScanner {
    private final List<ScanDevice> devices = new ArrayList<>();
    private ScanResultCallback callback;

    public void setCallback(ScanResultCallback callback) {
        this.callback = callback;
    }

    /** Adds a device, or updates name and signal of one already listed with the same address. */
    public void addDevice(ScanDevice device) {
        if (device == null || device.getAddress() == null) {
            return;
        }
        List<ScanDevice> snapshot;
        synchronized (devices) {
            ScanDevice known = null;
            for (ScanDevice d : devices) {
                if (device.getAddress().equalsIgnoreCase(d.getAddress())) {
                    known = d;
                    break;
                }
            }
            if (known == null) {
                device.setPairedState(DeviceHistoryStore.getInstance().isConnectedBefore(device.getAddress()) ? 1 : 0);
                devices.add(device);
            } else {
                if (device.getName() != null) {
                    known.setName(device.getName());
                }
                known.setRssi(device.getRssi());
            }
            // The list is re-sorted on every call with the strongest signal first, so RSSI -40
            // comes before -70.
            Collections.sort(devices, (a, b) -> Integer.compare(b.getRssi(), a.getRssi()));
            snapshot = new ArrayList<>(devices);
        }
        if (callback != null) {
            callback.onCallBack(snapshot);
        }
    }

    public void clear() {
        synchronized (devices) {
            devices.clear();
        }
    }
}
