/*
 * Gives each device settings feature a fixed integer code and converts in both directions: value()
 * returns the code a constant was built with, and valueOf(int) maps a code back through a switch,
 * sending any code it does not list to OTHER. all() returns every constant in declaration order.
 */
package app.device.settings;

public enum DeviceFeature {
    FIRMWARE(1),
    HEART_RATE_DETECTION(2),
    BAND_LOCATION(3),
    CHILD_LOCK(4),
    UNITS_OF_MEASURE(5),
    TEMPERATURE(6),
    FIND_WATCH(7),
    DO_NOT_DISTURB(8),
    CAMERA(9),
    DRINK_WATER_REMINDER(10),
    SEDENTARY_REMINDER(11),
    APP_ALERT(12),
    HAND_WASHING_SETTING(13),
    LIFT_WRIST_OT_VIEW_INFO(14),
    CONTACTS(15),
    ICE(16),
    DISCONNECT_ALARM(95),
    RESET(96),

    //闹钟 0x00
    WATCH_ALARM(0),
    TIME_DISPLAY(98),
    OTHER(99);

    /**
     * Code passed to the constructor; set once per constant and read only through value().
     */
    private int value;

    private DeviceFeature(int value) {
        this.value = value;
    }

    /**
     * Builds a new array on each call, so a caller that changes it affects no other caller; it
     * holds the same 21 constants, in the same order, as values().
     */
    public static DeviceFeature[] all() {
        return new DeviceFeature[]{FIRMWARE, HEART_RATE_DETECTION, BAND_LOCATION, CHILD_LOCK,
                UNITS_OF_MEASURE, TEMPERATURE, FIND_WATCH, DO_NOT_DISTURB, CAMERA,
                DRINK_WATER_REMINDER, SEDENTARY_REMINDER, APP_ALERT, HAND_WASHING_SETTING,
                LIFT_WRIST_OT_VIEW_INFO, CONTACTS, ICE, DISCONNECT_ALARM,
                RESET,WATCH_ALARM,TIME_DISPLAY,OTHER};
    }


    public int value() {
        return value;
    }

    /**
     * Overloads the generated valueOf(String). The hex cases equal the constructor codes, so
     * valueOf(0x0A), which is 10, returns DRINK_WATER_REMINDER. Case order does not matter, and 99
     * has no case of its own: it and any unlisted code such as 97 reach the default and yield
     * OTHER.
     */
    public static DeviceFeature valueOf(int value) {
        switch (value) {
            case 0x00:
                return WATCH_ALARM;
            case 0x01:
                return DeviceFeature.FIRMWARE;
            case 0x02:
                return DeviceFeature.HEART_RATE_DETECTION;
            case 0x03:
                return DeviceFeature.BAND_LOCATION;
            case 0x04:
                return DeviceFeature.CHILD_LOCK;
            case 0x05:
                return DeviceFeature.UNITS_OF_MEASURE;
            case 0x06:
                return DeviceFeature.TEMPERATURE;
            case 0x07:
                return DeviceFeature.FIND_WATCH;
            case 0x08:
                return DeviceFeature.DO_NOT_DISTURB;
            case 0x09:
                return DeviceFeature.CAMERA;
            case 0x0A:
                return DeviceFeature.DRINK_WATER_REMINDER;
            case 0x0B:
                return DeviceFeature.SEDENTARY_REMINDER;
            case 0x0C:
                return DeviceFeature.APP_ALERT;
            case 0x0D:
                return DeviceFeature.HAND_WASHING_SETTING;
            case 0x0E:
                return DeviceFeature.LIFT_WRIST_OT_VIEW_INFO;
            case 0x0F:
                return DeviceFeature.CONTACTS;
            case 0x10:
                return DeviceFeature.ICE;
            case 0x62:
                return DeviceFeature.TIME_DISPLAY;
            case 0x5F:
                return DeviceFeature.DISCONNECT_ALARM;
            case 0x60:
                return DeviceFeature.RESET;
            default:
                return DeviceFeature.OTHER;
        }
    }
}
