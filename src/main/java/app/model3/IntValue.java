/*
 * Mutable int holder; the value field is public, so it can change without the getter.
 */
package app.model3;

// 简单的包装类，用于存储整数值
public class IntValue {
    public int value;

    public IntValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
