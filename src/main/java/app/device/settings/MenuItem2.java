/*
 * Mutable holder of how one menu entry is drawn: icon resource id, label, sort position and state
 * flags. Every field is public and the getters and setters only read or write it, so both routes
 * touch the same state.
 */
package app.device.settings;

public class MenuItem2 {
    public int iconRes;
    public String label;
    public int sortOrder;
    /**
     * enabled, checked and visible start false, while clickable starts true.
     */
    public boolean enabled ;
    public boolean checked;
    public boolean visible;
    public boolean clickable = true;
    /**
     * Starts at -1 and has no getter or setter, so only direct field access reads or changes it.
     */
    public int groupId = -1;
    public int getIconRes() {
        return this.iconRes;
    }
    public String getLabel() {
        return this.label;
    }
    public int getSortOrder() {
        return this.sortOrder;
    }
    public boolean isEnabled() {
        return this.enabled;
    }
    public boolean isChecked() {
        return this.checked;
    }
    public boolean isVisible() {
        return this.visible;
    }
    public boolean isClickable() {
        return this.clickable;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
