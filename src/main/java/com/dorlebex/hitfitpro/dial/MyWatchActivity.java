/*
 * "My watch faces" screen. It shows a horizontal strip of the newest dials from WatchFaceCtrl and
 * buttons for the downloaded, purchased and liked lists. initData fills the strip only when
 * WatchFaceCtrl has at least one classify. Tapping a strip entry opens WatchFaceItemActivity with
 * that style brief. onGridCallBack handles taps on entries of watchList. It either opens the
 * detail screen or starts a preview through DialDfuManager, depending on a list saved in prefs.
 */
package com.dorlebex.hitfitpro.dial;

import app.dial.adapter.LinearDialAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.service.DialDfuManager;
import com.dorlebex.http.utils.ble.entity.DialItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

//我的表盘界面
public class MyWatchActivity extends BaseActivity implements GridCallback, View.OnClickListener, TwoIntCallback {
    public ImageView backIcon;
    public TextView titleText;
    public TextView watchTitleText;
    public ConstraintLayout newWatchLayout;
    public RecyclerView watchRecycler;
    public LinearDialAdapter watchAdapter;
    public TextView downloadText, purchaseText, likeText, setupText;

    /**
     * Starts empty. onGridCallBack indexes it directly by the posi it receives.
     */
    public List<DialItem> watchList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        watchTitleText = findViewByIds(R.id.tv_watchTitle);
        newWatchLayout = findViewByIds(R.id.layout_newWatch);
        watchRecycler = findViewByIds(R.id.rly_watch);
        downloadText = findViewByIds(R.id.tv_download);
        purchaseText = findViewByIds(R.id.tv_purchase_history);
        likeText = findViewByIds(R.id.tv_i_like);
        setupText = findViewByIds(R.id.tv_setup);
        backIcon.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        purchaseText.setOnClickListener(this);
        likeText.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.dial_local_mine));
        // The setup action is hidden and the title is forced visible, regardless of the layout
        // defaults.
        setupText.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        initData();
    }

    private void initData() {
        List newClassifies = WatchFaceCtrl.getInstance().getClassifies();
        // With no classifies, the recycler is left without an adapter or layout manager and shows
        // nothing.
        if (newClassifies != null && newClassifies.size() > 0) {
            // The adapter shows the result of getNewDial() and reports taps back to this activity.
            watchAdapter = new LinearDialAdapter(this, WatchFaceCtrl.getInstance().getNewDial(), this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            watchRecycler.setAdapter(watchAdapter);
            watchRecycler.setLayoutManager(linearLayoutManager);
            watchRecycler.setItemAnimator(new DefaultItemAnimator());
        }
    }


    @Override
    public void onCallBacK(int position, int dialPosi) {
        Intent intent = new Intent(this, WatchFaceItemActivity.class);
        intent.putExtra("isDiy", false);
        // dialPosi indexes the style briefs of the same getNewDial() result the adapter shows, and
        // position is ignored. The brief must be Serializable for the cast to succeed.
        intent.putExtra("WatchFaceMessage", (Serializable) WatchFaceCtrl.getInstance().getNewDial().getStyleBriefs().get(dialPosi));
        startActivity(intent);
    }

    @Override
    public void onGridCallBack(int position, int posi, boolean isCondition) {
        // DIY entries always open the detail screen, marked as history, without checking the saved
        // push list.
        if (watchList.get(posi).isDiy()) {
            Intent intent = new Intent(this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy", true);
            intent.putExtra("isHistory", true);

            intent.putExtra("HistoryDial", (Serializable) watchList.get(posi));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy", false);
            intent.putExtra("isHistory", true);

            intent.putExtra("HistoryDial", (Serializable) watchList.get(posi));
            // dialPosition becomes 1 only when the saved list has more than one entry. For
            // example, 2 saved entries open the detail screen, while null, 0 or 1 entries start
            // the preview right away.
            List<DialItem> pushWatchPositionValue = (List<DialItem>) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
            int dialPosition = 0;
            //判断当前的数据
            if (pushWatchPositionValue != null && pushWatchPositionValue.size() > 1) {
                dialPosition = 1;

            }
            if (dialPosition == 1) {
                startActivity(intent);
            } else {
                DialDfuManager.getInstance().startDialPreview(watchList.get(posi), this);
            }
        }
    }

    /**
     * Only back, download, purchase and like have this listener, so the final else is reached only
     * by the like button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_download) {
            Intent intent = new Intent(this, MyWatchHistoryActivity.class);
            // Type 0 selects the downloaded list, and it is the only type MyWatchHistoryActivity
            // gives a title to.
            intent.putExtra("type", 0);
            startActivity(intent);

        } else if (view.getId() == R.id.tv_purchase_history) {
            Intent intent = new Intent(this, PurchaseOrLikeListActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PurchaseOrLikeListActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }
}
