/*
 * Shows a dial ranking for the connected watch in a two-column grid with two tabs, VIP and free.
 * onCreate styles the tabs, creates the adapter over the empty rankItems list, then loadRankData
 * requests the ranking when a device is present. On success the response is cached in rankData,
 * and bindRankData rebuilds rankItems from its VIP or free list according to isVip. The tab clicks
 * only flip isVip and rebind from the cache without a new request. The same no-data layout shows
 * either an empty-ranking tip or a network error.
 */
package com.dorlebex.hitfitpro.dial;

import app.ble.callback.TwoIntCallback;
import app.dial.adapter.DialRankAdapter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.entity.RankDialItem;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.StyleBrief;
import com.dorlebex.http.utils.dial.entity.RankParseData;
import com.dorlebex.http.utils.dial.entity.WatchFaceRankList;

import java.util.ArrayList;
import java.util.List;

import api.DialHistoryRequester;

import skin.support.content.res.SkinCompatResources;

// 表盘排行
public class WatchFaceRankActivity extends BaseActivity {
    /**
     * The two tab labels; updateTabStyles underlines whichever one is selected.
     */
    public TextView vipText, freeText;
    public ImageView backImage;
    public TextView titleText;
    public RecyclerView recyclerView;
    public DialRankAdapter rankAdapter;
    /**
     * The cached response, null until the first successful load; bindRankData does nothing while
     * it is null.
     */
    public WatchFaceRankList rankData;
    /**
     * The same list instance is shared with the adapter and refilled in place, so
     * notifyDataSetChanged sees the new rows.
     */
    public List<RankDialItem> rankItems = new ArrayList<>();

    public View noDataLayout;
    public ImageView errorImage;
    public TextView noDataTipText;


