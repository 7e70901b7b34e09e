/*
 * Shows a leaderboard of steps, distance or calories for today or the current week, either global
 * or for the region code from FormatUtils.getCountryCode, with a separate panel for the signed-in
 * user's own value and rank. A horizontal picker built from a long repeating list of the three
 * metric codes chooses the metric, and tap targets switch period and area; each change goes
 * through refreshAll. refreshAll builds a cache key from user, period, area and metric, shows any
 * cached RankEntity at once, requests fresh data from RankApi, and prefetches nearby metrics
 * without a dialog. Responses are stored in LeaderSaveManager and read back by loadCachedRankData,
 * which rebuilds rankList with the user placed by value, after which refreshViews derives the rank
 * badge, the SortManager up/down arrow and the empty-state panels.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import app.analytics2.AnalyticsEvents;
import app.data.DataManager;
import app.rank.RankApi;
import app.stats.WeekStats;
import app.ui.DisplayUtil;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.ShapeUtils;
import app.util.UnitUtils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.LinearSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.LeaderboardAdapter;
import com.dorlebex.hitfitpro.main.side.leaderboard.PickerLayoutManager;
import com.dorlebex.hitfitpro.main.side.leaderboard.SortManager;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardQuery;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.leader.entity.RankDataItem;
import com.dorlebex.http.utils.leader.entity.RankEntity;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DailyLeaderBoardActivity extends BaseActivity implements View.OnClickListener, RankTypeAdapter.OnRankTypeClickListener {

    public RecyclerView pickerRecycler;
    public RecyclerView rankRecycler;
    public ImageView backButton;
    public TextView dayTab;
    public TextView weekTab;
    public TextView titleText;
    public ConstraintLayout areaPanel;
    public TextView areaText;
    public TextView sortText;
    public TextView globalText;

    /**
     * Selected metric: 1 reads total steps, 2 total distance, 3 total calories, as the branches in
     * applyRankData and updateValueText show.
     */
    public int metricType = 1;
    /**
     * 0 requests the global ranking, 1 the ranking for regionCode.
     */
    public int areaType = 0;
    /**
     * 0 is today's ranking, 1 the weekly ranking.
     */
    public int periodType = 0;

    public ImageView iconView;
    public TextView initialsText;
    public TextView valueText;
    public TextView nameText;
    public LeaderboardAdapter rankAdapter;
    public List<LeaderboardItem> rankList;
    public List<Integer> pickerItems;
    public ConstraintLayout youLayout;
    public ConstraintLayout noDataLayout;
    public ImageView errorImage;
    public TextView noDataText;
    public SnapHelper snapHelper;
    public ImageView sortStateIcon;
    public WeekStats dateHelper;
    /**
     * Date used for weekly totals; lazily set to today the first time a weekly value is needed.
     */
    public String selectedDate;
    public String regionCode = "CN";
    public UserInfo2 currentUser;
    /**
     * Today's totals for the current user; initView replaces a missing record with a zeroed one,
     * so readers need no null check.
     */
    public DailyStepRecord userStats;
    /**
     * Adapter index of the picker item currently centred, used to pick the scroll direction in
     * onItemClick and the prefetch window in refreshAll.
     */
    public int pickerPosition;
    /**
     * 0 shows the list, 1 the network-error panel, 2 the no-data panel; read by updateEmptyState.
     */
    public int emptyState = 0;
    /**
     * Key of the ranking currently on screen, rebuilt by getRankListByGlobal before each load and
     * read by loadCachedRankData.
     */
    public String cacheKey;
    /**
     * Index of the user's row in rankList; since index 0 holds an empty item, this equals the
     * displayed rank, and 0 means not found.
     */
    public int myRank = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView runs before bindEvent because listeners are attached to the views it looks up.
        addContentView(R.layout.activity_dialy_leader_board);
        snapHelper = new LinearSnapHelper();
        dateHelper = new WeekStats();
        findView();
        bindEvent();
        // rankList must exist before the adapter wraps it; later loads clear and refill this same
        // list instead of replacing it.
        rankList = new ArrayList<>();
        titleText.setText(getString(R.string.rank_steps));
        rankRecycler.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new LeaderboardAdapter(this, rankList);
        rankRecycler.setAdapter(rankAdapter);
        PickerLayoutManager manager = new PickerLayoutManager(this, 0, false);
        manager.setAlphaEnabled(true);
        manager.setMaxScale(1.0F);
        manager.setMinScale(0.8F);
        pickerRecycler.setLayoutManager(manager);
        manager.setListener(new PickerLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int type, int position) {
                // The position is stored even when the metric is unchanged, so prefetchAround and
                // onItemClick always work from the centred item.
                pickerPosition = position;
                if (metricType != type) {
                    metricType = type;
                    refreshAll();
                }
            }
        });
        // The three metric types repeat so the picker can scroll both ways from the middle
        pickerItems = new ArrayList<>();
        // 110 rounds of three give 330 entries; index 165, where the picker starts, holds 3,
        // because index mod 3 equal to 0 maps to 3, 1 to 1 and 2 to 2.
        for (int i = 0; i < 110; i++) {
            pickerItems.add(3);
            pickerItems.add(1);
            pickerItems.add(2);
        }
        RankTypeAdapter pickerAdapter = new RankTypeAdapter(this, pickerItems, this);
        pickerRecycler.setAdapter(pickerAdapter);
        pickerRecycler.scrollToPosition(pickerItems.size() / 2);
        pickerPosition = pickerItems.size() / 2;
        // The snap helper is attached 400 ms after the initial scroll instead of immediately, so
        // until then the picker does not snap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                snapHelper.attachToRecyclerView(pickerRecycler);
            }
        }, 400L);
        // initView has to run before refreshAll, since the load reads currentUser for the cache
        // key and userStats when placing the user in the list.
        initView();
        refreshAll();
        updateRegion();
        areaText.setText(regionCode);
        refreshViews();
        // Records the page view via the base class once the first load has been started.
        sendFirebase(AnalyticsEvents.rankDailyPage);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the page-stay timing event through the base class when the activity is torn down.
        sendFirebaseTime("rank_page_stay");
    }

    /**
     * Fills the user's own panel and loads today's totals that the rest of the screen compares
     * against.
     */
    private void initView() {
        currentUser = DataManager.getInstance().getCurrentUser();
        // Without an icon URL, the first letter of the last name, upper-cased, stands in for the
        // avatar on a themed shape; with one, Glide loads it with 35 dp rounded corners.
        if (FormatUtils.isBlank(currentUser.getIconUrl())) {
            initialsText.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.INVISIBLE);
            // The blank check guards substring(0, 1), which would throw on an empty name.
            if (!FormatUtils.isBlank(currentUser.getLastName())) {
                initialsText.setText(currentUser.getLastName().toUpperCase().substring(0, 1));
            }
            initialsText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 35), 1, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));

        } else {
            initialsText.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
            RequestOptions options = RequestOptions
                    .bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(35, this)));
            Glide.with(this).load(currentUser.getIconUrl()).apply(options).into(iconView);
        }
        nameText.setText(currentUser.getLastName());
        // Only today's record is looked up, so daily values and daily placement always use today's
        // date.
        userStats = DataManager.getInstance().findDailySteps(currentUser.getUserId(), DateUtils.getTodayDate());
        if (userStats == null) {
            // A zeroed record keeps later formatting and comparisons working for a user with no
            // data today.
            userStats = new DailyStepRecord();
            userStats.setTotalSteps(0);
            userStats.setTotalDistance(0);
            userStats.setTotalCalorie(0);
        }

    }

    /**
     * Binds every view field; the casts assume the layout types match the ids.
     */
    private void findView() {
        rankRecycler = (RecyclerView) findViewByIds(R.id.recycler_view);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        dayTab = (TextView) findViewByIds(R.id.tv_leader_day);
        weekTab = (TextView) findViewByIds(R.id.tv_leader_week);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        areaPanel = (ConstraintLayout) findViewByIds(R.id.layout_area_type);
        areaText = (TextView) findViewByIds(R.id.tv_area);
        globalText = (TextView) findViewByIds(R.id.tv_global);
        pickerRecycler = (RecyclerView) findViewByIds(R.id.select_layout);
        sortText = (TextView) findViewByIds(R.id.tv_sort);
        iconView = (ImageView) findViewByIds(R.id.iv_icon);
        sortStateIcon = (ImageView) findViewByIds(R.id.iv_sort_state);
        initialsText = (TextView) findViewByIds(R.id.tv_icon);
        valueText = (TextView) findViewByIds(R.id.tv_value);
        nameText = (TextView) findViewByIds(R.id.tv_name);
        noDataLayout = (ConstraintLayout) findViewByIds(R.id.no_data_layout);
        youLayout = (ConstraintLayout) findViewByIds(R.id.layout_you);
        errorImage = (ImageView) findViewByIds(R.id.img_error);
        noDataText = (TextView) findViewByIds(R.id.tv_no_data_tip);
        // The user panel gets a themed background with 10 dp corners; it is built once here and
        // not redrawn on metric changes.
        youLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

    }


    /**
     * All clickable views share onClick, which dispatches on the view id.
     */
    private void bindEvent() {

        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        areaText.setOnClickListener(this);
        globalText.setOnClickListener(this);
        areaPanel.setOnClickListener(this);
    }



    /**
     * Compares myRank with the rank stored in SortManager to pick the arrow; the record is keyed
     * by user id, metricType + 1000 and areaType + 1000, and myRank must already be set by
     * refreshViews.
     */
    public final void updateSortIndicator() {
        LeaderboardQuery record = com.dorlebex.hitfitpro.main.side.leaderboard.SortManager.getInstance().findRecord(currentUser.getUserId(), metricType + 1000, areaType + 1000);
        sortStateIcon.setVisibility(View.GONE);
        // 0: rank dropped, 2: rank held or rose, 1: no earlier rank stored
        int currentState;
        // A stored rank below the current one means the user has fallen: stored 2 and current 7
        // show the down arrow; stored 5 and current 3 show the up arrow and store 3.
        if (record.getSort() != 0) {
            if (record.getSort() < myRank) {
                sortStateIcon.setImageResource(R.drawable.sort_down);
                sortStateIcon.setVisibility(View.VISIBLE);
                currentState = 0;
            } else {
                sortStateIcon.setImageResource(R.drawable.sort_up);
                sortStateIcon.setVisibility(View.VISIBLE);
                currentState = 2;
            }
        } else {
            sortStateIcon.setImageResource(R.drawable.sort_up);
            sortStateIcon.setVisibility(View.VISIBLE);
            currentState = 1;
        }
        // State 1, with no earlier rank, is not written back; only states 0 and 2 store the
        // current rank.
        if (currentState != 1) {
            com.dorlebex.hitfitpro.main.side.leaderboard.SortManager.getInstance().saveRecord(currentUser.getUserId(), myRank, metricType + 1000, areaType + 1000, currentState);
        }
    }

    /**
     * Ranks 1 to 3 show a medal drawable with no number, 4 to 10 a themed badge with the number,
     * and 0 or anything above 10 plain white text on a transparent-named background.
     */
    public final void updateRankBadge() {
        if (myRank == 0) {
            sortText.setText("");
        } else {
            sortText.setText(String.valueOf(myRank));
        }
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
            if (myRank > 0 && myRank < 11) {
                sortText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color6));
                sortText.setBackgroundResource(R.drawable.leader_bg);
            } else {
                sortText.setTextColor(SkinCompatResources.getColor(this, R.color.common_text_color_white));
                sortText.setBackgroundColor(getResources().getColor(R.color.translate));
            }
        }
    }

    /**
     * For the regional view the code is read again here, before the load in refreshAll, so the
     * area requests use the current regionCode.
     */
    public final void updateTitle() {
        if (areaType == 0) {
            titleText.setText(getString(R.string.rank_global));
        } else if (areaType == 1) {
            regionCode = FormatUtils.getCountryCode(this);
            titleText.setText(regionCode);
        }
    }

    /**
     * Shared entry point for every filter change; the title step comes first because it can update
     * regionCode, which the area fetches read.
     */
    public final void refreshAll() {
        updateTitle();
        updateTabStyles();
        getRankListByGlobal();
        // Prefetching uses the new pickerPosition, so the metrics on either side of the centred
        // item are fetched ahead.
        prefetchAround(pickerItems, pickerPosition);
    }


    /**
     * Daily values come from userStats; weekly values come from WeekStats, whose index 0 is used
     * for steps, 2 for distance and 1 for calories.
     */
    public final void updateValueText() {
        if (periodType == 0) {
            if (metricType == 1) {
                valueText.setText(FormatUtils.formatWithCommas(userStats.getTotalSteps()));
            } else if (metricType == 2) {
                // Distance is divided by 1000, nudged up by 0.00001, converted with
                // convertFloatUnit and rounded down to two places with thousands separators; the
                // same formula is used in getYou and for other users' rows.
                valueText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((userStats.getTotalDistance() / 1000f) + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
            } else {
                valueText.setText(FormatUtils.formatWithCommas((int) userStats.getTotalCalorie()));
            }
        } else {
            if (selectedDate == null) {
                selectedDate = DateUtils.getTodayDate();
            }
            if (metricType == 1) {
                valueText.setText(dateHelper.getWeekTotalString(selectedDate, 0));
            } else if (metricType == 2) {
                valueText.setText(dateHelper.getWeekTotalString(selectedDate, 2));
            } else {
                valueText.setText(dateHelper.getWeekTotalString(selectedDate, 1));
            }
        }
    }

    /**
     * Switches between the list with the user panel and one of two message panels; the list is
     * made INVISIBLE rather than GONE, so it keeps its layout space.
     */
    public final void updateEmptyState() {
        if (emptyState == 1) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            rankRecycler.setVisibility(View.INVISIBLE);
            errorImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.networld_error1));
            noDataText.setText(getString(R.string.network_noNetwordConnect));
            noDataText.setVisibility(View.VISIBLE);
        } else if (emptyState == 2) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            rankRecycler.setVisibility(View.INVISIBLE);
            errorImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.no_data));
            noDataText.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.rank_noData));
        } else {
            youLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            rankRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The key joins web id, period, area and metric, for example id-1-0-2 for weekly global
     * distance.
     */
    public void getRankListByGlobal() {
        cacheKey = currentUser.getWebId() + "-" + periodType + "-" + areaType + "-" + metricType;
        boolean cacheAvailable = loadCachedRankData();
        // A cached ranking is drawn at once without a dialog; the loading dialog appears only when
        // nothing is cached.
        if (!cacheAvailable) {
            showLoadingDialog();
        }
        // The network request always runs, even on a cache hit, so fresh data replaces the cached
        // list once it arrives.
        loadRank(cacheKey, true);

    }

    /**
     * Builds the user's own row; its score is only provisional, because findSelfIndex renumbers
     * every row by position, and its tip holds the account that findSelfIndex searches for.
     */
    public LeaderboardItem getYou() {
        LeaderboardItem item = new LeaderboardItem();
        item.setName(currentUser.getLastName());
        item.setScore(rankList.size());
        item.setIconUrl(currentUser.getIconUrl());
        item.setTip(currentUser.getAccount());
        if (periodType == 0) {
            if (metricType == 1) {
                item.setUnit(FormatUtils.formatWithCommas(userStats.getTotalSteps()));
            } else if (metricType == 3) {
                item.setUnit(FormatUtils.formatWithCommas((int) userStats.getTotalCalorie()));
            } else {
                item.setUnit(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((userStats.getTotalDistance() / 1000f) + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
            }
        } else {
            if (selectedDate == null) {
                selectedDate = DateUtils.getTodayDate();
            }
            if (metricType == 1) {
                item.setUnit(dateHelper.getWeekTotalString(selectedDate, 0));
            } else if (metricType == 3) {
                item.setUnit(dateHelper.getWeekTotalString(selectedDate, 1));
            } else {
                item.setUnit(dateHelper.getWeekTotalString(selectedDate, 2));
            }
        }
        return item;
    }

    /**
     * Renumbers each row's score to its index and returns the index of the row whose tip equals
     * the user's account, or 0 if none matches.
     */
    public final int findSelfIndex() {
        // With an empty item at index 0, a list of 102 loses its entry at index 101, leaving ranks
        // 1 to 100.
        if (rankList.size() > 101) {
            rankList.remove(101);
        }
        int myRank = 0;
        for (int i = 0; i < rankList.size(); i++) {
            // Removing and reinserting at the same index keeps the list order while the score is
            // updated.
            LeaderboardItem remove = rankList.remove(i);
            remove.setScore(i);
            rankList.add(i, remove);
            if (remove.getTip().equals(currentUser.getAccount())) {
                // The loop stops at the user's row, so rows after it keep the scores set when they
                // were added.
                myRank = i;
                return myRank;
            }

        }
        return myRank;
    }

    /**
     * Sets regionCode from FormatUtils.getCountryCode for the area label and the regional
     * requests.
     */
    public final void updateRegion() {
        regionCode = FormatUtils.getCountryCode(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_title) {
            // The title opens the area chooser; choosing global or area below closes it again.
            areaPanel.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_global) {
            // The chosen option gets the highlight colour and the other the normal text colour,
            // and the list is reloaded for the new area.
            areaType = 0;
            globalText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
            areaText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
            refreshAll();
            areaPanel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_area) {
            areaType = 1;
            areaText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
            globalText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
            refreshAll();
            areaPanel.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_leader_day) {
            // Day and week reload only on a real change, so tapping the active tab does nothing.
            if (periodType != 0) {
                periodType = 0;
                refreshAll();
            }
        } else if (v.getId() == R.id.tv_leader_week) {
            if (periodType != 1) {
                periodType = 1;
                refreshAll();
            }

        }
    }

    @Override
    public void onItemClick(int pos) {
        // pickerItems holds metric codes, so the tapped position maps straight to a metric;
        // tapping the current metric returns at once.
        int metricTypeNew = pickerItems.get(pos);
        if (metricTypeNew == metricType) {
            return;
        }
        metricType = metricTypeNew;
        // The picker is nudged 70 dp left or 75 dp right, toward the tapped side, and then the
        // snap helper measures the remaining offset of the nearest item and smooth-scrolls to
        // align it.
        if (pos < pickerPosition) {
            pickerRecycler.scrollBy(-DensityUtils.dp2px(this, 70), 0);
            pickerPosition = pos;
        } else {
            pickerRecycler.scrollBy((DensityUtils.dp2px(this, 75)), 0);
            pickerPosition = pos;
        }
        RecyclerView.LayoutManager layoutManager = pickerRecycler.getLayoutManager();
        // If no layout manager or snap view is available, the method returns here, after
        // metricType has already been changed.
        if (layoutManager == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        Log.d(TAG, "onItemClick: " + snapDistance[0] + "  " + snapDistance[1]);
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            pickerRecycler.smoothScrollBy(snapDistance[0], snapDistance[1]);
        }
        refreshAll();
    }


    /**
     * Daily regional request for today's date and regionCode; like the other three fetches, it
     * caches the result under saveKey and redraws only when loadingFlag is set.
     */
    public final void fetchDayAreaRank(final String saveKey, final boolean loadingFlag) {
        new RankApi().getLocalRank(metricType, regionCode, DateUtils.getTodayDate(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object o) {
                // On failure, nothing is cached, and whatever list is on screen stays.
                if (loadingFlag) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (loadingFlag) {
                    dismissLoadDialog();
                }
                if (result != null) {
                    RankEntity rankEntity = (RankEntity) result;
                    // The cache is written before it is read back, because loadCachedRankData
                    // looks up cacheKey, which equals saveKey for foreground loads.
                    LeaderSaveManager.getInstance().cacheRank(saveKey, rankEntity);
                    // Background prefetches pass false, so they only fill the cache without
                    // showing a dialog or changing the screen.
                    if (loadingFlag) {
                        loadCachedRankData();
                    }
                }
            }
        });
    }

    /**
     * Daily global request for today's date; the region code is not sent.
     */
    public final void fetchDayGlobalRank(final String saveKey, final boolean loadingFlag) {
        new RankApi().getRankByType2(metricType, DateUtils.getTodayDate(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object o) {
                if (loadingFlag) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (loadingFlag) {
                    dismissLoadDialog();
                }
                if (result != null) {
                    RankEntity rankEntity = (RankEntity) result;
                    LeaderSaveManager.getInstance().cacheRank(saveKey, rankEntity);
                    if (loadingFlag) {
                        loadCachedRankData();
                    }
                }
            }
        });
    }

    /**
     * Weekly regional request; no date is passed, so the server chooses the week.
     */
    public final void fetchWeekAreaRank(final String saveKey, final boolean loadingFlag) {
        new RankApi().getWeekRankByArea(metricType, regionCode, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object o) {
                if (loadingFlag) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (loadingFlag) {
                    dismissLoadDialog();
                }
                if (result != null) {
                    RankEntity rankEntity = (RankEntity) result;
                    LeaderSaveManager.getInstance().cacheRank(saveKey, rankEntity);
                    if (loadingFlag) {
                        loadCachedRankData();
                    }
                }
            }
        });
    }

    /**
     * Weekly global request; unlike the others, it redraws before closing the dialog.
     */
    public final void fetchWeekGlobalRank(final String saveKey, final boolean loadingFlag) {
        new RankApi().getWeekRank(metricType, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    RankEntity rankEntity = (RankEntity) result;
                    LeaderSaveManager.getInstance().cacheRank(saveKey, rankEntity);
                    if (loadingFlag) {
                        loadCachedRankData();
                    }
                }
                if (loadingFlag) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onFail(Object o) {
                if (loadingFlag) {
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Routes to one of the four fetches by period and area; metricType and regionCode are read
     * inside each fetch at call time.
     */
    public final void loadRank(final String saveKey, final boolean loadingFlag) {
        if (periodType == 0) {
            if (areaType == 0) {
                fetchDayGlobalRank(saveKey, loadingFlag);
            } else {
                fetchDayAreaRank(saveKey, loadingFlag);
            }
        } else {
            if (areaType == 0) {
                fetchWeekGlobalRank(saveKey, loadingFlag);
            } else {
                fetchWeekAreaRank(saveKey, loadingFlag);
            }
        }
    }

    /**
     * Rebuilds rankList from the server rows: index 0 is an empty item, then each other user in
     * order, with the user's own row inserted once before the first row whose value is lower.
     */
    public final void applyRankData(RankEntity rankEntity, int metric) {
        emptyState = 0;
        rankList.clear();
        List<RankDataItem> data = rankEntity.getData2();
        boolean canInsertedSelf = false;
        LeaderboardItem leaderboardItem = new LeaderboardItem();
        rankList.add(leaderboardItem);
        // A null data list leaves only the empty item, so the no-data panel is shown.
        if (data == null) {
            if (rankList.size() == 1) {
                emptyState = 2;
            }
            refreshViews();
            return;
        }
        LeaderboardItem you = getYou();
        for (int i = 0; i < data.size(); i++) {
            // Example with today's steps 600 and rows 900, 500, 300: 900 goes to index 1, the user
            // row to index 2, then 500 and 300; findSelfIndex then returns 2.
            if (periodType == 0) {
                if (metric == 1) {
                    if (userStats.getTotalSteps() > data.get(i).getValue()) {
                        if (!canInsertedSelf) {
                            canInsertedSelf = true;
                            rankList.add(you);
                        }
                    }
                } else if (metric == 2) {
                    if (userStats.getTotalDistance() > data.get(i).getValue()) {
                        if (!canInsertedSelf) {
                            canInsertedSelf = true;
                            rankList.add(you);
                        }
                    }
                } else {
                    if (userStats.getTotalCalorie() > data.get(i).getValue()) {
                        if (!canInsertedSelf) {
                            canInsertedSelf = true;
                            rankList.add(you);
                        }
                    }
                }
            } else {
                if (selectedDate == null) {
                    selectedDate = DateUtils.getTodayDate();
                }
                if (metric == 1) {
                    // Weekly totals come back as strings; steps and distance must parse as
                    // integers and calories as a float, or a NumberFormatException is thrown.
                    if (Integer.parseInt(dateHelper.getWeekTotal(selectedDate, 0)) > data.get(i).getValue()) {
                        if (!canInsertedSelf) {
                            canInsertedSelf = true;
                            rankList.add(you);
                        }
                    }
                } else if (metric == 2) {
                    if (Integer.parseInt(dateHelper.getWeekTotal(selectedDate, 2)) > data.get(i).getValue()) {
                        if (!canInsertedSelf) {
                            canInsertedSelf = true;
                            rankList.add(you);
                        }
                    }
                } else {
                    if (Float.parseFloat(dateHelper.getWeekTotal(selectedDate, 1)) > data.get(i).getValue()) {
                        if (!canInsertedSelf) {
                            canInsertedSelf = true;
                            rankList.add(you);
                        }
                    }
                }

            }
            // The server row for the user's own account is skipped, so the user appears only
            // through the inserted row.
            if (!data.get(i).getAccount().equals(currentUser.getAccount())) {
                LeaderboardItem item = new LeaderboardItem();
                item.setName(data.get(i).getLastName());
                item.setScore(rankList.size());
                item.setIconUrl(data.get(i).getHeadUrl());
                if (metric == 2) {
                    item.setUnit(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit((data.get(i).getValue() / 1000f) + 0.00001f, 7), RoundMode.ROUND_DOWN, "#,##0.00"));
                } else {
                    item.setUnit(FormatUtils.formatWithCommas((int) data.get(i).getValue()));
                }
                item.setTip(data.get(i).getAccount());
                rankList.add(item);
            }

        }
        // If no row had a lower value, the user is appended last, but only while the list has
        // fewer than 100 entries counting the empty item; otherwise findSelfIndex finds no match
        // and myRank stays 0.
        if (!canInsertedSelf) {
            if (rankList.size() < 100) {
                rankList.add(you);
            }
        }
        if (rankList.size() == 1) {
            emptyState = 2;
        }
        refreshViews();
    }

    /**
     * Fetches one metric in the background unless its key is already cached, so repeated refreshes
     * do not request it again.
     */
    public final void prefetchRank(int intervalType) {
        String saveKey = currentUser.getWebId() + "-game" + periodType + "-" + areaType + "-" + intervalType;
        if (LeaderSaveManager.getInstance().getCachedRank(saveKey) != null) {
            return;
        }
        loadRank(saveKey, false);
    }

    /**
     * Draws the ranking stored under cacheKey, using the current metricType; returns whether there
     * was one, and getRankListByGlobal uses that to decide on the loading dialog.
     */
    public final boolean loadCachedRankData() {
        RankEntity rankEntity = LeaderSaveManager.getInstance().getCachedRank(cacheKey);
        if (rankEntity != null) {
            applyRankData(rankEntity, metricType);
            return true;
        }
        return false;
    }

    public final void prefetchAround(List<Integer> sortedList, int center) {
        // The window runs from center - 3 to center + 2, six positions; for center 165 that is 162
        // to 167, covering each metric twice, and indexes outside the list are skipped.
        for (int i = center - 3; i < center + 3; i++) {
            if (i < 0 || i >= sortedList.size()) {
                continue;
            }
            prefetchRank(sortedList.get(i));
        }
    }

    /**
     * myRank is computed first because the badge, the arrow and the stored rank all read it.
     */
    public final void refreshViews() {
        myRank = findSelfIndex();
        rankAdapter.notifyDataSetChanged();
        updateRankBadge();
        updateSortIndicator();
        updateValueText();
        updateEmptyState();
    }

    /**
     * The active tab gets theme_color where the other gets theme_text_color5; otherwise both
     * shapes are built with the same sizes, 1 dp and 18 dp.
     */
    public final void updateTabStyles() {
        if (periodType == 0) {
            dayTab.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_color), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
            weekTab.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        } else {
            weekTab.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_color), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
            dayTab.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
        }
    }
}
