/*
 * Gives short names to the Alert Notification Service characteristic UUIDs that GattServerCallback
 * compares incoming read and write requests against. The class holds constants only and cannot be
 * instantiated.
 */
package ble;

import com.mediatek.leprofiles.BleGattUuid;

import java.util.UUID;

/**
 * Characteristics of the Alert Notification Service whose notifications a client can switch on.
 */
public final class AnpUuids {
    public static final UUID NEW_ALERT = BleGattUuid.Char.NEW_ALERT;
    public static final UUID UNREAD_ALERT_STATUS = BleGattUuid.Char.UNREAD_ALERT_STATUS;
    public static final UUID SUPPORTED_NEW_ALERT_CATEGORY = BleGattUuid.Char.SUPPORTED_NEW_ALERT_CATEGORY;
    public static final UUID SUPPORTED_UNREAD_ALERT_CATEGORY = BleGattUuid.Char.SUPPORTED_UNREAD_ALERT_CATEGORY;
    public static final UUID ALERT_CONTROL_POINT = BleGattUuid.Char.ALERT_CONTROL_POINT;

    private AnpUuids() {
    }
}
