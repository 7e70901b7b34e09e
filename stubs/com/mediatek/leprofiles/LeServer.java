// Stand-in for the MediaTek SDK's com.mediatek.leprofiles.LeServer: a GATT server profile (its callback and the services it serves).
package com.mediatek.leprofiles;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import java.util.List;

public interface LeServer {
    BluetoothGattServerCallback getGattServerCallback();

    /** The BluetoothGattService objects to add to the GATT server. */
    List getHardCodeProfileServices();

    /** The GATT server the services were added to. */
    void setBluetoothGattServer(BluetoothGattServer gattServer);
}
