/*
 * Shows the user's dial history in a grid, with counts for redeemed, all and VIP dials. onCreate
 * binds the views and calls loadHistory. loadHistory first builds the adapter and loads the list
 * through initData. When the device and user pair is not yet recorded, it then asks the server for
 * that device's history and reloads the list however the request ends. Grid taps reach
 * GridCallbackHandler, which calls back into applyDial; applyDial checks the connection, the
 * user's confirmation and the battery before handing the dial to DialDfuManager. onDestroy resets
 * the push mode that is set along the way.
 */
package com.dorlebex.hitfitpro.dial;

import app.dial.adapter.DialHistoryAdapter2;

import app.util.CommonDialogManager;
import app.util.PlayerEventDispatcher;

import app.data.DataManager;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.DialHistoryManager;
import com.dorlebex.hitfitpro.dial.ctrl.DialListLoader;
import com.dorlebex.hitfitpro.dial.entity.DialStats;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.GetDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.DialItem;

import api.DialHistoryRequester;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class NewMyWatchFaceActivity extends BaseActivity {
    public GridView gv_myHistory;
    public TextView tv_title;
    public TextView tv_save,tv_redeem,tv_all,tv_vip;
    public ImageView iv_back;
    /**
     * Shared with GridCallbackHandler, DeleteConfirmListener and DeleteResponseListener, which
     * remove deleted dials from it. The adapter is built on this same list instance, so initData
     * clears and refills it rather than replacing it.
     */
    public List<DialItem> historyList=new ArrayList<>();
    public DialHistoryAdapter2 adapter;
    public View layoutCount;
    public View layout_noDataTip;
    private void initData() {
        // Each call builds a new adapter and handler, so reloadDialData swaps the grid's adapter.
        // The other classes reach it through this field, which points to the newest one.
        adapter = new DialHistoryAdapter2(historyList, this,new GridCallbackHandler(this));
        gv_myHistory.setAdapter(adapter);
        new DialListLoader().loadDialList(new DialListLoader.DialListCallback() {
            @Override
            public void onLoaded(DialStats dialStats, List list) {
                tv_redeem.setText(String.valueOf(dialStats.getRedeemCount()));
                tv_all.setText(String.valueOf(dialStats.getAllCount()));
                tv_vip.setText(String.valueOf(dialStats.getVipCount()));
                historyList.clear();
                for (DialItem item:(List<DialItem>) list
                     ) {
                    // Inserting each item at index 0 reverses the loaded order, so a list A, B, C
                    // is shown as C, B, A.
                    historyList.add(0,item);
                }

                adapter.notifyDataSetChanged();
                // The count row shows when VIP plus redeemed is above zero; for example, 0 VIP and
                // 2 redeemed shows it. The no-data tip depends only on the all count being zero.
                if (dialStats.getVipCount()+dialStats.getRedeemCount()>0){
                    layoutCount.setVisibility(View.VISIBLE);
                }else {
                    layoutCount.setVisibility(View.GONE);
                }
                if (dialStats.getAllCount()==0) {
                    layout_noDataTip.setVisibility(View.VISIBLE);
                }else {
                    layout_noDataTip.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_face_my_new);
        gv_myHistory=findViewByIds(R.id.gv_myHistory);
        tv_title=findViewByIds(R.id.tv_title);
        tv_save=findViewByIds(R.id.tv_save);
        tv_redeem=findViewByIds(R.id.tv_redeem);
        tv_all=findViewByIds(R.id.tv_all);
        tv_vip=findViewByIds(R.id.tv_vip);
        iv_back=findViewByIds(R.id.iv_back);
        tv_title=findViewByIds(R.id.tv_title);
        iv_back.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        layoutCount=findViewByIds(R.id.layout_count);
        layout_noDataTip=findViewByIds(R.id.layout_noDataTip);
        tv_title.setText(getString(R.string.dial_local_mine));
        iv_back.setOnClickListener(v -> onBackClicked(v));
        tv_save.setText(getString(R.string.dial_local_iLike));
        tv_save.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_save.getPaint().setAntiAlias(true);//抗锯齿
        tv_save.setOnClickListener(v ->onLikeClicked(v));
        // loadHistory throws when the device id is not numeric or there is no current device info.
        // The exception is printed, and the grid keeps whatever initData loaded before the throw.
        try {
            loadHistory();
        }catch (Exception e){e.printStackTrace();}

        BLEController.getInstance().refreshBattery();
    }
    private void onBackClicked(View view){
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the push mode that GridCallbackHandler and applyDial may set while this screen is
        // open.
        DialDfuManager.getInstance().setPushMode(false);
    }
    public final void loadHistory() {
        initData();
        String userId = DataManager.getInstance().getCurrentUserId();
        // The key joins the device id and the user id with a hyphen, so the login-device check is
        // made per device and user pair.
        String key = BLEController.getInstance().getDeviceId() + "-" + userId;
        if (!DialHistoryManager.getInstance().isLoginDevice(key)) {
            DeviceInfo2 deviceInfo=BLEController.getInstance().getCurrentDeviceInfo();
            DialHistoryRequester requester = new DialHistoryRequester();
            // parseInt throws NumberFormatException for a non-numeric id, and that exception
            // reaches the catch in onCreate.
            int showDeviceId=Integer.parseInt(deviceInfo.getId());
            requester.requestHistory(showDeviceId, BLEController.getInstance().getDeviceName(), BLEController.getInstance().getDeviceId(), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object msg) {
                    dismissLoadDialog();
                    Log.d(TAG, "onFail: " + " getHistoryWatchFaceList ");
                    // A failed request still refreshes the grid through DialListLoader.
                    reloadDialData(NewMyWatchFaceActivity.this);
                }

                @Override
                public void onSuccess(Object msgBean) {
                    dismissLoadDialog();
                    try {
                        // The pair is recorded as soon as the request succeeds, before the
                        // response is read.
                        DialHistoryManager.getInstance().saveLoginDevice(key);
                        if (msgBean != null) {
                            List<Object> data2List = ((GetDialHistoryBean) msgBean).getData2();
                            if (data2List != null) {
                                Iterator<Object> iterator = data2List.iterator();
                                if (iterator.hasNext()) {
                                    iterator.next();
                                    new DialItem().setDiy(false);
                                    // a non-empty history ends here; the catch below swallows it
                                    throw null;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    // This runs after the try, so the list is reloaded whether or not the response
                    // had data.
                    reloadDialData(NewMyWatchFaceActivity.this);
                }
            });
        }
    }

    /**
     * Click handler for the underlined tv_save link; it opens PurchaseOrLikeListActivity with type
     * extra 2.
     */
    public final void onLikeClicked(View view){
        Intent intent = new Intent(this, PurchaseOrLikeListActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }
    /**
     * These static wrappers let the anonymous response listener and GridCallbackHandler reach
     * initData and applyDial.
     */
    public static void reloadDialData(NewMyWatchFaceActivity activity) {
        activity.initData();
    }
    public static void applyHistoryItem(NewMyWatchFaceActivity activity, int i, DialItem item) {
        activity.applyDial(i, item);
    }
    /**
     * Type 0 sends an AI dial through startAiDiyDialog using the item's picture, bin and drawable
     * paths. Any other type starts startDialPreview. Without a BLE connection, only the connect
     * tip is shown and no dialog opens.
     */
    public final void applyDial(int type, DialItem item) {
        if (!BLEController.getInstance().isConnected()) {
            BLEController.getInstance().showConnectTip(this);
            return;
        }
        CommonDialogManager.getInstance().showCommonDialog(this,
                getString(R.string.cyriTor_historyTip),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_action));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // Push mode is turned on before the battery check, so it stays set even when low
                // power refuses the push.
                DialDfuManager.getInstance().setPushMode(true);
                int electicNum = BLEController.getInstance().getBatteryDetail().getPower();
                // A power of -1 is not blocked and proceeds, while any value of 30 or below stops
                // the push. For example, 30 shows the low-power message and 31 continues.
                if (electicNum <= 30 && electicNum != -1) {
                    Log.v("ABC_TEST", "electicNum =" + electicNum);
                    BLEController.getInstance().resetBatteryCheckpoint();
                    CommonDialogManager.getInstance().showMessageDialog(NewMyWatchFaceActivity.this, getString(R.string.dial_error_lowPower));
                } else {
                    if (type == 0) {
                        DialDfuManager.getInstance().startAiDiyDialog(true, item.getPicUrl(), item.getPicUrl2(), item.getBinUrl(), item.getRawablePath(), true, NewMyWatchFaceActivity.this);
                    } else {
                        DialDfuManager.getInstance().startDialPreview(item, NewMyWatchFaceActivity.this);
                    }
                }
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }

            // The remaining callbacks are forwarded to PlayerEventDispatcher unchanged, with this
            // callback as the source, as in DeleteConfirmListener.
            @Override
            public void dismiss() {
                PlayerEventDispatcher.onStart(this);
            }

            @Override
            public void onInputConfirm(String content) {
                PlayerEventDispatcher.onTitle(this, content);
            }

            @Override
            public void onSingleSelected(int position) {
                PlayerEventDispatcher.onVolume(this, position);
            }

            @Override
            public void onRestartSelected(int position) {
                PlayerEventDispatcher.onProgressMode(this, position);
            }

            @Override
            public void onSelectChanged(boolean isSelected) {
                PlayerEventDispatcher.onRepeat(this, isSelected);
            }

            @Override
            public void onOptionSelected(boolean isSelected) {
                PlayerEventDispatcher.onMute(this, isSelected);
            }

            @Override
            public void onSecondaryChanged(boolean isSelected) {
                PlayerEventDispatcher.onShuffle(this, isSelected);
            }

            @Override
            public void onDateSelected(int day, int hour, int minute) {
                PlayerEventDispatcher.onDuration(this, day, hour, minute);
            }

            @Override
            public void onDoubleSelected(int leftValue, int rightValue) {
                PlayerEventDispatcher.onProgress(this, leftValue, rightValue);
            }

            @Override
            public void onDoubleChanged(int leftValue, int rightValue) {
                PlayerEventDispatcher.onSpeed(this, leftValue, rightValue);
            }
        });
    }
}
