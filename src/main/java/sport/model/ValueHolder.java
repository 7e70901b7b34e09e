/*
 * Wraps one int value, zero until set, through a field and accessors.
 */
package sport.model;

/**
 * description：数值描述类
 */
public class ValueHolder {
    //数值
    public int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
