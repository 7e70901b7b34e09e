// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.bean.BleUuids: the service and characteristic UUIDs the SDK looks for.
package com.valbelia.bluetooth.bean;

import java.util.UUID;

/**
 * The vendor values are not known here: the band stand-ins and this SDK share the ones below. Only
 * the client configuration descriptor is the Bluetooth standard one (0x2902).
 */
public final class BleUuids {
    private BleUuids() {
    }

    private static UUID of(int shortId) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortId));
    }

    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = of(0x2902);

    /** Advertised services: BLE (device type 1) and BR/EDR-capable (device type 2) bands. */
    public static final UUID BLE_SERVICE = of(0xFD10);
    public static final UUID BLE_COMMAND_SERVICE = of(0xFD11);
    public static final UUID BLE_DATA_SERVICE = of(0xFD12);
    public static final UUID BLE_EXTRA_SERVICE = of(0xFD13);
    public static final UUID BREDR_SERVICE = of(0xFD20);
    public static final UUID BREDR_COMMAND_SERVICE = of(0xFD21);
    public static final UUID BREDR_DATA_SERVICE = of(0xFD22);
    /** Its manufacturer data (id 11) carries the 6-byte address to connect to. */
    public static final UUID MAC_ADVERTISING_SERVICE = of(0xFD30);

    /** GATT services holding the notify/write characteristic pairs. */
    public static final UUID SERVICE_UUID_1 = BLE_SERVICE;
    public static final UUID SERVICE_UUID_2 = BLE_COMMAND_SERVICE;
    public static final UUID SERVICE_UUID_3 = BLE_DATA_SERVICE;
    public static final UUID SERVICE_UUID_4 = BLE_EXTRA_SERVICE;

    /** Notify characteristics and the write characteristic paired with each. */
    public static final UUID CHAR_UUID_1 = of(0xFE11);
    public static final UUID CHAR_UUID_1_PAIR = of(0xFE12);
    public static final UUID CHAR_UUID_2 = of(0xFE21);
    public static final UUID CHAR_UUID_2_PAIR = of(0xFE22);
    public static final UUID CHAR_UUID_3 = of(0xFE31);
    public static final UUID CHAR_UUID_3_PAIR = of(0xFE32);
}
