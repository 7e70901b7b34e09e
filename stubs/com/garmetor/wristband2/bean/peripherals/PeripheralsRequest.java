// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.peripherals.PeripheralsRequest (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean.peripherals;

public class PeripheralsRequest {
    private Peripherals peripherals;
    private byte requestType;

    public PeripheralsRequest(Peripherals peripherals, byte requestType) {
        this.peripherals = peripherals;
        this.requestType = requestType;
    }

    public Peripherals getPeripherals() {
        return peripherals;
    }

    public void setPeripherals(Peripherals peripherals) {
        this.peripherals = peripherals;
    }

    public byte getRequestType() {
        return requestType;
    }

    public void setRequestType(byte requestType) {
        this.requestType = requestType;
    }

}
