/*
 * Plain mutable holder for a name, version, address, timestamp and level, with public fields,
 * matching getters and setters and no checks on any value.
 */
package model2;

public class ConfigBean {
    public String name;
    public int version;
    public String address;
    public long timestamp;
    public int level;

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVersion() {
        return version;
    }

    public String getAddress() {
        return address;
    }

    public int getLevel() {
        return level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
