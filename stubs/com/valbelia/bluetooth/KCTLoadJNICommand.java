// Stand-in for the KCT (valbelia) SDK's com.valbelia.bluetooth.KCTLoadJNICommand: the firmware/AGPS server settings the SDK keeps in native code.
package com.valbelia.bluetooth;

/**
 * The native values are not rebuilt; each one is a setting (system property) and empty when unset,
 * so the server calls that use them fail instead of reaching a vendor host.
 */
public final class KCTLoadJNICommand {
    private static final KCTLoadJNICommand INSTANCE = new KCTLoadJNICommand();

    private KCTLoadJNICommand() {
    }

    public static KCTLoadJNICommand getInstance() {
        return INSTANCE;
    }

    private static String setting(String key, String def) {
        return System.getProperty("hitfit.kct." + key, def);
    }

    /** Firmware query URL; the firmware id is appended. */
    public String getDFUCommand() {
        return setting("dfuUrl", "");
    }

    /** JSON key of the version in the firmware reply. */
    public String getDFUVersion() {
        return setting("dfuVersionKey", "version");
    }

    /** JSON key of the Base64 firmware data in the reply. */
    public String getDFUData() {
        return setting("dfuDataKey", "data");
    }

    /** Base64 flash image bundled with the SDK. */
    public String getFlashData() {
        return setting("flashData", "");
    }

    /** AGPS data URL for the slot the band reported. */
    public String getAGPSDataUrl(int slot) {
        String base = setting("agpsUrl", "");
        return base.isEmpty() ? "" : base + (base.contains("?") ? "&" : "?") + "slot=" + slot;
    }

    /** Secret appended to the signed AGPS query. */
    public String getMagic() {
        return setting("magic", "");
    }
}
