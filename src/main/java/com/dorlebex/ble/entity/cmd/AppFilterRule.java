/*
 * Pairs an app's package name with its display label for notification filtering; getAppName is
 * another name for the label.
 */
package com.dorlebex.ble.entity.cmd;

public class AppFilterRule {
    private String packageName;
    private String label;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAppName() {
        return label;
    }

    /** Lower-case package name that a notification source is matched against. */
    public String getKeyword() {
        // A null package name yields an empty keyword instead of throwing.
        return packageName == null ? "" : packageName.toLowerCase();
    }
}
