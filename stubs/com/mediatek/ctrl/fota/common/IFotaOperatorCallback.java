// Stand-in for the MediaTek SDK's com.mediatek.ctrl.fota.common.IFotaOperatorCallback: told which firmware-update type the watch supports.
package com.mediatek.ctrl.fota.common;

public interface IFotaOperatorCallback {
    void onFotaTypeReceived(int type);
}
