/*
 * Decides whether a Bluetooth class of device fits one of several numeric device types. Most types
 * first accept a matching service bit, then fall back to comparing the device class with a fixed
 * set of constants or testing it against a major-class mask. Types 4 and 5 share one rule, and any
 * other number yields false.
 */
package app.bluetooth;

import android.bluetooth.BluetoothClass;

public abstract class BluetoothClassMatcher {
    /**
     * btClass must be non-null because every branch calls methods on it. One class can satisfy
     * several types: car audio matches both 0 and 1, and hi-fi audio matches both 1 and 6.
     */
    public static boolean matchesDeviceType(BluetoothClass btClass, int deviceType) {
        // Type 1 accepts the RENDER service, or else loudspeaker, headphones, car audio or hi-fi
        // audio as the device class.
        if (deviceType == 1) {
            if (btClass.hasService(BluetoothClass.Service.RENDER)) return true;
            int devClass = btClass.getDeviceClass();
            return devClass == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER ||
                    devClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES ||
                    devClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO ||
                    devClass == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO;
        }
        // Type 6 accepts the CAPTURE service, or else a set-top box, hi-fi audio or VCR device
        // class.
        if (deviceType == 6) {
            if (btClass.hasService(BluetoothClass.Service.CAPTURE)) return true;
            int devClass = btClass.getDeviceClass();
            return devClass == BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX ||
                    devClass == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO ||
                    devClass == BluetoothClass.Device.AUDIO_VIDEO_VCR;
        }
        // Type 0 accepts RENDER like type 1, but its class list covers wearable headsets,
        // hands-free and car audio.
        if (deviceType == 0) {
            if (btClass.hasService(BluetoothClass.Service.RENDER)) return true;
            int devClass = btClass.getDeviceClass();
            return devClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
                    devClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE ||
                    devClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO;
        }
        // Type 2 accepts the OBJECT_TRANSFER service, or any of the phone and computer classes
        // listed in the switch; any other class falls through to false.
        if (deviceType == 2) {
            if (btClass.hasService(BluetoothClass.Service.OBJECT_TRANSFER)) return true;
            switch (btClass.getDeviceClass()) {
                case BluetoothClass.Device.PHONE_UNCATEGORIZED:
                case BluetoothClass.Device.PHONE_CELLULAR:
                case BluetoothClass.Device.PHONE_CORDLESS:
                case BluetoothClass.Device.PHONE_SMART:
                case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
                case BluetoothClass.Device.PHONE_ISDN:
                case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
                case BluetoothClass.Device.COMPUTER_DESKTOP:
                case BluetoothClass.Device.COMPUTER_SERVER:
                case BluetoothClass.Device.COMPUTER_LAPTOP:
                case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
                case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
                case BluetoothClass.Device.COMPUTER_WEARABLE:
                    return true;
            }
            return false;
        }
        if (deviceType == 3) {
            // True when every bit of the PERIPHERAL major constant is set in the device class,
            // whatever the minor bits are.
            return (btClass.getDeviceClass() & BluetoothClass.Device.Major.PERIPHERAL) == BluetoothClass.Device.Major.PERIPHERAL;
        }
        if (deviceType == 4 || deviceType == 5) {
            // Types 4 and 5 accept the NETWORKING service bit, or a device class carrying all bits
            // of the NETWORKING major constant.
            if (btClass.hasService(BluetoothClass.Service.NETWORKING)) return true;
            return (btClass.getDeviceClass() & BluetoothClass.Device.Major.NETWORKING) == BluetoothClass.Device.Major.NETWORKING;
        }
        return false;
    }
}
