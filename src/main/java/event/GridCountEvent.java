/*
 * Mutable event; count is a public field, and getCount reads the same value.
 */
package event;

/**
 * Posted by the GPS tracker with the number of satellites (grid) in use.
 */
public class GridCountEvent {
    public int count;

    public GridCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
