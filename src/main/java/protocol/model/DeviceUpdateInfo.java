/*
 * Describes one device update entry: a serial fixed in the constructor, plus a kind byte, URL and
 * title filled in later through setters.
 */
package protocol.model;

/**
 * description：设备更新信息
 */
public class DeviceUpdateInfo {
    public byte kind;
    /**
     * serial has no setter, but the field is public, so it can still be changed directly.
     */
    public int serial;
    public String url;
    public String title;
    public DeviceUpdateInfo(int serial){
        this.serial=serial;
    }
    public String getTitle() {
        return title;
    }

    public byte getKind() {
        return kind;
    }

    public String getUrl() {
        return url;
    }

    public int getSerial() {
        return serial;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
