/*
 * Holds one mutable on/off value, set when the object is created.
 */
package flags;

public class Flag {
    public boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}
