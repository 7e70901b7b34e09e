// Stands in for the Garmetor wristband2 SDK class com.garmetor.wristband2.bean.WristbandVersion (not on Maven Central): a plain data holder.
package com.garmetor.wristband2.bean;

public class WristbandVersion {
    private String project;
    private String hardware;
    private String patch;
    private String flash;
    private String app;
    private String serial;
    private String extension;
    private boolean extAncsEmail;
    private boolean extAncsExtra1;
    private boolean extContacts;
    private boolean extCustomLabel;
    private boolean extLockScreen;
    private boolean extNotDisturb;
    private boolean extWeatherForecast;
    private boolean gameEnabled;
    private boolean weatherEnabled = true;
    private boolean womenHealthyEnabled;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isExtAncsEmail() {
        return extAncsEmail;
    }

    public void setExtAncsEmail(boolean extAncsEmail) {
        this.extAncsEmail = extAncsEmail;
    }

    public boolean isExtAncsExtra1() {
        return extAncsExtra1;
    }

    public void setExtAncsExtra1(boolean extAncsExtra1) {
        this.extAncsExtra1 = extAncsExtra1;
    }

    public boolean isExtContacts() {
        return extContacts;
    }

    public void setExtContacts(boolean extContacts) {
        this.extContacts = extContacts;
    }

    public boolean isExtCustomLabel() {
        return extCustomLabel;
    }

    public void setExtCustomLabel(boolean extCustomLabel) {
        this.extCustomLabel = extCustomLabel;
    }

    public boolean isExtLockScreen() {
        return extLockScreen;
    }

    public void setExtLockScreen(boolean extLockScreen) {
        this.extLockScreen = extLockScreen;
    }

    public boolean isExtNotDisturb() {
        return extNotDisturb;
    }

    public void setExtNotDisturb(boolean extNotDisturb) {
        this.extNotDisturb = extNotDisturb;
    }

    public boolean isExtWeatherForecast() {
        return extWeatherForecast;
    }

    public void setExtWeatherForecast(boolean extWeatherForecast) {
        this.extWeatherForecast = extWeatherForecast;
    }

    public boolean isGameEnabled() {
        return gameEnabled;
    }

    public void setGameEnabled(boolean gameEnabled) {
        this.gameEnabled = gameEnabled;
    }

    public boolean isWeatherEnabled() {
        return weatherEnabled;
    }

    public void setWeatherEnabled(boolean weatherEnabled) {
        this.weatherEnabled = weatherEnabled;
    }

    public boolean isWomenHealthyEnabled() {
        return womenHealthyEnabled;
    }

    public void setWomenHealthyEnabled(boolean womenHealthyEnabled) {
        this.womenHealthyEnabled = womenHealthyEnabled;
    }

}
