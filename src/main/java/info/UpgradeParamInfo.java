/*
 * Carries upgrade request parameters: status, delta id, device mid and token, plus an integer code
 * that toString leaves out.
 */
package info;

public class UpgradeParamInfo {
    public String updateStatus;
    public String deltaId;
    public String mid;
    public String token;

    public int code;

    /**
     * Copies mid and token from the shared DeviceInfo2, which loads them from preferences on first
     * use.
     */
    public UpgradeParamInfo() {
        this.mid = DeviceInfo2.getInstance().mid;
        this.token = DeviceInfo2.getInstance().token;
    }

    @Override
    public String toString() {
        return "UpgradeParamInfo{" +
                "updateStatus='" + updateStatus + '\'' +
                ", deltaID='" + deltaId + '\'' +
                ", token='" + token + '\'' +
                ", mid='" + mid + '\'' +
                '}';
    }

    public UpgradeParamInfo(String mid, String token, String deltaID, String updateStatus) {
        this.mid = mid;
        this.token = token;
        this.deltaId = deltaID;
        this.updateStatus = updateStatus;
    }
}
