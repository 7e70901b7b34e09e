/*
 * Wraps one int target, zero until set, through a field and accessors.
 */
package sport.model;

/**
 * description：目标描述类
 */
public class TargetHolder {

    //目标值
    public int target;

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }
}
