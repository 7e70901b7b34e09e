/*
 * Holds one app entry for a notification list: its icon, numeric app code, label, package name and
 * whether its notifications are enabled.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import android.graphics.drawable.Drawable;

public class NotificationAppItem {

    private Drawable icon;
    private int appCode;
    private String label;
    private String packageName;
    private boolean enabled;

    public Drawable getIcon() {
        return icon;
    }

    public int getAppCode() {
        return appCode;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * appCode has no setter, so it is fixed only here. The no-argument constructor leaves it 0,
     * enabled false, and icon, label and package name null.
     */
    public NotificationAppItem(int appCode, String label, boolean enabled) {
        this.appCode = appCode;
        this.label = label;
        this.enabled = enabled;
    }

    public NotificationAppItem() {
    }


}
