/*
 * Single-method callback passing two ints, callName and leftgoal, to onCallBacK.
 */
package app.ble.callback;

public interface TwoIntCallback {
    void onCallBacK(int callName,int leftgoal);
}
