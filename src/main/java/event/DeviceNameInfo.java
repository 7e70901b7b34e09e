/*
 * Immutable name/value pair; toString joins the two as name=value, for example "a=b".
 */
package event;

/**
 * A name/value pair sent by the band (payload of DeviceEvent code 13).
 */
public class DeviceNameInfo {
    private final String name;
    private final String value;

    public DeviceNameInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
