// Stand-in for the MediaTek SDK's com.mediatek.leprofiles.BleGattUuid: Bluetooth SIG UUIDs of the services, characteristics and descriptors used.
package com.mediatek.leprofiles;

import java.util.UUID;

public final class BleGattUuid {
    private BleGattUuid() {
    }

    static UUID sig(int shortId) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
    }

    public static final class Service {
        public static final UUID BATTERY_SERVICE = sig(0x180F);
        public static final UUID ALERT_NOTIFICATION = sig(0x1811);
    }

    public static final class Char {
        public static final UUID BATTERY_LEVEL = sig(0x2A19);
        public static final UUID ALERT_CONTROL_POINT = sig(0x2A44);
        public static final UUID UNREAD_ALERT_STATUS = sig(0x2A45);
        public static final UUID NEW_ALERT = sig(0x2A46);
        public static final UUID SUPPORTED_NEW_ALERT_CATEGORY = sig(0x2A47);
        public static final UUID SUPPORTED_UNREAD_ALERT_CATEGORY = sig(0x2A48);
    }

    public static final class Desc {
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = sig(0x2902);
    }
}
