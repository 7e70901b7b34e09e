/*
 * Shows a leaderboard for one game at a time, picked from a horizontal game picker, with global or
 * local scope and daily or weekly period. Game configs come from a local store first and are then
 * requested again on a background thread through RankApi; each arrival rebuilds the picker through
 * initView. Choosing a game or changing scope or period goes through refreshRank: when a device is
 * known, it shows any cached RankEntity at once and always starts a fresh request. Results are
 * cached under a key built from user, period, scope and game, and the shown list is reloaded from
 * that cache. applyRankEntity merges the ranking with the user's own local score, sorts it, finds
 * the user's place and, for global daily ranks, pushes rank changes to the device through
 * BleManager.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import app.analytics2.AnalyticsEvents;
import app.data.DataManager;
import app.ble2.BleManager;
import app.rank.RankApi;
import app.ui.DisplayUtil;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.LocaleUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.ble.sdk.ht.entity.GameRank;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.LeaderboardAdapter;
import com.dorlebex.hitfitpro.main.side.leaderboard.PickerLayoutGameManager;
import com.dorlebex.hitfitpro.main.side.leaderboard.SortManager;
import com.dorlebex.hitfitpro.main.side.leaderboard.daily.LeaderSaveManager;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardQuery;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.http.utils.leader.entity.RankDataItem;
import com.dorlebex.http.utils.leader.entity.RankEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GameLeaderBoardActivity extends BaseActivity implements View.OnClickListener, GameSelectAdapter.OnGameClickListener {
    /**
     * Stays 1 until initView takes the id of the middle picker entry. The fetch methods and the
     * cache key both read it when they run.
     */
    public int selectedGameId = 1;
    /**
     * Both values are part of every cache key, so changing either one makes refreshRank look up a
     * different cache entry.
     */
    public int rankScope = 0, rankPeriod = 1;//rankScope 0 全球,1 本地; rankPeriod 0 周,1 天

    /**
     * 预加载指定游戏的榜单数据并缓存，已有缓存时不请求
     *
     * @param gameId 游戏id
     */
    private void preloadRank(int gameId) {
        // Same format as rankCacheKey in getRankListByGlobal. For example, webId "u7", daily
        // period 1, global scope 0 and game 3 give "u7-game1-0-3". The key has to match exactly,
        // or a preloaded entry is never found later.
        String gameCacheKey = user.getWebId() + "-" + "game" + rankPeriod + "-" + rankScope + "-" + gameId;
        RankEntity localCacheData = LeaderSaveManager.getInstance().getLegacyCachedRank(gameCacheKey);
        if (localCacheData != null) {
            return;
        }
        // False means the result is only cached. It never shows or dismisses the loading dialog
        // and never redraws the list.
        // The fetch methods read selectedGameId when the request is built, so it points at gameId
        // for this call only.
        int currentGameId = selectedGameId;
        selectedGameId = gameId;
        try {
            fetchRank(gameCacheKey, false);
        } finally {
            selectedGameId = currentGameId;
        }
    }

    /**
     * Preloads the five picker slots from center-1 through center+3 and skips indexes outside the
     * list. With center 10 this is indexes 9 to 13. Each preload is skipped when a cache entry
     * already exists for that game.
     */
    private void preloadRanks(List config_list, int center) {
        //预加载中心前一个到后三个游戏的榜单
        for (int i = center - 1; i < center + 4; i++) {
            if (i >= 0 && i < config_list.size()) {
                GetGameConfig.GameConfigItem gameItem = (GetGameConfig.GameConfigItem) config_list.get(i);
                preloadRank(gameItem.getId());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One listener serves the back icon, title, scope texts, period tabs and tip controls. It
        // branches on the id of the clicked view.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_title) {
            // Tapping the title only opens the scope chooser. Picking global or local closes it
            // again.
            areaLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.tv_global) {
            // Choosing a scope always refetches, even when it is already selected. Only the period
            // tabs skip a repeat tap.
            rankScope = 0;
            globalText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
            areaText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
            refreshRank();
            areaLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_area) {
            rankScope = 1;
            areaText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
            globalText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
            refreshRank();
            areaLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_leader_day) {
            if (rankPeriod != 1) {
                rankPeriod = 1;
                refreshRank();
            }
        } else if (view.getId() == R.id.tv_leader_week) {
            if (rankPeriod != 0) {
                rankPeriod = 0;
                refreshRank();
            }
        } else if (view.getId() == R.id.tv_save || view.getId() == R.id.iv_tip) {
            Intent intent = new Intent(this, GameTipActivity.class);
            startActivity(intent);
        }
    }

    private void updateAreaCode() {
        // Replaces the "CN" default. The local-scope fetches send this value as the area.
        areaCode = FormatUtils.getCountryCode(this);
    }

    public String areaCode = "CN";

    /**
     * Can run twice: once from getConfig with the stored config, and again when the network config
     * arrives. Each run rebuilds the picker from scratch and resets the selection.
     */
    private void initView() {
        // The network callback already checks activityRun, but getConfig calls this directly, so
        // the guard is repeated here.
        if (!activityRun) {
            return;
        }
        configList = new ArrayList<>();
        // Appends the whole game list once per outer step, and there are size*30 steps. So 4 games
        // give 120 passes of 4 items, 480 entries in all. Starting in the middle lets the picker
        // scroll a long way in either direction.
        for (int i = 0; i < gameConfigList.size() * 30; i++) {//30倍
            if (gameConfigList != null) {
                for (GetGameConfig.GameConfigItem gameItem : gameConfigList) {
                    configList.add(gameItem);
                }
            }
        }
        GameSelectAdapter adapter = new GameSelectAdapter(this, configList, this);
        selectRecyclerView.setAdapter(adapter);
        // With 480 entries this scrolls to index 239 and sets centerIndex to 239, while
        // selectedGameId is read from index 240.
        selectRecyclerView.scrollToPosition(configList.size() / 2 - 1);
        centerIndex = configList.size() / 2 - 1;
        if (configList.size() > 2) {
            selectedGameId = ((GetGameConfig.GameConfigItem) configList.get(configList.size() / 2)).getId();
        }
        //1.初始化居中样式
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snapHelper == null) {
                    snapHelper = new LinearSnapHelper();
                    snapHelper.attachToRecyclerView(selectRecyclerView);
                } else {
                    snapToCenter();
                }
            }
        }, 400);
        //初始化个人信息
        if (FormatUtils.isBlank(user.getIconUrl())) {
            iconText.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            if (!FormatUtils.isBlank(user.getLastName())) {
                iconText.setText(user.getLastName().toUpperCase().substring(0, 1));
            }
            iconText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 35), 1, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));
        } else {
            iconText.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            // The 35 dp corner radius matches the 35 dp shape used for the text avatar above.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(35, this)));
            Glide.with(this).load(user.getIconUrl()).apply(options).into(iconView);
        }
        nameText.setText(user.getLastName());
        // Starts the rank load for the game chosen above, then preloads its neighbours in
        // configList.
        reloadRanks();
        updateAreaCode();
        areaText.setText(areaCode);
        sendFirebase(AnalyticsEvents.rankGamePage);
    }

    public LeaderboardAdapter rankAdapter;
    public TextView titleText, globalText, areaText, dayText, weekText, saveText;
    public ImageView backIcon, iconView, tipImage, sortStateView, errorImage;
    public TextView iconText, valueText, nameText, noDataTipText;
    public ConstraintLayout noDataLayout, areaLayout, youLayout;
    public UserInfo2 user;
    public List<LeaderboardItem> rankList;
    /**
     * Counts from 1, because findMyRankIndex puts a blank entry at index 0. computeMyRank returns
     * 101 when the user is not in the list.
     */
    public int myRank = 0;//>100 不在前100
    public RecyclerView rankRecycler;
    public RecyclerView selectRecyclerView;

    public TextView sortText;

    /**
     * States 1 and 2 currently draw the same empty view; see checkStatus.
     */
    public int pageStatus = 0;//0 list,1 empty,2 no data or no device

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout being set first.
        addContentView(R.layout.activity_game_leader_board);

        rankRecycler = (RecyclerView) findViewByIds(R.id.recycler_view);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        dayText = (TextView) findViewByIds(R.id.tv_leader_day);
        weekText = (TextView) findViewByIds(R.id.tv_leader_week);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        areaLayout = (ConstraintLayout) findViewByIds(R.id.layout_area_type);
        areaText = (TextView) findViewByIds(R.id.tv_area);
        globalText = (TextView) findViewByIds(R.id.tv_global);
        selectRecyclerView = (RecyclerView) findViewByIds(R.id.select_layout);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        tipImage = (ImageView) findViewByIds(R.id.iv_tip);
        saveText.setVisibility(View.GONE);
        tipImage.setVisibility(View.GONE);
        sortText = (TextView) findViewByIds(R.id.tv_sort);
        iconView = (ImageView) findViewByIds(R.id.iv_icon);
        sortStateView = (ImageView) findViewByIds(R.id.iv_sort_state);
        iconText = (TextView) findViewByIds(R.id.tv_icon);
        valueText = (TextView) findViewByIds(R.id.tv_value);
        nameText = (TextView) findViewByIds(R.id.tv_name);
        noDataLayout = (ConstraintLayout) findViewByIds(R.id.no_data_layout);
        youLayout = (ConstraintLayout) findViewByIds(R.id.layout_you);
        errorImage = (ImageView) findViewByIds(R.id.img_error);
        noDataTipText = (TextView) findViewByIds(R.id.tv_no_data_tip);

        youLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        backIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        dayText.setOnClickListener(this);
        weekText.setOnClickListener(this);
        areaText.setOnClickListener(this);
        globalText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        tipImage.setOnClickListener(this);
        areaLayout.setOnClickListener(this);

        rankList = new ArrayList<>();
        titleText.setText(getString(R.string.rank_global));
        rankRecycler.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new LeaderboardAdapter(this, rankList);
        rankRecycler.setAdapter(rankAdapter);

        PickerLayoutGameManager pickerLayoutGameManager = new PickerLayoutGameManager(this, DividerItemDecoration.HORIZONTAL, false);
        pickerLayoutGameManager.setAlphaEnabled(true);//透明度变化
        pickerLayoutGameManager.setShrinkFactor(0.99f);//缩放比例
        pickerLayoutGameManager.setIntervalRatio(0.8f);//间隔
        selectRecyclerView.setLayoutManager(pickerLayoutGameManager);
        // Called when the picker settles on an item. The rank reload runs only when the game
        // really changes, so re-centering on the same game does no work.
        pickerLayoutGameManager.setListener(new PickerLayoutGameManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int gameId, int Index) {
                centerIndex = Index;
                if (selectedGameId != gameId) {
                    selectedGameId = gameId;
                    reloadRanks();
                }
            }
        });

        // Must be set before getConfig, which can call initView at once, and initView reads user.
        user = DataManager.getInstance().getCurrentUser();

        getConfig();

        tipImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        updateTitle();
        updateTabBackgrounds();
    }

    /**
     * Created lazily in initView's delayed runnable, not here.
     */
    public SnapHelper snapHelper;
    /**
     * Index in configList of the game at the picker centre. preloadRanks uses it as the middle of
     * its window.
     */
    public int centerIndex = 0;
    /**
     * Raw list of GetGameConfig.GameConfigItem, repeated as built in initView. Elements are cast
     * back on every read.
     */
    public List configList;
    /**
     * Key of the ranking the screen currently shows. loadCachedRank always reads this field, not
     * the key a fetch was started with.
     */
    public String rankCacheKey;

    /**
     * Scrolls the picker so the snap view lines up with the snap position. Returns true when there
     * is no layout manager or no snap view, so nothing was done. Returns false otherwise, even
     * when the distance is already zero.
     */
    public final boolean snapToCenter() {
        // 在这里处理方向盘停止后的逻辑
        RecyclerView.LayoutManager layoutManager = selectRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return true;
        }
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return true;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        Log.d(TAG, "onItemClick: " + distance[0] + "  " + distance[1]);
        // Skips the scroll when the item is already aligned, so it starts no animation.
        if (distance[0] != 0 || distance[1] != 0) {
            selectRecyclerView.smoothScrollBy(distance[0], distance[1]);
        }
        return false;
    }

    public void checkStatus() {
        // Status 1 and 2 hide the user's row and the list. Status 0 shows both and hides the empty
        // view.
        if (pageStatus == 1) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            rankRecycler.setVisibility(View.INVISIBLE);
            errorImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.no_data));//no data
            noDataTipText.setVisibility(View.VISIBLE);
        } else if (pageStatus == 2) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            rankRecycler.setVisibility(View.INVISIBLE);
            errorImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.no_data));
            noDataTipText.setVisibility(View.VISIBLE);
        } else {
            youLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            rankRecycler.setVisibility(View.VISIBLE);
        }
    }

    public List<GetGameConfig.GameConfigItem> gameConfigList = new ArrayList<>();

    public void getConfig() {
        // A stored config fills the picker at once, with no dialog. The loading dialog appears
        // only when nothing is stored, and the network request below runs in both cases.
        GetGameConfig gameConfig = LeaderSaveManager.getInstance().loadGameConfig();
        if (gameConfig != null) {
            gameConfigList = gameConfig.getParseData();
            initView();
        } else {
            showLoadingDialog();
        }
        // Runs on a plain thread. Any UI change from here is posted to handler, and initView
        // always runs through it.
        new Thread() {

            @Override
            public void run() {
                super.run();

                DeviceInfo2 device = BLEController.getInstance().getCurrentDeviceInfo();
                // Without a current device no request is made, and the page goes straight to the
                // no-data state.
                if (device != null) {
                    Log.d("test_log", "getConfig:  start ");
                    new RankApi().getGameConfig(device.getDevice_id(), String.valueOf(device.getProjectId()), LocaleUtils.getLanguageCode(), BLEController.getInstance().getFirmwareVersion(), new HttpBaseUtils.OnResponseListenerBase() {

                        @Override
                        public void onFail(Object info) {
                            dismissLoadDialog();
                            Log.d(TAG, "onFail: ");
                            showRequestFailDialog(info);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            Log.d("test_log", "getConfig:  end ");
                            dismissLoadDialog();
                            if (result != null) {
                                GetGameConfig data = (GetGameConfig) result;
                                // Copies the raw data into the parsed list before the list is read
                                // and stored. Both saveGameConfig and the next loadGameConfig
                                // depend on that parsed list.
                                data.setParseData(data.getData2());
                                gameConfigList = data.getParseData();
                                LeaderSaveManager.getInstance().saveGameConfig(data);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activityRun) initView();
                                    }
                                });
                            }
                        }
                    });

                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            dismissLoadDialog();
                            pageStatus = 2;
                            checkStatus();
                        }
                    });

                }

            }
        }.start();

    }

    /**
     * Used for every scope and period, since the key and fetchRank read the current fields. It
     * shows the cached ranking at once when one exists and shows the loading dialog only when none
     * does. It then always fetches again with true, so the reply replaces the cached view.
     */
    public void getRankListByGlobal() {
        rankCacheKey = user.getWebId() + "-" + "game" + rankPeriod + "-" + rankScope + "-" + selectedGameId;
        Log.d("dev_log", "getRankListByGlobal: " + rankCacheKey);
        boolean cacheExit = loadCachedRank();
        if (!cacheExit) {
            showLoadingDialog();
        }
        fetchRank(rankCacheKey, true);
    }

    private boolean loadCachedRank() {
        // Returns false when nothing is stored under rankCacheKey, and the screen is then left as
        // it was.
        RankEntity cacheRank = LeaderSaveManager.getInstance().getLegacyCachedRank(rankCacheKey);
        if (cacheRank != null) {
            applyRankEntity(cacheRank);
            return true;
        }
        return false;
    }

    /**
     * When connected, first tells the device which game is selected. It then reloads the shown
     * ranking and preloads its neighbours, which only fills the cache.
     */
    public final void reloadRanks() {
        if (BLEController.getInstance().isConnected()) {
            BleManager.getInstance().getProtocol().selectGameType(selectedGameId);
        }
        refreshRank();
        preloadRanks(configList, centerIndex);
    }

    public final void applyRankEntity(RankEntity data) {
        // Resets to the list state and a fresh list. If the data turns out empty, pageStatus is
        // set to 2 below.
        pageStatus = 0;
        myRank = 0;
        rankList.clear();
        List<RankDataItem> itemData = data.getData2();
        if (itemData != null && itemData.size() > 0) {
            for (int i = 0; i < itemData.size(); i++) {
                // Drops the user's own server entry. getYou then adds the user back with the
                // locally stored score, so the row always shows the local value.
                if (!itemData.get(i).getAccount().equals(user.getAccount())) {
                    LeaderboardItem item = new LeaderboardItem();
                    item.setName(itemData.get(i).getLastName());
                    // Temporary rank only. computeMyRank rewrites every rank after sorting.
                    item.setRank(rankList.size());
                    item.setIconUrl(itemData.get(i).getHeadUrl());
                    item.setValue(FormatUtils.formatWithCommas((int) itemData.get(i).getValue()));
                    item.setAccount(itemData.get(i).getAccount());
                    rankList.add(item);
                }
            }
            // The user is added only when the server returned some entries. An empty reply leaves
            // rankList empty, which gives pageStatus 2.
            LeaderboardItem you = getYou();
            rankList.add(you);
        }
        if (rankList.size() == 0) {
            pageStatus = 2;
        }
        updateRankUi();
    }

    /**
     * Sorting must come before notifyDataSetChanged and the myRank checks, because both read the
     * sorted list and the computed rank.
     */
    private void updateRankUi() {
        findMyRankIndex();
        rankAdapter.notifyDataSetChanged();
        sortText.setText(String.valueOf(myRank));
        // A rank of 0 or 101 shows no badge. Ranks 1 to 3 show medal drawables instead of text, 4
        // to 10 show text on leader_bg, and 11 to 100 show white text on a clear background.
        if (myRank == 0 || myRank > 100) {//>100 not in top 100
            sortText.setText("");
            sortText.setBackgroundColor(getResources().getColor(R.color.translate));
        } else {
            if (myRank == 1) {
                sortText.setText("");
                sortText.setBackgroundResource(R.drawable.leader_one);
            } else if (myRank == 2) {
                sortText.setText("");
                sortText.setBackgroundResource(R.drawable.leader_two);
            } else if (myRank == 3) {
                sortText.setText("");
                sortText.setBackgroundResource(R.drawable.leader_three);
            } else {
                if (myRank < 11) {
                    sortText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color6));
                    sortText.setBackgroundResource(R.drawable.leader_bg);
                } else {
                    sortText.setTextColor(SkinCompatResources.getColor(this, R.color.common_text_color_white));
                    sortText.setBackgroundColor(getResources().getColor(R.color.translate));
                }
            }
        }

        // Compares the rank saved last time with the new one for this user, game and scope. A
        // higher stored number means the user moved up: for example, stored 5 and now 3 shows
        // sort_up and sets trend to 2. An equal rank keeps the stored direction for the arrow and
        // sets trend to 1.
        LeaderboardQuery record = SortManager.getInstance().findRecord(user.getUserId(), selectedGameId, rankScope);//local record
        sortStateView.setVisibility(View.GONE);

        int trend = 0;
        if (record.getSort() < myRank) {
            sortStateView.setImageResource(R.drawable.sort_down);
            sortStateView.setVisibility(View.VISIBLE);
            trend = 0;
        } else if (record.getSort() == 0 || record.getSort() > myRank) {
            sortStateView.setImageResource(R.drawable.sort_up);
            sortStateView.setVisibility(View.VISIBLE);
            trend = 2;
        } else {
            if (record.getTrend() == 2) {
                sortStateView.setImageResource(R.drawable.sort_up);
                sortStateView.setVisibility(View.VISIBLE);
            } else {
                sortStateView.setImageResource(R.drawable.sort_down);
                sortStateView.setVisibility(View.VISIBLE);
            }
            trend = 1;
        }

        // Saves only when the rank changed, or when both are 0. Only the global daily ranking is
        // also sent to the device, and ranks above 100 are sent as 0.
        if ((myRank == 0 && record.getSort() == 0) || myRank != record.getSort()) {//have changed,add local record
            SortManager.getInstance().saveRecord(user.getUserId(), myRank, selectedGameId, rankScope, trend);
            if (rankScope == 0 && rankPeriod == 1) {
                GameRank gameRank = new GameRank();
                gameRank.setGameType(getSelectedGameId());
                gameRank.setRank(myRank > 100 ? 0 : myRank);
                gameRank.setTrend(trend);
                List<GameRank> gameRankList = new ArrayList<>();
                gameRankList.add(gameRank);
                BleManager.getInstance().getProtocol().pushGameRank(gameRankList);
            }
        }

        valueText.setText(FormatUtils.formatWithCommas(getMyScore()));
        checkStatus();
    }

    /**
     * Period 0 (week) reads the all-time best score for the game, and period 1 (day) reads today's
     * best.
     */
    public final int getMyScore() {
        if (rankPeriod == 0) {
            return DataManager.getInstance().getMaxGameScore(getSelectedGameId());
        } else {
            return DataManager.getInstance().getMaxGameScoreToday(getSelectedGameId());
        }
    }

    public final int getSelectedGameId() {
        return selectedGameId;
    }

    public LeaderboardItem getYou() {
        LeaderboardItem item = new LeaderboardItem();
        item.setName(user.getLastName());
        // Placed after the entries already copied. The sort and computeMyRank then give it its
        // real place.
        item.setRank(rankList.size());
        item.setIconUrl(user.getIconUrl());
        item.setAccount(user.getAccount());
        item.setValue(FormatUtils.formatWithCommas(getMyScore()));
        return item;
    }

    /**
     * Writes each item's index into its rank. Removing and re-adding at the same index keeps the
     * order. Returns the user's index, or 101 when the user's account is absent, which
     * updateRankUi shows as outside the top 100.
     */
    private int computeMyRank() {
        int result = 101;
        for (int i = 0; i < rankList.size(); i++) {
            LeaderboardItem temp = rankList.remove(i);
            temp.setRank(i);
            rankList.add(i, temp);
            if (temp.getAccount().equals(user.getAccount())) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Sorts entries by score, highest first. It then trims the list and adds the blank entry at
     * index 0, so real entries are numbered from 1.
     */
    private void findMyRankIndex() {
        try {
            Collections.sort(rankList, new Comparator<LeaderboardItem>() {
                @Override
                public int compare(LeaderboardItem firstParam, LeaderboardItem secondParam) {
                    // Scores are comma-formatted strings, so a longer string is the bigger number.
                    // For example, "1,200" (5 chars) comes before "980" (3 chars). Strings of
                    // equal length compare as text in reverse: "1,200" comes before "1,050".
                    if (secondParam.getValue().length() > firstParam.getValue().length()) {
                        return 1;
                    } else if (secondParam.getValue().length() == firstParam.getValue().length()) {
                        return secondParam.getValue().compareTo(firstParam.getValue());
                    } else {
                        return -1;
                    }
                }
            });
            // Removes only the item at index 100. A list of 101 sorted entries becomes 100, and
            // then the blank entry is added in front.
            if (rankList.size() > 100) {
                rankList.remove(100);
            }
            rankList.add(0, new LeaderboardItem());//首位加空白项
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if sorting threw, so myRank still reflects whatever order the list has.
        myRank = computeMyRank();
    }

    private void refreshRank() {
        updateTitle();
        updateTabBackgrounds();
        // A known device is required. Without one, no request is sent and the empty state is shown
        // instead.
        if (BLEController.getInstance().getCurrentDeviceInfo() != null) {
            getRankListByGlobal();
        } else {
            pageStatus = 2;
            checkStatus();
        }
    }


    private void updateTitle() {
        if (rankScope == 0) {
            titleText.setText(getString(R.string.rank_global));
        } else if (rankScope == 1) {
            // Also refreshes areaCode, so a local-scope fetch started right after this uses the
            // current country code.
            titleText.setText(areaCode = FormatUtils.getCountryCode(GameLeaderBoardActivity.this));
        }
    }

    private void updateTabBackgrounds() {
        // The selected period's tab gets theme_color and the other gets theme_text_color5. Both
        // are drawn on theme_bg_color.
        if (rankPeriod == 1) {
            dayText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_color), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
            weekText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        } else {
            weekText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_color), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
            dayText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        }

    }

    /**
     * Picks one of four requests by rankPeriod, then rankScope. All of them read selectedGameId
     * when called, which preloadRank relies on.
     */
    private void fetchRank(String cacheKey, boolean showProgressDialog) {
        if (rankPeriod == 0) {//周
            if (rankScope == 0) {//全球
                Log.d("test_log", "getRankListByGlobal: start ");
                fetchWeekGlobalRank(cacheKey, showProgressDialog);
            } else {//本地
                fetchWeekLocalRank(cacheKey, showProgressDialog);
            }
        } else {//天
            if (rankScope == 0) {//全球
                Log.d("test_log", "getGameRankWeekByType: start ");
                fetchDayGlobalRank(cacheKey, showProgressDialog);
            } else {//本地
                fetchDayLocalRank(cacheKey, showProgressDialog);
            }
        }
    }

    /**
     * Each fetch method caches any non-null reply under cacheKey. Only with showProgressDialog
     * true do they close the dialog and redraw from the cache, as preloads pass false.
     */
    public final void fetchWeekLocalRank(String cacheKey, boolean showProgressDialog) {
        new RankApi().getLocalGameRank(selectedGameId, areaCode, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object result) {
                if (showProgressDialog) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (showProgressDialog) {
                    dismissLoadDialog();
                }
                if (data != null) {
                    LeaderSaveManager.getInstance().cacheLegacyRank(cacheKey, (RankEntity) data);
                    if (showProgressDialog) {//是本人第一次拉的数据 拉到时就更新一遍列表
                        // Redraws from rankCacheKey, so if the selection changed meanwhile, the
                        // newer selection's cached data is shown rather than this reply.
                        loadCachedRank();
                    }
                }
            }
        });
    }

    public final void fetchWeekGlobalRank(String cacheKey, boolean showProgressDialog) {
        new RankApi().getGameRank(selectedGameId, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object data) {
                Log.d("test_log", "getRankListByGlobal: end ");
                if (data != null) {
                    LeaderSaveManager.getInstance().cacheLegacyRank(cacheKey, (RankEntity) data);
                    if (showProgressDialog) {//是本人第一次拉的数据 拉到时就更新一遍列表
                        loadCachedRank();
                    }
                }
                // Closes the dialog even when the reply is null, so a failed or empty reply never
                // leaves it open.
                if (showProgressDialog) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onFail(Object result) {
                if (showProgressDialog) {
                    dismissLoadDialog();
                }
            }
        });
    }

    public final void fetchDayLocalRank(String cacheKey, boolean showProgressDialog) {
        new RankApi().getLocalWeekGameRank(selectedGameId, areaCode, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object result) {
                if (showProgressDialog) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (showProgressDialog) {
                    dismissLoadDialog();
                }
                if (data != null) {
                    LeaderSaveManager.getInstance().cacheLegacyRank(cacheKey, (RankEntity) data);
                    if (showProgressDialog) {//是本人第一次拉的数据 拉到时就更新一遍列表
                        loadCachedRank();
                    }
                }
            }
        });
    }

    /**
     * Same cache-then-redraw pattern as the other fetches, here for rankPeriod 1 with global
     * scope.
     */
    public final void fetchDayGlobalRank(String cacheKey, boolean showProgressDialog) {
        new RankApi().getWeekGameRank(selectedGameId, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    LeaderSaveManager.getInstance().cacheLegacyRank(cacheKey, (RankEntity) data);
                    if (showProgressDialog) {//是本人第一次拉的数据 拉到时就更新一遍列表
                        loadCachedRank();
                    }
                }
                Log.d("test_log", "getGameRankWeekByType: end ");
                if (showProgressDialog) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onFail(Object result) {
                if (showProgressDialog) {
                    dismissLoadDialog();
                }
            }
        });
    }

    @Override
    public void onItemClick(int Index) {
        GetGameConfig.GameConfigItem gameItem = (GetGameConfig.GameConfigItem) configList.get(Index);
        if (selectedGameId != gameItem.getId()) {
            selectedGameId = gameItem.getId();
            // Nudges the picker 70 dp toward the tapped side before snapping, so the snap lands on
            // a neighbour of the old centre.
            if (Index < centerIndex) {
                selectRecyclerView.scrollBy(-DensityUtils.dp2px(GameLeaderBoardActivity.this, 70), 0);
            } else {
                selectRecyclerView.scrollBy(DensityUtils.dp2px(GameLeaderBoardActivity.this, 70), 0);
            }

            // The rank is refreshed only when the snap went ahead. Unlike the picker listener,
            // this path calls refreshRank, so it neither sends the game to the device nor preloads
            // neighbours.
            if (!snapToCenter()) {
                centerIndex = Index;
                refreshRank();
            }
        }
    }
}
