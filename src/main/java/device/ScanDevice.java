/*
 * Plain holder for one scan hit. The three-argument constructor sets address, name and signal
 * strength, and pairedState stays 0 until setPairedState is called. getMac and getAddress read the
 * same field, so setAddress changes both.
 */
package device;

/**
 * A band found by the scan screen: address, advertised name, signal strength, and whether it was
 * connected before (pairedState 1).
 */
public class ScanDevice {
    private String address;
    private String name;
    private int rssi;
    private int pairedState;

    /**
     * Leaves the strings null and the numbers 0, for callers that fill the fields through the
     * setters.
     */
    public ScanDevice() {
    }

    public ScanDevice(String address, String name, int rssi) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The MAC address, as shown in the list. */
    public String getMac() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getPairedState() {
        return pairedState;
    }

    public void setPairedState(int pairedState) {
        this.pairedState = pairedState;
    }
}