    /**
     * False by default, so the free tab is shown first.
     */
    public boolean isVip = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_face_rank);

        vipText = (TextView) findViewByIds(R.id.tv_vip);
        freeText = (TextView) findViewByIds(R.id.tv_free);
        backImage = (ImageView) findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        titleText = (TextView) findViewByIds(R.id.tv_title);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        noDataLayout = findViewByIds(R.id.no_data_layout);
        errorImage = (ImageView) findViewByIds(R.id.img_error);
        noDataTipText = (TextView) findViewByIds(R.id.tv_no_data_tip);

        vipText.setOnClickListener(v -> onVipClicked(v));
        freeText.setOnClickListener(v -> onFreeClicked(v));
        backImage.setOnClickListener(v -> onBackClicked(v));

        titleText.setText(getString(R.string.dial_rank_title));

        // The adapter must exist before loadRankData, because bindRankData notifies it.
        updateTabStyles();
        initData();
        loadRankData();
    }

    public final void loadRankData() {
        DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        // With no device there is no request and no loading dialog, and the grid stays empty
        // without the no-data layout being changed.
        if( deviceInfo==null ) return;

        showLoadingDialog();

        DialHistoryRequester requester = new DialHistoryRequester();
        requester.requestRankList(BLEController.getInstance().getDeviceIdInt(), String.valueOf(deviceInfo.getProjectId()),new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object reason) {
                handleLoadFailure(WatchFaceRankActivity.this);
                dismissLoadDialog();
            }

            @Override
            public void onSuccess(Object responseBean) {
                // A null response skips binding, but the loading dialog is still dismissed.
                if( responseBean !=null ) {
                    WatchFaceRankList rankList = (WatchFaceRankList) responseBean;
                    // The parsed data is set from getData2 before caching, because bindRankData
                    // reads only getParseData.
                    rankList.setParseData(rankList.getData2());
                    rankData = rankList;
                    handleLoadSuccess(WatchFaceRankActivity.this);
                }
                Log.d("alden", "onSuccess: 1111  "+new Gson().toJson(responseBean));
                dismissLoadDialog();
            }
        });
    }

    private void initData() {
        // secondary is the row index into rankItems and primary is ignored. The callback copies
        // the id and the listed style fields into a new StyleBrief for the detail screen.
        rankAdapter = new DialRankAdapter(this, rankItems,new TwoIntCallback(){
            @Override
            public void onCallBacK(int primary, int secondary) {
                Intent intent = new Intent(WatchFaceRankActivity.this, WatchFaceItemActivity.class);
                StyleBrief brief = new StyleBrief();

                RankDialItem item = rankItems.get(secondary);
                brief.setId(item.getId());
                brief.setSaleEnd(item.getStyle().getSaleEnd());
                brief.setKeysType(item.getStyle().getKeysType());
                brief.setPic(item.getStyle().getPic());
                brief.setName(item.getStyle().getName());
                brief.setPrice(item.getStyle().getPrice());
                brief.setSalePrice(item.getStyle().getSalePrice());
                brief.setSaleStart(item.getStyle().getSaleStart());
                brief.setSaleStatus(item.getStyle().getSaleStatus());
                brief.setTagEnd(item.getStyle().getTagEnd());
                brief.setTagStart(item.getStyle().getTagStart());
                brief.setTagStatus(item.getStyle().getTagStatus());
                brief.setTagType(item.getStyle().getTagType());
                brief.setTagValue(item.getStyle().getTagValue());

                intent.putExtra("isDiy",false);
                intent.putExtra("WatchFaceMessage", brief);
                startActivity(intent);
            }
        });

        // Two dials per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rankAdapter);
    }

    /**
     * Switches to the VIP list from the cached response; no new request is made.
     */
    private void onVipClicked(View v) {
        isVip = true;
        updateTabStyles();
        bindRankData();
    }

    private void onFreeClicked(View v) {
        isVip = false;
        updateTabStyles();
        bindRankData();
    }

    public final void onBackClicked(View v) {
        finish();
    }

    /**
     * Reuses the no-data layout with the error image and text; the grid contents stay as they
     * were.
     */
    public final void showNetworkError() {
        noDataLayout.setVisibility(View.VISIBLE);
        errorImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.networld_error1));
        noDataTipText.setText(getString(R.string.network_noNetwordConnect));
    }

    public static void handleLoadFailure(WatchFaceRankActivity context) {
        context.showNetworkError();
    }

    public static void handleLoadSuccess(WatchFaceRankActivity context) {
        context.bindRankData();
    }

    /**
     * Rebuilds the rows for the current tab. For example, with isVip true and three VIP entries,
     * rankItems gets three rows, the adapter is notified and the no-data layout is hidden.
     */
    public final void bindRankData() {
        if( rankData ==null ) return;

        rankItems.clear();
        List<RankParseData.Item> list;
        if( isVip ){
            list = rankData.getParseData().getVip();
        }else{
            list = rankData.getParseData().getFree();
        }
        if (list != null && list.size() > 0) {

            try {
                String baseUrl = rankData.getParseData().getBaseUrl();
                for (RankParseData.Item item : list) {
                    RankDialItem rankItem = new RankDialItem();
                    // The style is converted by serializing it to JSON and parsing it as
                    // RankDialItem.Style, which copies the fields whose JSON names match. A
                    // JsonSyntaxException ends the loop, and rows added before it remain.
                    rankItem.setStyle(new Gson().fromJson(new Gson().toJson(item.getStyle()), RankDialItem.Style.class));
                    rankItem.setCount(item.getNum());
                    rankItem.setId(item.getStyle().getId());

                    // Plain concatenation with no separator added: a base of "B/" and a pic of
                    // "x.png" give "B/x.png".
                    rankItem.setUrl(baseUrl + item.getStyle().getPic());

                    rankItems.add(rankItem);

                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        // The adapter is notified even when the list stays empty, so old rows are cleared from the
        // grid.
        rankAdapter.notifyDataSetChanged();

        // 检查是否为空，若为空则显示 NoData
        updateEmptyState();
    }
    public final void updateEmptyState() {
        if (rankItems.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            errorImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.no_data));
            noDataTipText.setText(getString(R.string.rank_noData));
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Paint.setFlags replaces all the paint flags and so also clears anti-aliasing; that is why
     * anti-aliasing is turned back on after each call.
     */
    public void updateTabStyles() {

        if (isVip) {
            vipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            vipText.getPaint().setAntiAlias(true);

            freeText.getPaint().setFlags(0);
            freeText.getPaint().setAntiAlias(true);
        } else {
            freeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            freeText.getPaint().setAntiAlias(true);

            vipText.getPaint().setFlags(0);
            vipText.getPaint().setAntiAlias(true);
        }
    }

}
