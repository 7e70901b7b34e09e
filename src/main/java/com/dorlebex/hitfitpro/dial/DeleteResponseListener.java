/*
 * Finishes a server-side dial deletion started by DeleteConfirmListener. On failure it closes the
 * loading dialog and shows a short failure toast. On success it closes the dialog and drops the
 * dial from DialHistoryManager, from the activity's history list and from the grid selection.
 */
package com.dorlebex.hitfitpro.dial;

import android.widget.Toast;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.DialHistoryManager;
import com.dorlebex.http.utils.HttpBaseUtils;

public class DeleteResponseListener implements HttpBaseUtils.OnResponseListenerBase {
    public final DeleteConfirmListener confirm;
    public DeleteResponseListener(DeleteConfirmListener l){
        this.confirm=l;
    }


    @Override
    public void onFail(Object msg) {
        confirm.handler.activity.dismissLoadDialog();
        Toast.makeText(confirm.handler.activity, confirm.handler.activity.getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Object msgBean) {
        // Any exception here is only logged.
        try {
            // The loading dialog is closed first, so it goes away even if a later step throws.
            confirm.handler.activity.dismissLoadDialog();
            DialHistoryManager.getInstance().removeMyWatchFace(confirm.dial);
            confirm.handler.activity.historyList.remove(confirm.dial);
            confirm.handler.activity.adapter.setSelectedPosition(-1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
