/*
 * Wraps one int, which can be read directly or through getValue.
 */
package model;

public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
