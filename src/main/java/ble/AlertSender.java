/*
 * Builds and sends Alert Notification Service payloads, gated by three pieces of state: the
 * supported-category mask built by init, the client configuration bits set by updateClientConfig,
 * and the per-category enable masks changed by setCategoryEnabled. A send goes out only when all
 * three allow its category, and notifyClients then pushes the value to every device of the given
 * AlertState.
 */
package ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * Writes the Alert Notification Service values: the supported category masks, and the New Alert /
 * Unread Alert Status notifications to the clients that switched them on.
 */
public class AlertSender {
    private static final String TAG = "[BluetoothAns]AlertSender";

    /** ANS category keys, indexed by category id. */
    public static final String[] CATEGORIES = {
            "simple", "email", "news", "call", "missed_call", "sms", "voice_mail", "schedule",
            "high_priority", "instant_message"
    };

    public final Context context;
    private Set<String> supportedCategories = new TreeSet<>();
    /**
     * Stays all zero until init runs, and supports() reads it, so nothing is sent before init.
     */
    private byte[] supportedMask = new byte[2];
    private int newAlertConfig;
    private int unreadConfig;
    /** Categories the client enabled through the control point, as a bit mask. */
    private int enabledNewAlert = 0xffff;
    /**
     * Both enable masks start at 0xffff, with all sixteen category bits on, until the client turns
     * some off.
     */
    private int enabledUnread = 0xffff;

    public AlertSender(Context context) {
        this.context = context;
    }

    public static int categoryId(String key) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(key)) {
                return i;
            }
        }
        // An unknown key gives 0, the "simple" category, rather than an error.
        return 0;
    }

    public void setSupportedCategories(TreeSet<String> categories) {
        // Copies the set, so later changes by the caller do not reach this sender; call init
        // afterwards to rebuild the mask.
        supportedCategories = categories == null ? new TreeSet<>() : new TreeSet<>(categories);
    }

    /** Builds the supported-category bit mask (two bytes, little-endian). */
    public void init() {
        int mask = 0;
        for (String key : supportedCategories) {
            mask |= 1 << categoryId(key);
        }
        // For example, {"email", "sms"} sets bits 1 and 5, which gives 0x22, stored as {0x22,
        // 0x00}; of the listed categories, only ids 8 and 9 reach the second byte.
        supportedMask = new byte[]{(byte) (mask & 0xff), (byte) ((mask >> 8) & 0xff)};
    }

    public byte[] getSupportedMask() {
        return Arrays.copyOf(supportedMask, supportedMask.length);
    }

    /** A client wrote a configuration descriptor: type 1 New Alert, 2 Unread Alert Status. */
    public synchronized void updateClientConfig(int type, int value) {
        // Only bit 0 of value, the notify flag of a configuration descriptor, is checked before
        // sending.
        if (type == 1) {
            newAlertConfig = value;
        } else if (type == 2) {
            unreadConfig = value;
        }
    }

    public synchronized void setCategoryEnabled(boolean newAlert, int categoryId, boolean enabled) {
        // 0xFF stands for all categories, so all sixteen bits are set or cleared at once.
        int bit = categoryId == 0xff ? 0xffff : 1 << categoryId;
        if (newAlert) {
            enabledNewAlert = enabled ? (enabledNewAlert | bit) : (enabledNewAlert & ~bit);
        } else {
            enabledUnread = enabled ? (enabledUnread | bit) : (enabledUnread & ~bit);
        }
    }

    private boolean supports(int categoryId) {
        return (((supportedMask[0] & 0xff) | ((supportedMask[1] & 0xff) << 8)) & (1 << categoryId)) != 0;
    }

    /** New Alert: category, count, then up to 18 bytes of UTF-8 text. */
    public void sendNewAlert(AlertState state, int categoryId, int count, String text) {
        boolean on;
        synchronized (this) {
            // The config and enable fields are read together under the lock, and the payload is
            // then built outside it.
            on = (newAlertConfig & 1) != 0 && (enabledNewAlert & (1 << categoryId)) != 0;
        }
        if (!on || !supports(categoryId)) {
            return;
        }
        byte[] textBytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        int textLength = Math.min(textBytes.length, 18);
        byte[] value = new byte[2 + textLength];
        value[0] = (byte) categoryId;
        // Counts above 255 keep only their low byte; for example, 300 is sent as 44.
        value[1] = (byte) count;
        // For example, category 5, count 2 and "Hi" give {0x05, 0x02, 0x48, 0x69}; text beyond 18
        // bytes is cut off.
        System.arraycopy(textBytes, 0, value, 2, textLength);
        notifyClients(state, BleGattUuid.Char.NEW_ALERT, value);
    }

    /** Unread Alert Status: category and unread count. */
    public void sendUnreadStatus(AlertState state, int categoryId, int count) {
        boolean on;
        synchronized (this) {
            on = (unreadConfig & 1) != 0 && (enabledUnread & (1 << categoryId)) != 0;
        }
        if (!on || !supports(categoryId)) {
            return;
        }
        notifyClients(state, BleGattUuid.Char.UNREAD_ALERT_STATUS, new byte[]{(byte) categoryId, (byte) count});
    }

    @SuppressLint("MissingPermission")
    private void notifyClients(AlertState state, java.util.UUID charUuid, byte[] value) {
        BluetoothGattServer server = state.getGattServer();
        // With no GATT server, or no ANS service or characteristic on it, the value is dropped
        // without any notice.
        if (server == null) {
            return;
        }
        BluetoothGattService service = server.getService(BleGattUuid.Service.ALERT_NOTIFICATION);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(charUuid);
        if (characteristic == null) {
            return;
        }
        characteristic.setValue(value);
        for (BluetoothDevice device : state.getDevices()) {
            try {
                // Passing false asks for a notification, not an indication, so no confirmation is
                // awaited. A SecurityException for one device is logged, and the loop goes on to
                // the rest.
                server.notifyCharacteristicChanged(device, characteristic, false);
            } catch (SecurityException e) {
                Log.w(TAG, "notify failed: " + e.getMessage());
            }
        }
    }
}
