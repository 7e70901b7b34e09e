/*
 * Serves the Bluetooth Alert Notification Service as a LeServer, kept as one shared instance.
 * Construction runs initComponents, which builds an AlertState and a single AlertProfile. It also
 * builds an AlertSender told the profile keys as its supported categories, a DetectorManager fed
 * by the sender and state, and an AlertController over both. getHardCodeProfileServices returns
 * the GATT service table, and a BluetoothGattServer set later is passed on to AlertState. Client
 * descriptor writes reach writeDescriptor, which turns them into a type and a config value for the
 * sender.
 */
package ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.LeServer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

public class AnpGattServer implements LeServer {
    private static final    String                       TAG                   = "[BluetoothAns]AnpGattServer";
    public static           AnpGattServer                instance;
    public                  BluetoothGattServer          gattServer;
    public                  Context                      context;
    public                  AlertSender                  sender;
    public                  AlertController              controller;
    public                  DetectorManager              detectorManager;
    public                  AlertState                   alertState;
    /**
     * Created during field initialisation with this object, before the constructor body runs
     * initComponents, so at that point the sender, controller and state are still null.
     */
    public final            BluetoothGattServerCallback  gattServerCallback     = new GattServerCallback(this);


    public AnpGattServer(Context context) {
        this.context = context;
        this.initComponents();
    }

    public static AnpGattServer getInstance(Context context) {
        // Lazy, unsynchronised creation; only the first call's context is used and later arguments
        // are ignored.
        if (instance == null) {
            instance = new AnpGattServer(context);
        }
        return instance;
    }

    /**
     * Each component is made only when its field is null, so a second call keeps the existing
     * sender, manager and controller. A fresh profile list is still built and handed to the
     * DetectorManager.
     */
    public final void initComponents() {
        if (alertState == null) {
            alertState = new AlertState();
        }
        // Create the profiles
        ArrayList<ServiceProfile> profiles = createProfiles();

        // TreeSet keeps the keys sorted and drops duplicates.
        TreeSet<String> supportedNewAlert = collectProfileKeys(profiles);
        if (sender == null) {
            sender = new AlertSender(context);
            // Categories are set before init, and the sender exists before the DetectorManager and
            // AlertController that take it.
            sender.setSupportedCategories(supportedNewAlert);
            sender.init();
        }
        if (detectorManager == null) {
            Log.v(TAG, "mDetectorManager initialized");
            detectorManager = new DetectorManager(sender, alertState);
        }
        detectorManager.setProfiles(profiles);
        if (controller == null) {
            controller = new AlertController(sender, detectorManager);
        }
    }

    public final TreeSet<String> collectProfileKeys(ArrayList<ServiceProfile> profiles) {
        TreeSet<String> keys = new TreeSet<String>();
        for (ServiceProfile p : profiles) {
            keys.add(p.getKey());
        }
        return keys;
    }

    public final ArrayList<ServiceProfile> createProfiles() {
        ArrayList<ServiceProfile> result = new ArrayList<ServiceProfile>();
        AlertProfile ansProfile = new AlertProfile(context);
        result.add(ansProfile);
        return result;
    }

    @Override
    public BluetoothGattServerCallback getGattServerCallback() {
        return gattServerCallback;
    }

