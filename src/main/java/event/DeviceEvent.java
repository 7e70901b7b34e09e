/*
 * Immutable pair of a code and an untyped payload; readers cast getPayload() according to
 * getCode(). The one-argument constructor leaves the payload null, and toString prints both for
 * logging.
 */
package event;

/**
 * One decoded band message: a numeric code and an optional payload whose type depends on the code
 * (a name String for 12, a DeviceNameInfo for 13, a MAC for 10001, ...).
 */
public class DeviceEvent {
    private final int code;
    private final Object payload;

    public DeviceEvent(int code) {
        this(code, null);
    }

    public DeviceEvent(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public Object getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "DeviceEvent{code=" + code + ", payload=" + payload + '}';
    }
}
