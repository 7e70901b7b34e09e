// Stands in for the Garmetor wristband2 SDK enum com.garmetor.wristband2.bean.peripherals.Peripherals: peripheral kinds and their type byte.
package com.garmetor.wristband2.bean.peripherals;

public enum Peripherals {
    BLOOD_GLUCOSE_METER((byte) 0x01);

    private final byte type;

    Peripherals(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
