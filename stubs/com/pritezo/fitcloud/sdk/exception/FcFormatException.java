// Stands in for the Pritezo FitCloud SDK exception com.pritezo.fitcloud.sdk.exception.FcFormatException: a reply packet whose content could not be read.
package com.pritezo.fitcloud.sdk.exception;

public class FcFormatException extends RuntimeException {
    private final Object packet;

    public FcFormatException(Object packet) {
        super("unexpected packet format: " + packet);
        this.packet = packet;
    }

    public Object getPacket() {
        return packet;
    }
}
