/*
 * Mutable holder for one int, readable through the public field or the getter.
 */
package app.holder;

public class ValueHolder {
    public int value;

    public int getValue() {
        return this.value;
    }

    public ValueHolder(int value) {
        this.value = value;
    }
}
