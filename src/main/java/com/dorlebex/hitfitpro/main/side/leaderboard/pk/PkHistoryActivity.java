/*
 * Shows the current user's PK record: win and loss counts, a win rate and a list of past matches.
 * The data is a GameRecordResponse stored as JSON in preferences under "USER_RANK_INFO2". When
 * that cache is blank, the screen waits for RankSyncHelper to fetch and then reads the cache
 * again. Otherwise it binds the cached copy at once and starts a refresh that this screen never
 * binds. Each call to bindRankInfo refills the shared records list and builds a new adapter over
 * it.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.rank2.PkDialogCallback;
import app.rank2.RankSyncHelper;
import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.leader.entity.GameRecordResponse;
import com.dorlebex.http.utils.leader.entity.PkRecordItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PkHistoryActivity extends BaseActivity {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public TextView typeText;
    public TextView winValue;
    public TextView winRateValue;
    public TextView winRateText;
    public TextView loseValue;

    /**
     * Backs the adapter; bindRankInfo clears and refills it in place.
     */
    public List<PkRecordItem> records = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_pk_history);

        backButton = findViewByIds(R.id.iv_back);
        recyclerView = findViewByIds(R.id.recycler_view);
        typeText = findViewByIds(R.id.tv_type);
        winValue = findViewByIds(R.id.tv_win_value);
        winRateValue = findViewByIds(R.id.tv_win_rate_value);
        winRateText = findViewByIds(R.id.tv_win_rate);
        loseValue = findViewByIds(R.id.tv_lose_value);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backButton.setOnClickListener(this::onBackClick);
        typeText.setText(getString(R.string.pkLeader_pkRecord));
        typeText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        winRateValue.setBackground(ShapeUtils.createShape(
                0,
                DensityUtils.dpToPx(this, 40.0F),
                0,
                0,
                SkinCompatResources.getColor(this, R.color.theme_color)));

        getMainData();
    }

    private void getMainData() {
        String rankInfoStr = PrefsUtil.getString2(this, "USER_RANK_INFO2", "");
        if (FormatUtils.isBlank(rankInfoStr)) {
            fetchRankInfo();
        } else {
            Gson gson = new Gson();
            GameRecordResponse responseEntity = gson.fromJson(rankInfoStr, GameRecordResponse.class);
            bindRankInfo(responseEntity);

            // No callback is passed, so the screen keeps showing the cached data bound just above.
            new RankSyncHelper().fetchRankInfo(this, null);
        }
    }

    private void fetchRankInfo() {
        new RankSyncHelper().fetchRankInfo(this, new PkDialogCallback() {
            @Override
            public void onComplete() {
                // The callback carries no data; the result is read back from preferences, and
                // binding is posted to the activity's handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String rankInfoStr = PrefsUtil.getString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");
                        Gson gson = new Gson();
                        GameRecordResponse responseEntity = gson.fromJson(rankInfoStr, GameRecordResponse.class);
                        showRankInfo(PkHistoryActivity.this, responseEntity);
                    }
                });
            }
        });
    }

    /**
     * Static entry point that only forwards to bindRankInfo on the given activity.
     */
    public static void showRankInfo(PkHistoryActivity activity, GameRecordResponse responseEntity) {
        activity.bindRankInfo(responseEntity);
    }

    public final void bindRankInfo(GameRecordResponse responseEntity) {
        // Clearing happens first, so the early returns below leave the list empty while the
        // counters and adapter keep their previous state.
        records.clear();

        if (responseEntity.getData() == null)
            return;
        if (responseEntity.getParseData() == null)
            return;
        records.addAll(responseEntity.parseData.getPkRecords());
        if (records.size() > 0) {
            Collections.sort(records, new Comparator<PkRecordItem>() {
                @Override
                public int compare(PkRecordItem o1, PkRecordItem o2) {
                    // Sorts ascending by start time, oldest match first.
                    return (int) (o1.getStartTime() - o2.getStartTime());
                }
            });
        }
        int winCnt = 0;
        int loseCnt = 0;
        // Every record that is not a win counts as a loss.
        for (PkRecordItem item : records) {
            if (item.isWin()) {
                winCnt++;
            } else {
                loseCnt++;
            }
        }
        winValue.setText(String.valueOf(winCnt));
        loseValue.setText(String.valueOf(loseCnt));
        winRateText.setText(getString(R.string.pkLeader_winRate));
        int totalCnt = winCnt + loseCnt;
        if (totalCnt > 0) {
            // The integer division runs before rounding, so 2 wins out of 3 gives 200 / 3 = 66.
            winRateValue.setText("" + FormatUtils.roundToScale(winCnt * 100 / totalCnt, 1, 0.0));
        } else {
            winRateValue.setText("0");
        }
        // A fresh layout manager and adapter are set on every bind.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PkHistoryAdapter adapter = new PkHistoryAdapter(this, records, new PkHistoryAdapter.PkHistoryListener() {

        });
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View view) {
        finish();
    }
}
