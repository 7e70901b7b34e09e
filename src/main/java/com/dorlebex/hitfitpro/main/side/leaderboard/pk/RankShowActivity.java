/*
 * Drives a leaderboard and head-to-head PK screen for the signed-in user. On create it binds
 * views, loads the user and starts a steps ranking: LeaderSaveManager's cached RankEntity is shown
 * at once and refreshed from RankApi, and showRankList plus refreshRankList turn it into rankList,
 * with a blank row at index 0 and the user's own row. Each resume applies the GameRecordResponse
 * stored under USER_RANK_INFO2, which updates the counts and, through refreshPanels, switches
 * between the own-rank row and the live PK panel according to PkManager. Starting a PK shows a
 * 30-second matching dialog while startSoloPk waits for a match, and PkManager's needBalance flag
 * decides when the balance page opens. BLE status changes and SyncEvent messages refresh the sync
 * button and refetch the record.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.data.DataManager;
import app.dialog.CustomDialog;
import event.SyncEvent;
import app.rank.RankApi;
import app.rank2.PkDialogCallback;
import app.rank2.RankSyncHelper;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.ShapeUtils;
import app.util.UnitUtils;
import app.ui.PrefsUtil;
import log.BleLogger;
import log.LogType;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.LeaderSaveManager;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkBattleRecord;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkRankEntry;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkTypeItem;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKCircularProgressView;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.RankProgressView;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.GameRecordResponse;
import com.dorlebex.http.utils.leader.entity.GiftEntity;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PkUserInfo;
import com.dorlebex.http.utils.leader.entity.RankDataItem;
import com.dorlebex.http.utils.leader.entity.RankEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements LeaderboardAdapter.LikeCallback so that like taps in the list reach likeCallback.
 */
public class RankShowActivity extends BaseActivity  implements  View.OnClickListener, LeaderboardAdapter.LikeCallback {
    public ConstraintLayout layoutOneByOne;
    public ConstraintLayout layoutThreeByThree;
    public ImageView ivIcon;
    public TextView tvName;
    public ImageView ivIconBottom;
    public TextView tvNameBottom;
    public TextView tvIcon;
    public ImageView ivBack;
    public View layoutTop;
    public ConstraintLayout layoutYou;
    public TextView tvIconTop;
    public TextView tvType;

    /**
     * Index handed to RankSelectActivity and replaced from its "index" result extra in
     * onActivityResult; this class does not otherwise read it.
     */
    public int selectIndex;
    /**
     * Selected metric: 1 is steps and 2 is distance, and any other value is treated as calories by
     * buildMyValueText, initData and showRankList; only 1 shows the PK entry and sync buttons.
     */
    public int rankType;
    /**
     * Overwritten by FormatUtils.getCountryCode in onCreate; read only by the local rank request
     * and the flag image, both of which are reached only when regionType is 1.
     */
    public String countryCode = "CN";

    public UserInfo2 user;
    /**
     * Sent as the PK type in startSoloPk; the one-by-one entry sets it to 1 and the three-by-three
     * entry sets it to 2.
     */
    public int pkType = 1;
    public boolean started = false;
    public RecyclerView recyclerView;
    public LeaderboardAdapter adapter;
    public TextView tvSort, tvWinValue, tvLikeValue, tvScoreTotal, tvGiftCount;
    public RankProgressView winProgress;
    public TextView tvValue;

    public static final int PK_TIME = 30;//PK时间30秒
    public CustomDialog countDownDialog;
    /**
     * Seconds left in the matching dialog. showCountDownDialog resets it to PK_TIME,
     * tickCountdownDialog lowers it, and dismissCountDownDialog sets it to -1 so that a pending
     * tick stops.
     */
    public int countDown = PK_TIME;//限时30秒
    public ConstraintLayout layoutGift;
    public ConstraintLayout layoutPk;
    public TextView tvRedIcon, tvBlueIcon;
    public ImageView ivRedIcon, ivBlueIcon;
    public TextView tvBlueValue, tvRedValue;
    public TextView tvCountDown;
    /**
     * Current PK snapshot, rebuilt by PkManager from web data or from a match response;
     * bindPkOpponent reads it and launchPk1By1Page sends it as JSON.
     */
    public PkBattleRecord pkRecord;
    public CountDownTimer countDownTimer;
    public PKProgressView pkProgressView;
    public ImageView ivPkEnter;

    public ImageView ivCountry;
    public ImageView ivSync;
    /**
     * Guards the sync button so that a second tap during a sync does nothing; resetSyncState
     * clears it, and so does updateEntryButtons when it hides the button.
     */
    public boolean syncing = false;
    public ImageView ivHistory, ivSortBg;
    public View layoutBg;

    public int regionType = 0;//0表示国际,1表示国内
    public int dataState = 0;//2表示需要显示无数据

    /**
     * Raw list of LeaderboardItem that the adapter shares by reference, so it is changed in place
     * and then followed by notifyDataSetChanged. Index 0 holds a blank item that refreshRankList
     * takes out before sorting and puts back afterwards.
     */
    public List rankList = new ArrayList<>();
    /**
     * One-based position of the user's row, because the placeholder takes index 0; a value of 0 or
     * above 100 blanks the rank badge.
     */
    public int myRank = 0;
    /**
     * Key into LeaderSaveManager's rank cache, built in getRankListByGlobal from the web id, the
     * region and the metric.
     */
    public String cacheKey;
    /**
     * Latest applied record. It is null until applyRecordResponse runs, and the PK start and gift
     * clicks return early while it is null.
     */
    public GameRecordResponse.RecordDetail recordDetail;
    /**
     * Copied from the user in loadUserProfile. Several calls pass it through Integer.parseInt, so
     * it must hold an integer string when they run.
     */
    public String webId;

    /**
     * Posted 20 seconds after a sync starts, to put the sync icon back; it is removed when a
     * SyncEvent arrives first and in onDestroy.
     */
    public Runnable resetSyncRunnable = () -> {
        resetSyncState();
    };

