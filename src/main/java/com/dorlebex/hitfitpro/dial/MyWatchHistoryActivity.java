/*
 * Shows the watch faces recorded for the connected device's Bluetooth address in a grid, with an
 * edit toggle. When there are none, it shows a no-data tip and the newest-dials strip instead.
 * historyList and editMode are shared state. initData, onGridCallBack and the edit button reload
 * historyList from DialHistoryManager, and refreshHistoryAdapter pushes both into the existing
 * adapter. AI faces, and under a saved-pref condition normal faces, ask for confirmation before
 * DialDfuManager acts on them. DIY faces open WatchFaceItemActivity directly.
 */
package com.dorlebex.hitfitpro.dial;

import app.dial.adapter.DialHistoryAdapter;
import app.dial.adapter.LinearDialAdapter;

import app.util.CommonDialogManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.callback.GridCallback;
import app.ble.callback.TwoIntCallback;

import app.prefs.PrefKeys;
import app.ui.PrefsUtil;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.DialHistoryManager;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.dorlebex.http.utils.ble.entity.DialItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MyWatchHistoryActivity extends BaseActivity implements GridCallback, View.OnClickListener, TwoIntCallback {
    public ImageView backIcon;
    public TextView titleText;
    public GridView historyGrid;
    public TextView watchTitleText;
    public ConstraintLayout noDataLayout;
    public ConstraintLayout newWatchLayout;
    public RecyclerView watchRecycler;
    public TextView saveText;

    public LinearDialAdapter watchAdapter;
    public DialHistoryAdapter historyAdapter;

    public List<DialItem> historyList = new ArrayList<>();
    /**
     * Read from the "type" extra with 0 as default. Only 0 sets a title here; any other value
     * keeps the layout's own title text.
     */
    public int listType;
    /**
     * Toggled by the tv_save button and passed to the adapter both at creation and on each
     * refresh.
     */
    public boolean editMode = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_history);
        historyGrid = (GridView) findViewByIds(R.id.gv_myHistory);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        watchTitleText = findViewByIds(R.id.tv_watchTitle);
        noDataLayout = findViewByIds(R.id.layout_noDataTip);
        newWatchLayout = findViewByIds(R.id.layout_newWatch);
        watchRecycler = findViewByIds(R.id.rly_watch);
        saveText = findViewByIds(R.id.tv_save);

        listType = getIntent().getIntExtra("type", 0);
        backIcon.setOnClickListener(this);
        if (listType == 0) {
            titleText.setText(getResources().getString(R.string.dial_local_downloaded));
        }
        saveText.setText(R.string.family_main_edit);
        saveText.setOnClickListener(this);
        initData();
    }

    //初始化表盘
    private void initData() {
        historyList = DialHistoryManager.getInstance().getMyWatchFaces(WatchFaceCtrl.getInstance().getBluetoothAddress());
        // A null or empty history hides the grid. The strip is built only when WatchFaceCtrl has
        // classifies, otherwise the tip shows alone.
        if (historyList == null || historyList.size() == 0) {
            historyGrid.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            List newClassifies = WatchFaceCtrl.getInstance().getClassifies();
            if (newClassifies != null && newClassifies.size() > 0) {
                watchAdapter = new LinearDialAdapter(this, WatchFaceCtrl.getInstance().getNewDial(), this);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                watchRecycler.setAdapter(watchAdapter);
                watchRecycler.setLayoutManager(linearLayoutManager);
                watchRecycler.setItemAnimator(new DefaultItemAnimator());
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
            // With history present, both the tip and the newest-dials strip are hidden, so
            // watchAdapter is never created on this path.
            newWatchLayout.setVisibility(View.GONE);
            // The adapter gets the current edit mode and this activity for both of its listener
            // arguments.
            historyAdapter = new DialHistoryAdapter(historyList, editMode, this, this);
            historyGrid.setAdapter(historyAdapter);
        }
    }

    /**
     * Needs historyAdapter, which exists only once initData has taken the non-empty branch. The
     * edit button keeps to this by acting only while the no-data tip is hidden.
     */
    public final void refreshHistoryAdapter() {
        historyAdapter.setEditMode(editMode);
        historyAdapter.setDialList(historyList);
    }

    @Override
    public void onCallBacK(int position, int dialPosi) {
        // Stores the new-dial title in prefs under dialItemTitle before the detail screen opens.
        PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.dialItemTitle, getString(R.string.dial_title_newTitle));
        Intent intent = new Intent(this, WatchFaceItemActivity.class);
        intent.putExtra("isDiy", false);
        intent.putExtra("WatchFaceMessage", (Serializable) WatchFaceCtrl.getInstance().getNewDial().getStyleBriefs().get(dialPosi));
        startActivity(intent);
    }

    @Override
    public void onGridCallBack(int position, int posi, boolean isCondition) {
        // When isCondition is true, posi is ignored and the list is reloaded. An empty list
        // switches the screen to the no-data layout through initData; otherwise the grid is
        // refreshed in place.
        if (isCondition) {
            historyList = DialHistoryManager.getInstance().getMyWatchFaces(WatchFaceCtrl.getInstance().getBluetoothAddress());
            if (historyList == null || historyList.size() == 0) {
                initData();
            } else {
                refreshHistoryAdapter();
            }
        } else {
            // isAI is checked before isDiy, so an entry with both flags gets the AI confirmation
            // dialog.
            if (historyList.get(posi).isAI()) {
                showActionDialog(0, posi);
            } else if (historyList.get(posi).isDiy()) {
                Intent intent = new Intent(this, WatchFaceItemActivity.class);
                intent.putExtra("isDiy", true);
                intent.putExtra("isHistory", true);
                intent.putExtra("HistoryDial", (Serializable) historyList.get(posi));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, WatchFaceItemActivity.class);
                intent.putExtra("isDiy", false);
                intent.putExtra("isHistory", true);
                intent.putExtra("HistoryDial", (Serializable) historyList.get(posi));
                List<DialItem> pushWatchPositionValue = (List<DialItem>) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
                int dialPosition = 0;
                //判断当前的数据
                if (pushWatchPositionValue != null && pushWatchPositionValue.size() > 1) {
                    dialPosition = 1;
                }
                if (dialPosition == 1) {
                    startActivity(intent);
                } else {
                    showActionDialog(1, posi);
                }
            }
        }
    }

    /**
     * type 0 sends the entry's two picture URLs, bin URL and raw path to startAiDiyDialog; any
     * other type starts a preview of the entry. historyList is read when the user confirms, not
     * when the dialog opens.
     */
    public final void showActionDialog(int type, int posi) {
        CommonDialogManager.getInstance().showCommonDialog(this, getString(R.string.cyriTor_historyTip),
                getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        // The callback is set right after showing the dialog. Both buttons close every dialog the
        // manager holds.
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                if (type == 0) {
                    DialDfuManager.getInstance().startAiDiyDialog(true, historyList.get(posi).getPicUrl(), historyList.get(posi).getPicUrl2(), historyList.get(posi).getBinUrl(), historyList.get(posi).getRawablePath(), true, MyWatchHistoryActivity.this);
                } else {
                    DialDfuManager.getInstance().startDialPreview(historyList.get(posi), MyWatchHistoryActivity.this);
                }
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
        // The checks are not chained with else, but the two ids differ, so at most one branch runs
        // per click.
        if (view.getId() == R.id.tv_save) {
            // The list is reloaded before editMode flips, so the grid shows current data in the
            // new mode. The toggle does nothing while the no-data tip is visible.
            if (noDataLayout.getVisibility() != View.VISIBLE) {
                historyList = DialHistoryManager.getInstance().getMyWatchFaces(WatchFaceCtrl.getInstance().getBluetoothAddress());
                editMode = !editMode;
                refreshHistoryAdapter();
            }
        }
    }
}
