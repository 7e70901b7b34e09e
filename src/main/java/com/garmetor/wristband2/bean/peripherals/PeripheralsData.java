/*
 * Builds a peripheral reading and encodes it to bytes. Only the blood glucose meter kind can be
 * created or encoded; any other kind throws.
 */
package com.garmetor.wristband2.bean.peripherals;

@Deprecated
public class PeripheralsData {
    public final Peripherals peripherals;
    public float value;

    private PeripheralsData(Peripherals peripherals) {
        this.peripherals = peripherals;
    }

    public static PeripheralsData bloodGlucoseMeter(float value) {
        PeripheralsData data = new PeripheralsData(Peripherals.BLOOD_GLUCOSE_METER);
        data.value = value;
        return data;
    }


    public byte[] toBytes() {
        if (peripherals == Peripherals.BLOOD_GLUCOSE_METER) {
            byte[] data = new byte[4];
            data[0] = peripherals.getType();
            data[1] = 2;
            // The value goes out in tenths as a big-endian 16-bit number, so 6.5 becomes 65,
            // giving bytes 0x00 and 0x41.
            int temp = (int) (value * 10);
            data[2] = (byte) ((temp >> 8) & 0xFF);
            data[3] = (byte) (temp & 0xFF);
            return data;
        }
        throw new IllegalArgumentException();
    }

}
