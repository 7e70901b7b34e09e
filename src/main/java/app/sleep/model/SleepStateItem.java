/*
 * Row model for a grid adapter. Icon and text are fixed at construction, and selected is the only
 * mutable field, so the choice can change in place without rebuilding the item.
 */
package app.sleep.model;

/**
 * One choice of the bedtime-state grid: icon, label and whether it is the chosen one.
 */
public class SleepStateItem {
    private boolean selected;
    private final int icon;
    private final String text;

    public SleepStateItem(boolean selected, int icon, String text) {
        this.selected = selected;
        this.icon = icon;
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