    /**
     * Seconds left in the live PK. bindPkOpponent sets it and the CountDownTimer lowers it by one
     * on each tick; bindPkOpponent compares it with a fresh value to decide whether the timer must
     * be rebuilt.
     */
    public long leftSeconds = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewByIds lookups below, which read from the inflated layout.
        addContentView(R.layout.activity_rank_show);
        layoutOneByOne = (ConstraintLayout) findViewByIds(R.id.layout_one_by_one);
        layoutThreeByThree = (ConstraintLayout) findViewByIds(R.id.layout_three_by_three);
        layoutGift = (ConstraintLayout) findViewByIds(R.id.layout_gift);
        layoutPk = (ConstraintLayout) findViewByIds(R.id.layout_pk);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        tvSort = (TextView) findViewByIds(R.id.tv_sort);
        tvWinValue = (TextView) findViewByIds(R.id.tv_win_value);
        tvLikeValue = (TextView) findViewByIds(R.id.tv_like_value);
        tvScoreTotal = (TextView) findViewByIds(R.id.tv_score_total);
        tvGiftCount = (TextView) findViewByIds(R.id.tv_gift_count);
        winProgress = (RankProgressView) findViewByIds(R.id.win_progress);
        ivIcon = (ImageView) findViewByIds(R.id.iv_icon);
        tvName = (TextView) findViewByIds(R.id.tv_name);
        tvIconTop = (TextView) findViewByIds(R.id.tv_icon_top);
        ivIconBottom = (ImageView) findViewByIds(R.id.iv_icon_bottom);
        tvNameBottom = (TextView) findViewByIds(R.id.tv_name_bottom);
        tvIcon = (TextView) findViewByIds(R.id.tv_icon);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        layoutTop = findViewByIds(R.id.layout_top);
        layoutYou = (ConstraintLayout) findViewByIds(R.id.layout_you);
        tvType = (TextView) findViewByIds(R.id.tv_type);
        tvValue = (TextView) findViewByIds(R.id.tv_value);
        ivPkEnter = (ImageView) findViewByIds(R.id.iv_pk_1_enter);
        ivSync = (ImageView) findViewByIds(R.id.iv_sync);
        // 动态创建形状
        ivSync.setBackground(ShapeUtils.createShape(0
                ,  DensityUtils.dpToPx(this, 30)
                , 0
                , 0
                , SkinCompatResources.getColor(this, R.color.theme_color)));
        tvRedIcon = (TextView) findViewByIds(R.id.tv_red_icon);
        tvBlueIcon = (TextView) findViewByIds(R.id.tv_blue_icon);
        ivRedIcon = (ImageView) findViewByIds(R.id.red_icon);
        ivBlueIcon = (ImageView) findViewByIds(R.id.blue_icon);
        tvBlueValue = (TextView) findViewByIds(R.id.tv_blue_value);
        tvRedValue = (TextView) findViewByIds(R.id.tv_red_value);
        tvCountDown = (TextView) findViewByIds(R.id.tv_count_down);
        ivCountry = (ImageView) findViewByIds(R.id.iv_country);
        ivHistory = (ImageView) findViewByIds(R.id.img_1);
        ivSortBg = (ImageView) findViewByIds(R.id.iv_sort_bg);
        layoutBg = findViewByIds(R.id.layout_bg);
        layoutBg.setBackgroundColor(SkinCompatResources.getColor(this, R.color.color_rank_bg));
        layoutOneByOne.setBackground(ShapeUtils.createShape(0
                ,  DensityUtils.dpToPx(this, 20)
                , 0
                , 0
                , SkinCompatResources.getColor(this, R.color.theme_color)));
        layoutThreeByThree.setBackground(ShapeUtils.createShape(0
                ,  DensityUtils.dpToPx(this, 20)
                , 0
                , 0
                , SkinCompatResources.getColor(this, R.color.theme_color)));
        
        ivBack.setOnClickListener(this);
        tvType.setOnClickListener(this);
        layoutOneByOne.setOnClickListener(this);
        layoutThreeByThree.setOnClickListener(this);
        layoutGift.setOnClickListener(this);
        layoutPk.setOnClickListener(this);
        ivPkEnter.setOnClickListener(this);
        ivCountry.setOnClickListener(this);
        ivSync.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        // The layout's background is cast to GradientDrawable, so it must be a shape drawable or
        // this throws ClassCastException; recoloring it gives it the current skin's color.
        GradientDrawable backgroundDrawable = (GradientDrawable) layoutTop.getBackground();
        backgroundDrawable.setColor(SkinCompatResources.getColor(this, R.color.theme_text_color5));
        layoutTop.setBackground(backgroundDrawable);

