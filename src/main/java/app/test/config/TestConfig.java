/*
 * Test-only device overrides, each kept under a fixed preference key that is read and written
 * through PrefsUtil with the application instance. The values therefore persist outside the
 * object, and the lazily created singleton holds no state of its own. getBle1 is where stored
 * values change behavior: with the test switch on, a stored BLE string replaces the one the caller
 * passes in.
 */
package app.test.config;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import app.ui.PrefsUtil;

public class TestConfig {
    public static TestConfig instance;
    public static TestConfig getInstance() {
        if(instance==null){
            instance=new TestConfig();
        }
        return instance;
    }
    /**
     * Returns ble unchanged unless the switch is on and TEST_BLE is non-null and non-empty; for
     * example, with the switch on and TEST_BLE set to "X", any input returns "X".
     */
    public String getBle1(String ble) {
        if (isSwitchOn()) {
            String ble1 = getBle();
            if (ble1 != null && !("").equals(ble1)) {
                return ble1;
            }
        }
        return ble;
    }
    public boolean isSwitchOn() {
        return PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "TEST_SWITCH", false);
    }
    public void setSwitchOn(boolean bleWriter) {
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "TEST_SWITCH", bleWriter);
    }
    public String getProject() {
        return PrefsUtil.getString2(HitFitApplication.getInstance(), "TEST_BLE_PROJECT_ID", "");
    }
    public void setProject(String project) {
        PrefsUtil.putString2(HitFitApplication.getInstance(), "TEST_BLE_PROJECT_ID", project);
    }
    public String getBle() {
        return PrefsUtil.getString2(HitFitApplication.getInstance(), "TEST_BLE", "");
    }
    public void setBle(String ble) {
        PrefsUtil.putString2(HitFitApplication.getInstance(), "TEST_BLE", ble);
    }
    public String getFirmware() {
        return PrefsUtil.getString2(HitFitApplication.getInstance(), "TEST_BLE_Firm", "");
    }
    public void setFirmware(String firmware) {
        PrefsUtil.putString2(HitFitApplication.getInstance(), "TEST_BLE_Firm", firmware);
    }
    public void setDevice(String device){
        PrefsUtil.putString2(HitFitApplication.getInstance(), "TEST_DEVICE",device);
    }

    public String getDevice() {
        return PrefsUtil.getString2(HitFitApplication.getInstance(), "TEST_DEVICE", "");
    }
}
