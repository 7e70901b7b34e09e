/*
 * Receives the history grid's item callbacks for NewMyWatchFaceActivity. A delete request shows a
 * confirmation dialog and registers a DeleteConfirmListener for that item. A tap chooses how the
 * dial is applied: AI items go straight to the activity's apply flow, and DIY items open
 * WatchFaceItemActivity. Other items either open that screen in push mode or are applied directly,
 * depending on a list stored in preferences.
 */
package com.dorlebex.hitfitpro.dial;

import app.util.CommonDialogManager;

import android.content.Intent;
import android.util.Log;

import app.ble.callback.DeviceGridCallback;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.dorlebex.http.utils.ble.entity.DialItem;

import java.util.List;

import app.prefs.PrefKeys;

import app.ui.PrefsUtil;

public class GridCallbackHandler implements DeviceGridCallback {
    public final NewMyWatchFaceActivity activity;

    public GridCallbackHandler(NewMyWatchFaceActivity activity){
        this.activity=activity;
    }
    @Override
    public void deleteCallBack(DialItem dial, int position) {
        CommonDialogManager.getInstance().showCommonDialog(activity,
                activity.getString(R.string.sport_add_deteleTip),
                activity.getString(R.string.dialog_cancel),
                activity.getString(R.string.dialog_action));
        // The callback is set after the dialog is shown and is the object that receives the user's
        // answer for this dial.
        CommonDialogManager.getInstance().setCallback(new DeleteConfirmListener(this,dial,position));
    }

    @Override
    public void onGridCallBack(DialItem item, int position) {
        Log.d("lorin", "onGridCallBack: ");
        activity.adapter.setSelectedPosition(-1);
        if (item.isAI()) {
            activity.applyHistoryItem(activity, 0, item);
        } else if (item.isDiy()) {
            Intent intent = new Intent(activity, WatchFaceItemActivity.class);
            intent.putExtra("isDiy", true);
            intent.putExtra("isHistory", true);
            intent.putExtra("HistoryDial", item);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, WatchFaceItemActivity.class);
            intent.putExtra("isDiy", false);
            intent.putExtra("isHistory", true);
            intent.putExtra("HistoryDial", item);
            List<Integer> pushWatchPositionValueList = (List<Integer>) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
            // Push mode and the detail screen are used only when the stored list has two or more
            // entries. A null list, an empty list or a single entry applies the dial directly with
            // type 1; for example, a list of size 1 skips the screen.
            if (pushWatchPositionValueList != null && pushWatchPositionValueList.size() > 1) {
                DialDfuManager.getInstance().setPushMode(true);
                activity.startActivity(intent);
            } else {
                activity.applyHistoryItem(activity, 1, item);
            }
        }
    }
}
