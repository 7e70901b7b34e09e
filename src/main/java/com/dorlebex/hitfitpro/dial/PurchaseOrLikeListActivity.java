/*
 * Lists either the purchased dials (intent extra "type" equal to 1) or the liked dials (any other
 * value) for the currently connected watch, and lets the user open, replace or unlike them.
 * onCreate binds the views, reads the type, starts the matching loader and stores the screen title
 * in prefs under dialItemTitle. Each loader fetches through DialHistoryRequester when a device is
 * present, rebuilds the shared items list and then calls initData through updateList; with no
 * device it calls initData directly on whatever items already holds. initData chooses between a
 * grid of items and an empty layout with a horizontal strip of new dials from WatchFaceCtrl. Grid
 * taps open WatchFaceItemActivity with a StyleBrief that carries only the dial id, and a confirmed
 * delete in liked mode sends an unlike request and reloads.
 */
package com.dorlebex.hitfitpro.dial;

import app.ble.callback.DeviceGridCallback;
import app.ble.callback.GridCallback;
import app.ble.callback.TwoIntCallback;
import app.dial.adapter.DialHistoryAdapter2;
import app.dial.adapter.LinearDialAdapter;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.PlayerEventDispatcher;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.StyleBrief;
import com.dorlebex.http.utils.ble.entity.DialItem;
import com.dorlebex.http.utils.dial.entity.DialItemEntity;
import com.dorlebex.http.utils.dial.entity.DialLikeRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import api.DialHistoryRequester;

import skin.support.content.res.SkinCompatResources;

// 图盘
public class PurchaseOrLikeListActivity extends BaseActivity implements GridCallback, View.OnClickListener, DeviceGridCallback, TwoIntCallback {

    /**
     * Grid of the loaded dials; it gets an adapter only when initData finds items.
     */
    public GridView historyGrid;
    public ImageView backImage;
    public TextView titleText;
    /**
     * Stays null until initData runs with a non-empty items list; a new instance replaces it on
     * every such run.
     */
    public DialHistoryAdapter2 gridAdapter;

    public ConstraintLayout noDataLayout;
    public RecyclerView watchRecycler;
    /**
     * Built from WatchFaceCtrl.getNewDial() only when WatchFaceCtrl has classifies; onCallBacK
     * reads the tapped dial from that same getNewDial() source by index, so the two must stay in
     * step.
     */
    public LinearDialAdapter watchAdapter;

    public ConstraintLayout newWatchLayout;
    /**
     * Filled by both loaders and read by initData and the grid callbacks. Each successful response
     * clears it first, while a failed request leaves the previous contents in place.
     */
    public List<DialItem> items = new ArrayList<>();
    public TextView watchTitleText;

    /**
     * Comes from the "type" extra and defaults to 0. A value of 1 means purchase history and any
     * other value means the liked list; it also decides whether a confirmed delete sends an unlike
     * request.
     */
    public int type;

