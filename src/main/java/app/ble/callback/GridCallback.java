/*
 * Reports a grid cell's x and y plus an isFonts flag.
 */
package app.ble.callback;

public interface GridCallback {
    void onGridCallBack(int x,int y,boolean isFonts);
}
