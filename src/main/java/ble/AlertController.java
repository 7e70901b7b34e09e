/*
 * Decodes two-byte control point writes and routes them: commands 0 to 3 change per-category
 * enable bits in AlertSender, and commands 4 and 5 go to DetectorManager. Bytes after the second
 * are ignored.
 */
package ble;

/**
 * Carries out the commands a client writes to the Alert Notification Control Point
 * (command id, category id).
 */
public class AlertController {
    public final AlertSender sender;
    public final DetectorManager detectorManager;

    public AlertController(AlertSender sender, DetectorManager detectorManager) {
        this.sender = sender;
        this.detectorManager = detectorManager;
    }

    /**
     * 0/1 enable/disable new alert notifications, 2/3 enable/disable unread status, 4/5 notify
     * new alert / unread status now. Returns false for a malformed command.
     */
    public boolean onControlPoint(byte[] value) {
        if (value == null || value.length < 2) {
            return false;
        }
        int command = value[0] & 0xff;
        // Category 0xFF means all categories, which AlertSender maps to every bit. For example,
        // {0x01, 0x05} turns off New Alert for category 5, which is "sms" in
        // AlertSender.CATEGORIES.
        int category = value[1] & 0xff;
        switch (command) {
            case 0:
                sender.setCategoryEnabled(true, category, true);
                return true;
            case 1:
                sender.setCategoryEnabled(false, category, true);
                return true;
            case 2:
                sender.setCategoryEnabled(true, category, false);
                return true;
            case 3:
                sender.setCategoryEnabled(false, category, false);
                return true;
            case 4:
                detectorManager.notifyAll(true);
                return true;
            case 5:
                detectorManager.notifyAll(false);
                return true;
            default:
                // Unknown command ids return false and change nothing.
                return false;
        }
    }
}
