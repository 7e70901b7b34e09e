/*
 * Callback pair for a DialItem at a position: grid selection and deletion.
 */
package app.ble.callback;

import com.dorlebex.http.utils.ble.entity.DialItem;

public interface DeviceGridCallback {
    void onGridCallBack(DialItem bean, int postionl);
    //删除
    void deleteCallBack(DialItem bean, int postion);
}