    private void initData() {


        // On empty, a horizontal strip of new dials is built only when `getClassifies()` has
        // entries; otherwise the empty layout shows without that strip's adapter.
        if (items == null || items.size() == 0) {
            historyGrid.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            List classifies2 = WatchFaceCtrl.getInstance().getClassifies();
            if(classifies2!=null&&classifies2.size()>0) {
                watchAdapter = new LinearDialAdapter(PurchaseOrLikeListActivity.this, WatchFaceCtrl.getInstance().getNewDial(),this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PurchaseOrLikeListActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                watchRecycler.setAdapter(watchAdapter);
                watchRecycler.setLayoutManager(linearLayoutManager);
                watchRecycler.setItemAnimator(new DefaultItemAnimator());
            }
        } else {
            // Both the no-data tip and the new-dial strip are hidden here. The empty branch never
            // touches newWatchLayout, so it keeps its layout visibility.
            noDataLayout.setVisibility(View.GONE);
            newWatchLayout.setVisibility(View.GONE);

            // A fresh adapter is built each time instead of the old one being updated, with the
            // activity passed twice as its listener.
            gridAdapter = new DialHistoryAdapter2(items, this, this);
            historyGrid.setAdapter(gridAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_purchase);

        historyGrid = (GridView) findViewByIds(R.id.gv_myHistory);
        backImage = (ImageView) findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        titleText = (TextView) findViewByIds(R.id.tv_title);

        watchTitleText = (TextView) findViewByIds(R.id.tv_watchTitle);

        noDataLayout = (ConstraintLayout) findViewByIds(R.id.layout_noDataTip);
        newWatchLayout = (ConstraintLayout) findViewByIds(R.id.layout_newWatch);
        watchRecycler = (RecyclerView) findViewByIds(R.id.rly_watch);

        // A missing extra gives 0, so the activity falls back to the liked list.
        type = getIntent().getIntExtra("type",0);

        backImage.setOnClickListener(this);

        // This default title is always overwritten by one of the two branches below.
        titleText.setText(getResources().getString(R.string.dial_local_mine));

        // The chosen title is also written to prefs under dialItemTitle; onCallBacK overwrites the
        // same key with the new-dial title before it opens a dial.
        if (type == 1) {
            loadPurchasedDials(); // 加载已购盘历史
            titleText.setText(getResources().getString(R.string.dial_local_purchaseHistory));
            PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.dialItemTitle, getString(R.string.dial_local_purchaseHistory));

        } else {
            loadLikedDials(); // 加载喜欢的盘历史
            titleText.setText(getResources().getString(R.string.dial_local_iLike));
            PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.dialItemTitle, getString(R.string.dial_local_iLike));

        }
    }
    /**
     * Ignores column and isLongClick. A position outside items does nothing; otherwise it opens
     * the detail screen with a StyleBrief holding only the id and isDiy set to false.
     */
    @Override
    public void onGridCallBack(int column, int position, boolean isLongClick) {
        if( items.size()>position ) {
            StyleBrief briefModel = new StyleBrief();
            briefModel.setId(items.get(position).getId());

            Intent intent = new Intent(this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy",false);
            intent.putExtra("WatchFaceMessage", briefModel);
            startActivity(intent);
        }
    }
    /**
     * Clears the grid highlight before navigating. The passed result is not used; the dial is read
     * again from items by position.
     */
    @Override
    public void onGridCallBack(DialItem result, int position) {

        if( items.size()>position ){
            gridAdapter.setSelectedPosition(-1);

            StyleBrief briefModel = new StyleBrief();
            briefModel.setId(items.get(position).getId());

            Intent intent = new Intent(this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy",false);
            intent.putExtra("WatchFaceMessage", briefModel);
            startActivity(intent);
        }
    }

    /**
     * Shows a confirmation dialog, then installs the handler on the CommonDialogManager singleton,
     * replacing any earlier callback. Confirm acts only in liked mode and only with a connected
     * device. An unlike that succeeds reloads the liked list; one that fails shows a message and
     * leaves the list unchanged.
     */
    @Override
    public void deleteCallBack(DialItem result, int position) {
        Log.d("alden_test","deleteCallBack: "+new Gson().toJson(result));
        CommonDialogManager.getInstance().showCommonDialog(PurchaseOrLikeListActivity.this, getString(R.string.sport_add_deteleTip),getString(R.string.dialog_cancel),getString(R.string.dialog_action));

        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();

                // In purchase-history mode a confirm only closes the dialog.
                if (type != 1) {
                    // 取消喜欢
                    DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                    // 设备断开连接,不请求
                    if( deviceInfo!=null ) {

                        DialLikeRequest request = new DialLikeRequest();
                        request.setDeviceId(deviceInfo.getDevice_id());
                        // The style id comes from the item the adapter passed in, not from a
                        // lookup in items.
                        request.setStyleId(result.getId());

                        DialHistoryRequester dialHistoryRequester = new DialHistoryRequester();
                        dialHistoryRequester.unlikeDial(request, new HttpBaseUtils.OnResponseListenerBase() {
                            @Override
                            public void onFail(Object reason) {
                                Log.d("alden_test","onFail: ");
                                CommonDialogManager.getInstance().showMessageDialog(PurchaseOrLikeListActivity.this,getString(R.string.toast_fail));

                            }

                            @Override
                            public void onSuccess(Object responseBean) {
                                reloadItems(PurchaseOrLikeListActivity.this); // 重新加载历史记录
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancel clears the selection highlight that the adapter set for the delete.
                gridAdapter.setSelectedPosition(-1);
                CommonDialogManager.getInstance().dismissAll();

            }

            // These remaining handlers only forward to PlayerEventDispatcher, and their "this" is
            // the anonymous DialogCallback, not the activity.
            @Override
            public void onDateSelected(int year, int month, int day) {
                PlayerEventDispatcher.onDateSelected(this, year, month, day);
            }

            @Override
            public void onInputConfirm(String inputType) {
                PlayerEventDispatcher.onInputConfirm(this, inputType);
            }

            @Override
            public void onDoubleSelected(int first, int second) {
                PlayerEventDispatcher.onDoubleSelected(this, first, second);
            }

            @Override
            public void onOptionSelected(boolean isFirstSelected) {
                PlayerEventDispatcher.onOptionSelected(this, isFirstSelected);
            }

            @Override
            public void dismiss() {
                PlayerEventDispatcher.dismiss(this);
            }

            @Override
            public void onSecondaryChanged(boolean is) {
                PlayerEventDispatcher.onSecondaryChanged(this, is);
            }

            @Override
            public void onSingleSelected(int index) {
                PlayerEventDispatcher.onSingleSelected(this, index);
            }

            @Override
            public void onSelectChanged(boolean checked) {
                PlayerEventDispatcher.onSwitchChanged(this, checked);
            }

            @Override
            public void onDoubleChanged(int first, int second) {
                PlayerEventDispatcher.onProgress(this, first, second);
            }

            @Override
            public void onRestartSelected(int restartOption) {
                PlayerEventDispatcher.onRestartSelected(this, restartOption);
            }
        });
    }

    /**
     * Always reloads the liked list, whatever the type; it is called only after a successful
     * unlike.
     */
    public static void reloadItems(PurchaseOrLikeListActivity instance){
        instance.loadLikedDials();
    }
    /**
     * Re-renders from the current items; both loaders call it from their response handlers.
     */
    public static void updateList(PurchaseOrLikeListActivity instance){
        instance.initData();
    }

    // 加载喜欢的表盘
    public final void loadLikedDials(){
        // With no connected device no request or loading dialog happens, and the screen renders
        // whatever items holds, which is empty on first open.
        if (BLEController.getInstance().getCurrentDeviceInfo() != null) {
            int deviceId = BLEController.getInstance().getCurrentDeviceInfo().getDevice_id();
            showLoadingDialog();
            DialHistoryRequester dialHistoryRequester = new DialHistoryRequester();
            dialHistoryRequester.requestLikedDials(deviceId, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object reason) {
                    // On failure items keeps its earlier contents and the screen re-renders from
                    // them.
                    dismissLoadDialog();
                    updateList(PurchaseOrLikeListActivity.this);
                }

                @Override
                public void onSuccess(Object responseBean) {
                    dismissLoadDialog();
                    DialItemEntity entity = (DialItemEntity) responseBean;
                    // The list is cleared before parsing, so a null entity or an empty data list
                    // ends in the empty layout.
                    items.clear();
                    if (entity != null ) {
                        List<DialItemEntity.Item> list = entity.getData2();
                        if (list != null && list.size() > 0) {
                            for (DialItemEntity.Item model : list) {
                                // Entries with id 0 are dropped. For example, ids [5, 0, 7] give
                                // two items, 5 and 7; the purchase loader keeps every entry.
                                if( model.getId()==0 ){
                                    continue;
                                }

                                DialItem watchItem = new DialItem();
                                watchItem.setDiy(false);
                                watchItem.setId(model.getId());
                                watchItem.setPicUrl(model.getPic());
                                // Only the liked list sets a time, taken from updateTime.
                                watchItem.setTime(model.getUpdateTime());

                                items.add(watchItem);
                            }
                        }
                    }

                    updateList(PurchaseOrLikeListActivity.this);

                }
            });
        } else {
            initData();
        }
    }

    // 加载已购历史
    public final void loadPurchasedDials() {
        // Same flow as loadLikedDials, except that it keeps id-0 entries and sets no time.
        if (BLEController.getInstance().getCurrentDeviceInfo() != null) {
            int deviceId = BLEController.getInstance().getCurrentDeviceInfo().getDevice_id();
            showLoadingDialog();
            DialHistoryRequester dialHistoryRequester = new DialHistoryRequester();
            dialHistoryRequester.requestPurchasedDials(deviceId, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object reason) {
                    dismissLoadDialog();
                    updateList(PurchaseOrLikeListActivity.this);
                }

                @Override
                public void onSuccess(Object responseBean) {
                    dismissLoadDialog();
                    DialItemEntity entity = (DialItemEntity) responseBean;
                    items.clear();
                    if (entity != null ) {
                        List<DialItemEntity.Item> list = entity.getData2();
                        if (list != null && list.size() > 0) {
                            for (DialItemEntity.Item model : list) {
                                DialItem watchItem = new DialItem();
                                watchItem.setDiy(false);
                                watchItem.setId(model.getId());
                                watchItem.setPicUrl(model.getPic());

                                items.add(watchItem);
                            }
                        }
                    }
                    updateList(PurchaseOrLikeListActivity.this);
                }
            });
        } else {
            initData();
        }

    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener.
        if( v.getId()==R.id.iv_back ){
            finish();
        }

    }

    /**
     * Opens a dial from the new-dial strip. primary is ignored and secondary indexes
     * getNewDial().getStyleBriefs(), so it must be within that list.
     */
    @Override
    public void onCallBacK(int primary, int secondary) {
        // The prefs title is set before navigation so it describes the new-dial source rather than
        // this list.
        PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.dialItemTitle, getString(R.string.dial_title_newTitle));

        Intent intent = new Intent(PurchaseOrLikeListActivity.this, WatchFaceItemActivity.class);
        intent.putExtra("isDiy",false);

        intent.putExtra("WatchFaceMessage", (Serializable) WatchFaceCtrl.getInstance().getNewDial().getStyleBriefs().get(secondary));
        startActivity(intent);
    }
}