    public final void writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        UUID characUuid = descriptor.getCharacteristic().getUuid();
        int valueInt = 0;
        // little-endian combination of the written bytes
        for (int i = 0; i < value.length; i++) {
            // Bytes combine low byte first: {0x01, 0x00}, ENABLE_NOTIFICATION_VALUE, gives 1 and
            // {0x00, 0x00} gives 0. Each byte is sign-extended, so one of 0x80 or above sets all
            // higher bits. Java masks an int shift to 5 bits, so a fifth byte would land on bit 0
            // again.
            valueInt = valueInt | (value[i] << 8 * i);
        }
        int type = 0;
        // The descriptor's owning characteristic decides the type: 1 for new alerts, 2 for unread
        // alert status. Writes on any other characteristic are logged and dropped.
        if (AnpUuids.NEW_ALERT.equals(characUuid)) {
            type = 1;
        } else if (AnpUuids.UNREAD_ALERT_STATUS.equals(characUuid)) {
            type = 2;
        } else {
            Log.e(TAG, "writeDescription() error, the characUuid is not correct" + characUuid);
            return;
        }
        Log.d(TAG, "writeDescription()-, type:" + type + "value:" + valueInt);
        sender.updateClientConfig(type, valueInt);
    }

    @Override
    public List getHardCodeProfileServices() {
        List<BluetoothGattService> s = new ArrayList<BluetoothGattService>();

        // Two zero bytes, used as the starting value of the four readable or notifying
        // characteristics; the same array is passed to each.
        byte[] defValue = new byte[2];

        // Service type 0 is SERVICE_TYPE_PRIMARY.
        BluetoothGattService service = new BluetoothGattService(BleGattUuid.Service.ALERT_NOTIFICATION, 0);

        BluetoothGattCharacteristic charNewAlertCat = new BluetoothGattCharacteristic(
                BleGattUuid.Char.SUPPORTED_NEW_ALERT_CATEGORY,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        charNewAlertCat.setValue(defValue);

        BluetoothGattCharacteristic charNewAlert = new BluetoothGattCharacteristic(BleGattUuid.Char.NEW_ALERT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        charNewAlert.setValue(defValue);

        BluetoothGattCharacteristic charUnReadAlertCat = new BluetoothGattCharacteristic(
                BleGattUuid.Char.SUPPORTED_UNREAD_ALERT_CATEGORY,
                BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        charUnReadAlertCat.setValue(defValue);

        BluetoothGattCharacteristic charUnReadAlert = new BluetoothGattCharacteristic(BleGattUuid.Char.UNREAD_ALERT_STATUS,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        charUnReadAlert.setValue(defValue);


        // The control point is write-only and gets no initial value or descriptor.
        BluetoothGattCharacteristic charAlertCtl = new BluetoothGattCharacteristic(BleGattUuid.Char.ALERT_CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);

        // Each notifying characteristic gets its own descriptor object, since writeDescriptor
        // tells them apart by the characteristic each is added to. Both start with notifications
        // disabled.
        BluetoothGattDescriptor descNewAlert = new BluetoothGattDescriptor(
                BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ);
        descNewAlert.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        BluetoothGattDescriptor descUnReadAlert = new BluetoothGattDescriptor(
                BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ);
        descUnReadAlert.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        charNewAlert.addDescriptor(descNewAlert);

        charUnReadAlert.addDescriptor(descUnReadAlert);

        service.addCharacteristic(charNewAlertCat);
        service.addCharacteristic(charNewAlert);

        service.addCharacteristic(charUnReadAlertCat);
        service.addCharacteristic(charUnReadAlert);

        service.addCharacteristic(charAlertCtl);

        s.add(service);
        return s;
    }
    @Override
    public void setBluetoothGattServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
        // The server is also handed to AlertState, skipped when there is none.
        AlertState state = alertState;
        if (state != null) {
            state.setGattServer(gattServer);
        }
    }

    /**
     * Static helpers that take an instance and return one of its fields or forward a descriptor
     * write to writeDescriptor.
     */
    public static AlertController getController(AnpGattServer service) {
        return service.controller;
    }

    public static BluetoothGattServer getGattServer(AnpGattServer service) {
        return service.gattServer;
    }

    public static void dispatchDescriptorWrite(AnpGattServer service, BluetoothGattDescriptor descriptor, byte[] value) {
        service.writeDescriptor(descriptor, value);
    }

    public static AlertState getAlertState(AnpGattServer service) {
        return service.alertState;
    }

    public static AlertSender getSender(AnpGattServer service) {
        return service.sender;
    }
}
