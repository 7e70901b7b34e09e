/*
 * Holds one download result for the upgrade server. The device id and token are copied from the
 * DeviceInfo2 singleton when the report is built, so reassigning those fields there later does not
 * change a report already made.
 */
package info;

/**
 * Result of one package download, reported to the upgrade server: the device (mid, token), the
 * delta id, the status code and when the download started and ended (ms).
 */
public class DownloadReport {
    public String mid;
    public String token;
    public String deltaId;
    public String downloadStatus;
    public long downStart;
    public long downEnd;

    public DownloadReport(String deltaId, String downloadStatus, long downStart, long downEnd) {
        DeviceInfo2 device = DeviceInfo2.getInstance();
        this.mid = device.mid;
        this.token = device.token;
        this.deltaId = deltaId;
        this.downloadStatus = downloadStatus;
        this.downStart = downStart;
        this.downEnd = downEnd;
    }

    public String describe() {
        // The token is left out, and toString uses this text, so printing a report never shows the
        // token.
        return "mid=" + mid + ", deltaId=" + deltaId + ", downloadStatus=" + downloadStatus
                + ", downStart=" + downStart + ", downEnd=" + downEnd;
    }

    @Override
    public String toString() {
        return describe();
    }
}