        GradientDrawable backgroundDrawable2 = (GradientDrawable) layoutYou.getBackground();
        backgroundDrawable2.setColor(SkinCompatResources.getColor(this, R.color.theme_color));
        layoutYou.setBackground(backgroundDrawable2);
        // 动态创建形状
        tvIcon.setBackground(ShapeUtils.createShape(0
                ,  DensityUtils.dpToPx(this, 30)
                , 0
                , 0
                , SkinCompatResources.getColor(this, R.color.theme_color_click)));
        tvIconTop.setBackground(ShapeUtils.createShape(0
                ,  DensityUtils.dpToPx(this, 40)
                , 0
                , 0
                , SkinCompatResources.getColor(this, R.color.theme_color)));
        // Must run before getConfig, because the rank load started there reads user for the cache
        // key, for the user's own row and for today's record.
        loadUserProfile();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps rankList itself, so later in-place edits appear after
        // notifyDataSetChanged.
        adapter = new LeaderboardAdapter(this, rankList, this);
        recyclerView.setAdapter(adapter);
        tvType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        tvType.getPaint().setAntiAlias(true);//抗锯齿
        backgroundDrawable2 = (GradientDrawable) layoutPk.getBackground();
        backgroundDrawable2.setColor(SkinCompatResources.getColor(this, R.color.theme_color));
        layoutPk.setBackground(backgroundDrawable2);
        // Starts the first rank load while regionType is still 0. The global request runs, so the
        // country code loaded on the next line is not needed yet.
        getConfig();
        loadCountryCode();
        // Observer bound to this activity's lifecycle; every status value goes to onElegant, which
        // acts only on 32.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer s) {
                onElegant(s, "");
            }
        });
    }

    private void loadCountryCode(){
        countryCode = FormatUtils.getCountryCode(this);
    }


    /**
     * Walks every row, stores its index as the row's score, and returns the index of the row whose
     * tip equals the user's account, or 0 when none matches. Because the placeholder sits at index
     * 0, that index is the one-based rank: rows [blank, A, you, B] return 2. Removing and
     * re-adding at the same index leaves the order unchanged.
     */
    private int reindexRankList(){
        int myIndex = 0;
        for (int i = 0; i < rankList.size(); i++) {
            LeaderboardItem item = (LeaderboardItem) rankList.remove(i);
            item.setScore(i);
            rankList.add(i, item);
            if (item.getTip().equals(user.getAccount())){
                myIndex = i;
            }
        }
        return myIndex;
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        getMainData();
    }


    /**
     * A null response is ignored. A missing detail becomes an empty RecordDetail so the score
     * views still redraw. PK state is then rebuilt, and finally updateScoreViews refreshes the
     * counts and panels.
     */
    private void applyRecordResponse(GameRecordResponse response){
        if (response == null){
            return;
        }
        recordDetail = response.getParseData();
        if (recordDetail == null){
            recordDetail = new GameRecordResponse.RecordDetail();
        }
        // A non-zero web id means the record holds PK data. needBalance is set on each such
        // response. The balance page opens only when PK data arrives while the flag is already
        // set and the PK is no longer in progress, and then the flag is cleared. A response
        // without PK data always clears it.
        if (recordDetail.getWebId() != 0){//有PK数据
            pkRecord = PkManager.getInstance().buildFromWebData(webId, user, recordDetail);
            if (PkManager.getInstance().isNeedBalance() && !PkManager.getInstance().isPkInProgress()){
                PkManager.getInstance().setNeedBalance(false);
                openBalancePage();
            }else {
                PkManager.getInstance().setNeedBalance(true);
            }
        } else {
            PkManager.getInstance().setNeedBalance(false);
        }
        updateScoreViews(recordDetail);
    }

    /**
     * Sends the web id to addPoints. Only a non-null BalanceEntity opens PKBalanceActivity, with
     * the entity as JSON, and then rank info is refetched and the PK start time is set to 0. A
     * failed call only logs; both callers have already cleared needBalance, and it is not set
     * again here.
     */
    public final void openBalancePage() {
        new RankApi().addPoints(Integer.parseInt(webId), new HttpBaseUtils.OnResponseListenerBase(){
            @Override
            public void onSuccess(Object o) {
                BalanceEntity data = (BalanceEntity) o;
                if (data != null) {
                    Intent intent = new Intent(RankShowActivity.this, PKBalanceActivity.class);
                    intent.putExtra("data", new Gson().toJson(data));
                    startActivity(intent);
                    syncRankInfo();
                    PkManager.getInstance().setStartTime(0L);
                }
            }

            @Override
            public void onFail(Object o) {
                Log.d("", "onFail: ");
            }
        });
    }

    /**
     * One tick per second of the matching dialog. Each tick lowers countDown first and then shows
     * the elapsed share: from 30 the first tick shows 29 with progress (int)(100*(1-29/30)) = 3,
     * and the tick that reaches 0 shows 0 with progress 100. The next tick finds countDown not
     * above 0 and dismisses. After dismissCountDownDialog sets -1, a pending tick ends the chain
     * the same way.
     */
    public final void tickCountdownDialog(CustomDialog.Builder builder) {
        if (countDown > 0){
            TextView tvNum = builder.getTextView(R.id.tv_num);
            PKCircularProgressView pkCircularProgressView = (PKCircularProgressView) builder.findView(R.id.view_progress);
            pkCircularProgressView.setProgress((int) (100 * (1.0f - (--countDown)*1.0f/PK_TIME)));
            tvNum.setText(String.valueOf(countDown));
            // Each tick schedules the next one on the activity handler, so the chain ends only
            // through the else branch.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tickCountdownDialog(builder);
                }
            },1000);
        }else {
            if (countDown == 0) {
                dismissCountDownDialog();
            }else {
                dismissCountDownDialog();
            }
        }
    }


    /**
     * Asks RankSyncHelper for fresh rank info. When it reports done, the record stored under
     * USER_RANK_INFO2 is read, parsed and applied through the activity handler, because
     * applyRecordResponse changes views. Malformed JSON is printed and ignored.
     */
    private void syncRankInfo(){
        new RankSyncHelper().fetchRankInfo(this, new PkDialogCallback() {
            @Override
            public void onDone() {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String rankInfo = PrefsUtil.getString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");
                            GameRecordResponse recordResponse = new Gson().fromJson(rankInfo, GameRecordResponse.class);
                            applyRecordResponse(recordResponse);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                };
                RankShowActivity.this.handler.post(r);
            }
        });
    }

    /**
     * Rebuilds rankList from a RankEntity. It adds the blank placeholder, then the user's own row
     * built from local data when the server list has any entry, then one row for each server entry
     * whose account differs from the user's. Server entries with the user's account are dropped,
     * so the user appears once. With no server entries only the placeholder remains and dataState
     * becomes 2. refreshRankList then sorts the result.
     */
    private void showRankList(RankEntity entity, int type){
        int isMyIndex = 0;
        dataState = 0;
        myRank = 0;
        rankList.clear();
        List<RankDataItem> items = entity.getData2();
        rankList.add(new LeaderboardItem());
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {//找到自己排名的位置
                if (isMyIndex == 0) {
                    // This myRank of 1 is provisional; refreshRankList recomputes it after
                    // sorting.
                    myRank = i + 1;
                    LeaderboardItem item1 = getYou();
                    rankList.add(item1);
                    isMyIndex = 1;
                }
                if (!items.get(i).getAccount().equals(user.getAccount())){
                    LeaderboardItem item = new LeaderboardItem();
                    item.setIconUrl(items.get(i).getLastName());
                    // The score here is the list position before sorting; reindexRankList
                    // overwrites it.
                    item.setScore(rankList.size());
                    item.setName(items.get(i).getHeadUrl());
                    item.setSubtitle(items.get(i).getUserId()+"");
                    // A row whose user id PkManager reports as recorded today is marked selected,
                    // and its count is raised by one: 12 server likes show as 13.
                    item.setSelected(PkManager.getInstance().isRecordedToday(item.getSubtitle()));
                    if (item.isSelected()) {
                        item.setCount(items.get(i).getLikes() + (item.isSelected() ? 1 : 0));
                    } else {
                        item.setCount(items.get(i).getLikes());
                    }
                    // Distance values are divided by 1000 and formatted with two decimals, rounded
                    // down. The 0.00001 nudge keeps a float quotient that lands just under a
                    // two-decimal step, such as 1.2299999, from being cut to 1.22. Other metrics
                    // are truncated to int and grouped with commas.
                    if (type == 2){
                        // 格式化（2位小数，舍去）
                        String formatted = FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(items.get(i).getValue() / 1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00");
                        item.setUnit(formatted);
                    } else {
                        item.setUnit(FormatUtils.formatWithCommas((int)items.get(i).getValue()));
                    }
                    item.setTip(items.get(i).getAccount());
                    rankList.add(item);
                }
            }
        }
        // A size of 1 means only the placeholder remains.
        if (rankList.size() == 1){
            dataState = 2;
        }
        refreshRankList();
    }

    /**
     * Builds a PK request from the metric, recordDetail's id, pkType and the web id, and asks the
     * server to start a match. Only pkStatus 1 counts as a match: pkRecord is rebuilt, the dialog
     * closes, the panels refresh and PK1By1Activity opens. Any non-null ItemData marks the PK as
     * active in PkManager, matched or not, and an unmatched reply leaves the dialog ticking.
     * Failures are only logged.
     */
    public final void startSoloPk() {
        PkUserInfo userInfo = new PkUserInfo();
        userInfo.setGameType(rankType);
        userInfo.setPkId(recordDetail.getId());
        userInfo.setPkType(pkType);
        userInfo.setUserId(Integer.parseInt(webId));
        new RankApi().startSoloGame(30, userInfo, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object o) {
                BleLogger.getInstance().debug(LogType.SYNC_DATA, "START_SOLO", "--------");
                PK1By1Entity data = (PK1By1Entity) o;
                if (data != null){
                    BleLogger.getInstance().debug(LogType.SYNC_DATA, "START_SOLO", new Gson().toJson(o));
                    PK1By1Entity.ItemData data2 = data.getData2();
                    if (data2 != null) {
                        if (data2.getPkStatus() == 1) {//匹配成功
                            pkRecord = PkManager.getInstance().buildFromItemData(webId, user, data2);
                            dismissCountDownDialog();
                            refreshPanels();
                            launchPk1By1Page();
                        }
                        PkManager.getInstance().setPkActive(true);
                    }
                }

            }

            @Override
            public void onFail(Object o) {
                if (o != null){
                    BleLogger.getInstance().debug(LogType.SYNC_DATA, "START_SOLO_FAIL", new Gson().toJson(o));
                }else {
                    BleLogger.getInstance().debug(LogType.SYNC_DATA, "START_SOLO_FAIL", " data null");
                }
            }
        });
    }

    public final void startThreeByThree(){
        startActivity(new Intent());
    }

    /**
     * With no stored record it fetches one and applies it on completion. With a stored record it
     * applies that copy at once and then refreshes the store in the background with no callback,
     * so the new copy is applied by a later read, such as the next onResume or a sync event.
     */
    public void getMainData(){
        String rankInfo = PrefsUtil.getString2(this, "USER_RANK_INFO2", "");
        if (FormatUtils.isBlank(rankInfo)) {
            syncRankInfo();
        }else {
            try {
                GameRecordResponse recordResponse = new Gson().fromJson(rankInfo, GameRecordResponse.class);
                applyRecordResponse(recordResponse);
                new RankSyncHelper().fetchRankInfo(this, null);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a cache key such as "42-0-1-2" for web id 42, the local region and distance; a null
     * user keeps the previous key. A cached list is shown at once, and the loading dialog appears
     * only when there is none. A network fetch follows in both cases and redraws from the cache
     * when it lands.
     */
    public void getRankListByGlobal(){
        if (user != null){
            cacheKey = user.getWebId() + "-0-" + regionType+"-" + rankType;
        }
        if (!loadCachedRank()) {
            showLoadingDialog();
        }
        fetchRank(cacheKey, true);
    }

    /**
     * Redraws from LeaderSaveManager's entry for cacheKey and reports whether that entry existed.
     */
    private boolean loadCachedRank() {
        RankEntity rankEntity = LeaderSaveManager.getInstance().getCachedRank(cacheKey);
        if (rankEntity != null){
            showRankList(rankEntity, rankType);
            return true;
        }
        return false;
    }

    /**
     * regionType 0 selects the worldwide request; any other value selects the request filtered by
     * countryCode.
     */
    public final void fetchRank(String key, boolean firstFetch){
        if (regionType == 0){
            fetchGlobalRank(key, firstFetch);
            return;
        }
        fetchLocalRank(key, firstFetch);
    }

    /**
     * Requests today's ranking for the metric. On success the entity is cached under key; when
     * firstFetch is set, the loading dialog closes and the list is redrawn from the cache. With
     * firstFetch false the result is only cached.
     */
    public final void fetchGlobalRank(String key, boolean firstFetch){
        new RankApi().getRankByType2(rankType, DateUtils.getTodayDate(), new HttpBaseUtils.OnResponseListenerBase(){
            @Override
            public void onSuccess(Object o) {
                if (firstFetch) {
                    dismissLoadDialog();
                }
                RankEntity data = (RankEntity) o;
                if (data != null) {
                    LeaderSaveManager.getInstance().cacheRank(key, data);
                    if (firstFetch) {
                        loadCachedRank();
                    }
                }
            }

            @Override
            public void onFail(Object o) {
                if (firstFetch) {
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Same flow as fetchGlobalRank, with countryCode added to the request.
     */
    public final void fetchLocalRank(String key, boolean firstFetch){
        new RankApi().getLocalRank(rankType, countryCode, DateUtils.getTodayDate(), new HttpBaseUtils.OnResponseListenerBase(){
            @Override
            public void onSuccess(Object o) {
                if (firstFetch) {
                    dismissLoadDialog();
                }
                RankEntity data = (RankEntity) o;
                if (data != null) {
                    LeaderSaveManager.getInstance().cacheRank(key, data);
                    if (firstFetch) {
                        loadCachedRank();
                    }
                }
            }

            @Override
            public void onFail(Object o) {
                if (firstFetch) {
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Row for the signed-in user built from local data. Its score is the current list size, which
     * is 1 when called right after the placeholder is added, and its unit is today's local value,
     * not the server's.
     */
    public LeaderboardItem getYou(){
        LeaderboardItem item = new LeaderboardItem();
        item.setIconUrl(user.getLastName());
        item.setScore(rankList.size());
        item.setName(user.getIconUrl());
        item.setTip(user.getAccount());
        item.setUnit(buildMyValueText());
        return item;
    }


    /**
     * Takes the placeholder out, sorts the remaining rows by their formatted value text in
     * descending order, and puts the placeholder back. It then recomputes myRank and sets the rank
     * badge and the user's own value. Any exception in the sort block is printed, and the list is
     * used as it stands.
     */
    private void refreshRankList(){
        try {
            //移除首行空格
            LeaderboardItem first = (LeaderboardItem) rankList.remove(0);
            //排序
            Collections.sort(rankList, new Comparator<LeaderboardItem>() {
                @Override
                public int compare(LeaderboardItem t1, LeaderboardItem t2) {
                    if (t2.getUnit().length() > t1.getUnit().length()){
                        return 1;
                    } else if (t2.getUnit().length() == t1.getUnit().length()) {
                        return t2.getUnit().compareTo(t1.getUnit());
                    }else {
                        return -1;
                    }
                }
            });
            //添加1行空格
            rankList.add(0, first);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取自己所在行
        myRank = reindexRankList();
        // Removes a single element, so a list of 102 rows keeps 101.
        if (rankList.size() > 100) {
            // 移除最后一个元素
            rankList.remove(rankList.size() - 1);
        }
        adapter.notifyDataSetChanged();
        tvSort.setText(String.valueOf(myRank));
        ivSortBg.setVisibility(View.INVISIBLE);
        tvSort.setTextColor(SkinCompatResources.getColor(this, R.color.pk_main_top_text_color));
        // A rank of 0 means the account was not found. Ranks 1 to 3 use medal backgrounds, and
        // ranks 4 to 100 use a tinted generic badge behind the number.
        if (myRank == 0 || myRank > 100) {
            tvSort.setText("");
            tvSort.setBackgroundColor(getResources().getColor(R.color.translate));
        } else if (myRank == 1){
            tvSort.setBackgroundResource(R.drawable.leader_one1);
        } else if (myRank == 2){
            tvSort.setBackgroundResource(R.drawable.leader_two2);
        } else if (myRank == 3){
            tvSort.setBackgroundResource(R.drawable.leader_three3);
        } else {
            ivSortBg.setVisibility(View.VISIBLE);
            ivSortBg.setImageResource(R.drawable.leader_other);
            tvSort.setBackgroundColor(getResources().getColor(R.color.translate));
            ivSortBg.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_color_click));
        }
        tvValue.setText(buildMyValueText());
    }

    private void getConfig(){
        // Each visit starts on steps and loads that ranking.
        this.rankType = 1;//默认显示步数
        initData();
    }


    public final String buildMyValueText() {
        // Reads today's DailyStepRecord for the user, zero-filled when missing, and formats it the
        // same way showRankList formats server values, so the text sort compares like with like:
        // steps with commas, distance as two-decimal units, and calories truncated to int for any
        // other metric.
        DailyStepRecord record = DataManager.getInstance().findDailySteps(user.getUserId(), DateUtils.getTodayDate());
        if (record == null){
            record = new DailyStepRecord();
            record.setTotalSteps(0);
            record.setTotalDistance(0);
            record.setTotalCalorie(0.0f);
        }
        if (rankType == 1){
            return FormatUtils.formatWithCommas(record.getTotalSteps());
        } else if (rankType == 2){
            return FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(record.getTotalDistance()/1000f + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00");
        } else {
            return FormatUtils.formatWithCommas((int) record.getTotalCalorie());
        }
    }

    private void initData(){
        // Sets the metric label and reloads the ranking; any rankType other than 1 or 2 is labeled
        // calories.
        if (rankType == 1) {
            tvType.setText(getString(R.string.rank_steps));
        }else if (rankType == 2) {
            tvType.setText(getString(R.string.rank_distance));
        } else {
            tvType.setText(getString(R.string.rank_calories));
        }
       getRankListByGlobal();
    }

    public CustomDialog showCountDownDialog(Context context, String b) {
        // Builds and shows the matching dialog with message b. Its cancel button calls
        // cancelMatch, and it ignores touches outside it. countDown is reset to PK_TIME before the
        // first tick, so every dialog counts down from 30. A failure while showing is printed and
        // the dialog is still returned.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        countDownDialog = builder.setThemeResId(R.style.Dialog)
                .setHeightRes(R.dimen.common_dialog_height4)
                .setWidthRes(R.dimen.common_dialog_width)
                .setCanceledOnTouchOutside2(false)
                .setContentView2(R.layout.common_dialog_count_down)
                .setText2(R.id.tv_tipMessageMain, b)
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelMatch();
                    }
                })
                .setCanceledOnTouchOutside2(false)
                .build();
        try {
            countDownDialog.show();
            countDownDialog.setCanceledOnTouchOutside(false);
            countDown = PK_TIME;
            tickCountdownDialog(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return countDownDialog;
    }


    public final void cancelMatch(){
        // Needs a non-blank web id. The dialog closes only when the server confirms; on failure
        // nothing changes and the dialog keeps ticking until it reaches 0.
        if (!FormatUtils.isBlank(webId)) {
            new RankApi().cancelPk(Integer.parseInt(webId), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object o) {
                    dismissCountDownDialog();
                }

                @Override
                public void onFail(Object o) {

                }
            });
        }
    }

    public void resetSyncState(){
        // Clears the syncing guard and replaces the animated sync image with the static resource.
        syncing = false;
        ivSync.setImageResource(R.drawable.tb);
    }
    public final void dismissCountDownDialog() {
        // Setting -1 first makes any scheduled tick take its dismiss branch instead of scheduling
        // again; the null check makes repeated calls harmless.
        countDown = -1;
        if (countDownDialog != null){
            countDownDialog.dismiss();
            countDownDialog = null;
        }
    }

    public final List buildTypeItems() {
        // Three fixed options in the order steps, distance, calories. Their dataType matches the
        // rankType values, and select marks the current one for RankSelectActivity.
        List list = new ArrayList<>();
        PkTypeItem pk1 = new PkTypeItem();
        pk1.setName(getString(R.string.rank_steps));
        pk1.setSelect(rankType == 1);
        pk1.setDataType(1);
        pk1.setType( 0);
        pk1.setDrawable(R.drawable.rank_step);

        PkTypeItem pk2 = new PkTypeItem();
        pk2.setName(getString(R.string.rank_distance));
        pk2.setSelect(rankType == 2);
        pk2.setDataType(2);
        pk2.setType(0);
        pk2.setDrawable(R.drawable.rank_distance);

        PkTypeItem pk3 = new PkTypeItem();
        pk3.setName(getString(R.string.rank_calories));
        pk3.setSelect(rankType == 3);
        pk3.setDataType(3);
        pk3.setType(0);
        pk3.setDrawable(R.drawable.rank_cal);
        list.add(pk1);
        list.add(pk2);
        list.add(pk3);
        return list;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles the selector's result for request 1001. The "position" extra becomes rankType;
        // when it is missing, the default 0 is treated as calories by the branches above. The
        // ranking is reloaded, and refreshPanels updates the entry buttons.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            int type = data.getIntExtra("position", 0);
            int index = data.getIntExtra("index", 0);
            rankType = type;
            selectIndex = index;
            initData();
            refreshPanels();
        }
    }



    //    初始化
    public final void loadUserProfile() {
        // Loads the current user. When it is null the header stays blank and webId stays null. The
        // display name falls back to the account when the last name is blank, and its first
        // letter, upper-cased, stands in for the avatar when there is no icon URL or the image
        // fails to load.
        user = DataManager.getInstance().getCurrentUser();
        if (user != null){
            webId = user.getWebId();
            String name;
            if (FormatUtils.isBlank(user.getLastName())){
                name = user.getAccount();
            }else {
                name = user.getLastName();
            }
            tvName.setText(name);
            tvNameBottom.setText(name);
            if (TextUtils.isEmpty(user.getIconUrl())) {
                ivIcon.setVisibility(View.INVISIBLE);
                ivIconBottom.setVisibility(View.INVISIBLE);
                tvIcon.setVisibility(View.VISIBLE);
                tvIconTop.setVisibility(View.VISIBLE);
                if (name != null && name.length() > 0) {
                    tvIcon.setText(name.substring(0,1).toUpperCase());
                    tvIconTop.setText(name.substring(0,1).toUpperCase());
                }
            } else {
                tvIcon.setVisibility(View.GONE);
                tvIconTop.setVisibility(View.GONE);
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                String finalName = name;
                // Two separate Glide requests fill the top and bottom avatars, and each has its
                // own failure fallback.
                Glide.with(this)
                        .load(user.getIconUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // 图片加载失败的处理逻辑
                                ivIcon.setVisibility(View.INVISIBLE);
                                ivIconBottom.setVisibility(View.INVISIBLE);
                                tvIcon.setVisibility(View.VISIBLE);
                                tvIconTop.setVisibility(View.VISIBLE);
                                if (finalName != null && finalName.length() > 0) {
                                    tvIcon.setText(finalName.substring(0,1).toUpperCase());
                                    tvIconTop.setText(finalName.substring(0,1).toUpperCase());
                                }
                                return false; // 返回 false 表示让 Glide 继续处理错误占位符
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options)
                        .into(ivIcon);
                Glide.with(this).load(user.getIconUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                ivIconBottom.setVisibility(View.INVISIBLE);
                                tvIcon.setVisibility(View.VISIBLE);
                                if (finalName != null && finalName.length() > 0) {
                                    tvIcon.setText(finalName.substring(0,1).toUpperCase());
                                }
                                // 图片加载失败的处理逻辑
                                return false; // 返回 false 表示让 Glide 继续处理错误占位符
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(options)
                        .into(ivIconBottom);
            }
        }
    }

    public final void updateScoreViews(GameRecordResponse.RecordDetail detail) {
        // Zero boxes show "?" instead of 0. Progress is score*100/5 in integer math, so a score of
        // 3 gives 60 and a score of 1 gives 20. The method ends with refreshPanels, so every
        // applied record also redraws the ranking or the PK panel.
        tvWinValue.setText(String.valueOf(detail.getWinNums()));
        tvLikeValue.setText(String.valueOf(detail.getLikeNums()));
        tvScoreTotal.setText(String.valueOf(detail.getScore()));
        if (detail.getBoxNums() == 0){
            tvGiftCount.setText("?");
        }else {
            tvGiftCount.setText(String.valueOf(detail.getBoxNums()));
        }
        int progress = detail.getScore() * 100 / 5;
        winProgress.setProgress(progress);
        refreshPanels();
    }

    /**
     * 按当前PK状态刷新展示区域
     */
    public final void refreshPanels() {
        // Entry buttons are updated first. During a PK the own-rank row is swapped for the PK
        // panel bound to pkRecord; otherwise the ranking is sorted again and the own row is shown.
        updateEntryButtons();
        if (PkManager.getInstance().isPkInProgress()) {
            layoutYou.setVisibility(View.GONE);
            layoutPk.setVisibility(View.VISIBLE);
            bindPkOpponent();
        } else {
            refreshRankList();
            layoutPk.setVisibility(View.GONE);
            layoutYou.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the PK panel from pkRecord. The first list entry supplies the opponent's avatars and
     * initials, the bar shows the score gap, and the remaining time drives the countdown. It
     * returns early without a record or when checkView() is false. The value labels and the timer
     * still update when the list is empty.
     */
    public final void bindPkOpponent() {
        if (pkRecord == null || !checkView()){
            return;
        }
        List<PkRankEntry> list = pkRecord.getList();
        PkRankEntry blueEntry = null;
        if (list != null && list.size() > 0) {
            blueEntry = list.get(0);
            tvRedIcon = (TextView) findViewByIds(R.id.tv_red_icon);
            tvBlueIcon = (TextView) findViewByIds(R.id.tv_blue_icon);
            ivRedIcon = (ImageView) findViewByIds(R.id.red_icon);
            ivBlueIcon = (ImageView) findViewByIds(R.id.blue_icon);

            pkProgressView = (PKProgressView) findViewByIds(R.id.view_pk_progress);
            pkProgressView.setProgress(calcProgressPercent(pkRecord.getBlueValue(), pkRecord.getRedValue()));

            tvRedIcon.setBackground(ShapeUtils.createShape(0
                    ,  DensityUtils.dpToPx(this, 30)
                    , 0
                    , 0
                    , SkinCompatResources.getColor(this, R.color.theme_color_click)));
            tvBlueIcon.setBackground(ShapeUtils.createShape(0
                    ,  DensityUtils.dpToPx(this, 40)
                    , 0
                    , 0
                    , SkinCompatResources.getColor(this, R.color.theme_color_click)));
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            PkRankEntry finalBlueEntry = blueEntry;
            PkRankEntry finalBlueEntry1 = blueEntry;

                        tvRedIcon.setVisibility(View.GONE);
                        tvBlueIcon.setVisibility(View.GONE);
            Glide.with(this)
                    .load(finalBlueEntry.getAvatar())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 图片加载失败的处理逻辑
                            ivBlueIcon.setVisibility(View.INVISIBLE);
                            tvBlueIcon.setVisibility(View.VISIBLE);
                            if (finalBlueEntry1.getTitle() != null && finalBlueEntry1.getTitle().length() > 0) {
                                tvBlueIcon.setText(finalBlueEntry1.getTitle().substring(0,1).toUpperCase());
                            }
                            return false; // 返回 false 表示让 Glide 继续处理错误占位符
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options)
                    .into(ivBlueIcon);


            Glide.with(this)
                    .load(finalBlueEntry.getId())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 图片加载失败的处理逻辑
                            ivRedIcon.setVisibility(View.INVISIBLE);
                            tvRedIcon.setVisibility(View.VISIBLE);
                            if (finalBlueEntry1.getNickname() != null && finalBlueEntry1.getNickname().length() > 0) {
                                tvRedIcon.setText(finalBlueEntry1.getNickname().substring(0,1).toUpperCase());
                            }
                            return false; // 返回 false 表示让 Glide 继续处理错误占位符
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(options)
                    .into(ivRedIcon);
        }
        tvBlueValue.setText(String.valueOf(pkRecord.getBlueValue()));
        tvRedValue.setText(String.valueOf(pkRecord.getRedValue()));
        tvCountDown = (TextView) findViewByIds(R.id.tv_count_down);
        // The PK ends 7,200,000 ms, two hours, after its start time, so a start 90 minutes ago
        // leaves 1800 s. A changed value cancels the running timer so startCountdownTimer builds a
        // new one from it. Negative values clamp to 0, and a zero-length CountDownTimer finishes
        // at once, so an expired PK reaches onFinish.
        long leftTime = (pkRecord.getStartTime() + 7200000L - System.currentTimeMillis())/1000;
        if (leftSeconds != leftTime){
            leftSeconds = leftTime;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        if (leftSeconds <= 0){
            leftSeconds = 0;
        }
        startCountdownTimer();
    }

    /**
     * Maps the blue-minus-red gap onto 0..100, with 50 for a tie, and saturates at a gap of 8000.
     * Blue 6000 and red 2000 give 4000/8000 = 0.5, so 25 + 50 = 75; red ahead by 8000 or more
     * gives 0.
     */
    private int calcProgressPercent(float blueValue, float redValue) {
        float delta = blueValue - redValue;
        float normalized = delta / 8000f;
        if (normalized < -1f) {
            normalized = -1f;
        } else if (normalized > 1f) {
            normalized = 1f;
        }
        return (int) (normalized * 50f) + 50;
    }

    public final void startCountdownTimer() {
        // A timer is created only when none exists, so repeated binds keep a single one running.
        // Each second it lowers leftSeconds itself instead of using millisUntilFinished, and shows
        // the result through getTimeString. On finish it opens the balance page once if PkManager
        // still wants one, clearing the flag first.
        if (countDownTimer == null){
            countDownTimer = new CountDownTimer(leftSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " +millisUntilFinished);

                    RankShowActivity.this.leftSeconds--;
                    tvCountDown.setText(getTimeString(RankShowActivity.this.leftSeconds));
                }

                @Override
                public void onFinish() {
                    if (PkManager.getInstance().isNeedBalance()) {
                        PkManager.getInstance().setNeedBalance(false);
                        openBalancePage();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    public final void updateEntryButtons() {
        // The PK entry and sync buttons belong to the steps metric only. During a PK the entry is
        // hidden and sync shows only while BLE is connected; outside a PK the entry shows and sync
        // is hidden. A hidden sync button clears syncing so the guard cannot stay set.
        if (rankType != 1){
            ivPkEnter.setVisibility(View.INVISIBLE);
            ivSync.setVisibility(View.INVISIBLE);
        } else {
            if (PkManager.getInstance().isPkInProgress()){
                ivPkEnter.setVisibility(View.GONE);
                if (BLEController.getInstance().isConnected()) {
                    ivSync.setVisibility(View.VISIBLE);
                } else {
                    ivSync.setVisibility(View.GONE);
                }
            } else {
                ivPkEnter.setVisibility(View.VISIBLE);
                ivSync.setVisibility(View.GONE);
            }
        }
        if (ivSync.getVisibility() != View.VISIBLE){
            syncing = false;
        }
    }

    public final void launchPk1By1Page() {
        // Starts a background rank refresh, then opens PK1By1Activity with pkRecord as JSON plus
        // the user's icon URL and last name.
        new RankSyncHelper().fetchRankInfo(this, null);
        Intent intent = new Intent(this, PK1By1Activity.class);
        intent.putExtra("data", new Gson().toJson(pkRecord));
        intent.putExtra("icon", user.getIconUrl());
        intent.putExtra("name", user.getLastName());
        startActivity(intent);
    }

    public final void claimGift() {
        // Opens one box for the web id. On success the local record drops one box and 5 points at
        // once and is redrawn, the gift screen opens with the server reply as JSON, and after a
        // rank refresh uploadData applies the stored server copy. A null recordDetail stops right
        // after the loading dialog closes.
        showLoadingDialog();
        new RankApi().openBox2(1, Integer.parseInt(webId), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object o) {
                dismissLoadDialog();
                GiftEntity giftEntity = (GiftEntity) o;
                if (recordDetail == null){
                    return;
                }
                recordDetail.setBoxNums(recordDetail.getBoxNums()-1);
                recordDetail.setScore(recordDetail.getScore()-5);
                updateScoreViews(recordDetail);
                Intent intent = new Intent(RankShowActivity.this, GiftOpenActivity.class);
                intent.putExtra("data", new Gson().toJson(giftEntity));
                startActivity(intent);
                new RankSyncHelper().fetchRankInfo(RankShowActivity.this, new PkDialogCallback() {
                    @Override
                    public void onDone() {
                        uploadData();
                    }
                });
            }

            @Override
            public void onFail(Object o) {
                dismissLoadDialog();
                Log.d(TAG, "onFail: ");
            }
        });
    }

    /**
     * 开启同步动画，20秒后自动恢复
     */
    public void startSyncAnimation() {
        // An earlier reset is cancelled and a new one is scheduled, so the icon returns to static
        // 20 seconds after the latest start, unless a SyncEvent does it sooner.
        handler.removeCallbacks(resetSyncRunnable);
        handler.postDelayed(resetSyncRunnable, 20*1000);
        BLEController.getInstance().startSync(false);
        BLEController.getInstance().resetCommandTime();

        // 跳过内存缓存
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true);

        RequestListener<GifDrawable> requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        };
        // The GIF is loaded with the memory cache skipped, so each start decodes it afresh instead
        // of reusing a cached drawable.
        Glide.with(this)
                .asGif() // 加载GIF
                .apply(requestOptions)
                .listener(requestListener)
                .load(R.drawable.tb)
                .into(ivSync);
    }

    public final void refreshCountryFlag() {
        // Shows the world image for region 0 and the flag for countryCode otherwise. A failed flag
        // load falls back to region 0 and reloads. The adapter selection is then cleared and the
        // ranking reloaded for the new region, so a failed flag leads to a second reload.
        if (regionType == 0){
            Glide.with(this).load(getResources().getDrawable(R.drawable.image_world)).into(ivCountry);
            }else {//0表示国际,1表示国内
            String iconUrl = "https://cdn.example/flag/"+countryCode+".png";
            Glide.with(this).load(iconUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // 图片加载失败的处理逻辑
                            regionType = 0;
                            initData();
                            return false; // 返回 false 表示让 Glide 继续处理错误占位符
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(ivCountry);
        }
        adapter.setSelectedPosition(-1);
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        } else if (v.getId() == R.id.tv_type) {
            Intent intent = new Intent(RankShowActivity.this, RankSelectActivity.class);
            intent.putExtra("data", new Gson().toJson(buildTypeItems()));
            intent.putExtra("index", selectIndex);
            // The result returns in onActivityResult under the same code, 1001.
            startActivityForResult(intent, 1001);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.layout_one_by_one || v.getId() == R.id.iv_pk_1_enter) {
            // A PK needs a connected BLE device; otherwise a connection tip shows. A tap during a
            // PK does nothing here. While recordDetail is null nothing starts, because startSoloPk
            // reads its id. The dialog opens before the request so the wait is visible at once.
            if (!BLEController.getInstance().isConnected()){//检测蓝牙连接
                BLEController.getInstance().showConnectTip(this);
                return;
            }
            if (!PkManager.getInstance().isPkInProgress()){
                pkType = 1;
                    if (recordDetail == null) {
                        return;
                    }
                    showCountDownDialog(RankShowActivity.this, getString(R.string.pkLeader_waitMatching));
                    startSoloPk();
            }
        } else if (v.getId() == R.id.layout_three_by_three) {
            pkType = 2;
            startThreeByThree();
        } else if (v.getId() == R.id.layout_gift) {
            if (recordDetail == null){
                return;
            }
            // When there are boxes to open, one is claimed; otherwise the gift list opens with the
            // key and score totals.
            if  (recordDetail.getBoxNums() > 0) {
                claimGift();
            }else {
                Intent intent = new Intent(RankShowActivity.this, MyGiftListActivity.class);
                intent.putExtra("data", recordDetail.getTotalKeys());
                intent.putExtra("point", recordDetail.getTotalScore());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.layout_pk) {
            launchPk1By1Page();
        } else if (v.getId() == R.id.iv_country) {//0表示国际,1表示国内
            // Toggles between 0 and 1.
            regionType = regionType == 1 ? 0 : 1;
            refreshCountryFlag();
        } else if ( v.getId() == R.id.iv_sync) {
            // Taps while disconnected or already syncing are ignored.
            if (BLEController.getInstance().isConnected() &&!syncing) {
                syncing = true;
                startSyncAnimation();
            }
        } else if (v.getId() == R.id.iv_icon) {

        } else if (v.getId() == R.id.img_1) {
            startActivity(new Intent(this, PkHistoryActivity.class));
        }
    }

    @Override
    public void likeCallback(String id) {
        // The id is parsed as an int, so it must be numeric. PkManager.recordPkUser runs right
        // away, not on success, so the local record changes even when the like request fails. A
        // success shows a short toast, since 0 is Toast.LENGTH_SHORT.
        new RankApi().addLike(Integer.parseInt(id), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object o) {
                Toast.makeText(RankShowActivity.this, RankShowActivity.this.getString(R.string.pkLeader_likeSuccess),0).show();
            }

            @Override
            public void onFail(Object o) {

            }
        });
        PkManager.getInstance().recordPkUser(id);
    }

    public void uploadData(){
        // Applies the stored record again without fetching; a blank store leaves the screen
        // unchanged.
        String rankInfo = PrefsUtil.getString2(this, "USER_RANK_INFO2", "");
        if (!FormatUtils.isBlank(rankInfo)) {
            try {
                GameRecordResponse recordResponse = new Gson().fromJson(rankInfo, GameRecordResponse.class);
                applyRecordResponse(recordResponse);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public void onElegant(int s, Object data) {
        // Acts only while activityRun is true and the status is 32, by posting an entry-button
        // refresh to the handler; other values and the data argument are ignored.
        if (activityRun){
            if (s == 32) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateEntryButtons();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the PK timer and any pending sync reset so that neither runs against a destroyed
        // activity.
        super.onDestroy();
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        handler.removeCallbacks(resetSyncRunnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(SyncEvent message) {
        if (activityRun) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //收到显示同步图标
                    handler.removeCallbacks(resetSyncRunnable);
                    resetSyncState();
                        syncRankInfo();
                }
            });
        }
    }

    public String getTimeString(long left){
        // Splits seconds into hours, minutes and seconds, each passed through padTwoLong: 3725
        // gives 1, 2 and 5. Hours do not wrap at 24.
        return DateUtils.padTwoLong(left/3600)+":"+DateUtils.padTwoLong((left%3600)/60)+":"+DateUtils.padTwoLong(left%60);
    }

    public void clickCallback(int position) {}

}
