// Stand-in for the MediaTek SDK's com.mediatek.wearableProfiles.GattRequestManager: runs GATT reads and writes one at a time.
package com.mediatek.wearableProfiles;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Android allows one outstanding GATT operation per connection; requests wait here until the
 * previous one completes (reported by WearableClientProfileManager) or times out.
 */
public final class GattRequestManager {
    private static final String TAG = "GattRequestManager";
    private static final long TIMEOUT_MS = 3000;
    private static final GattRequestManager INSTANCE = new GattRequestManager();

    private interface Request {
        boolean run();
    }

    private final Deque<Request> queue = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean busy;
    private final Runnable timeout = () -> {
        Log.w(TAG, "GATT request timed out");
        onRequestDone();
    };

    private GattRequestManager() {
    }

    public static GattRequestManager getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    public void readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        enqueue(() -> gatt.readCharacteristic(characteristic));
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public void writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        enqueue(() -> gatt.writeCharacteristic(characteristic));
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public void writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor descriptor) {
        enqueue(() -> gatt.writeDescriptor(descriptor));
    }

    private void enqueue(Request request) {
        synchronized (this) {
            queue.add(request);
        }
        next();
    }

    /** The outstanding operation finished; start the next one. */
    public void onRequestDone() {
        synchronized (this) {
            busy = false;
        }
        handler.removeCallbacks(timeout);
        next();
    }

    /** Drops waiting requests, e.g. when the connection is gone. */
    public void clear() {
        synchronized (this) {
            queue.clear();
            busy = false;
        }
        handler.removeCallbacks(timeout);
    }

    private void next() {
        while (true) {
            Request request;
            synchronized (this) {
                if (busy || queue.isEmpty()) {
                    return;
                }
                request = queue.poll();
                busy = true;
            }
            boolean started;
            try {
                started = request.run();
            } catch (SecurityException | IllegalStateException e) {
                Log.w(TAG, "GATT request failed", e);
                started = false;
            }
            if (started) {
                handler.postDelayed(timeout, TIMEOUT_MS);
                return;
            }
            synchronized (this) {
                busy = false;
            }
        }
    }
}
