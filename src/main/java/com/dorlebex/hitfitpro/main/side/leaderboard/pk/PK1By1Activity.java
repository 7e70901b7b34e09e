/*
 * Shows a one-on-one battle. onCreate parses the "data" extra into a PkBattleRecord, shows the red
 * and blue values, and maps their difference to a progress value from 0 to 100. Each onResume
 * restamps the room's entries with the name and icon extras, refreshes the list, and restarts a
 * two-hour countdown from the room's start time, cancelling any earlier timer. The activity
 * finishes when the countdown ends or the close button is tapped.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkBattleRecord;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkRankEntry;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 1v1对战页面
 */
public class PK1By1Activity extends BaseActivity implements Pk1by1Adapter.Callback2, View.OnClickListener {

    public ImageView closeButton;
    public PKProgressView progressView;
    public TextView blueValueText;
    public TextView redValueText;
    public ImageView bannerImage;
    public RecyclerView recyclerView;
    public TextView countDownText;

    public List items = new ArrayList<PkRankEntry>();
    public PkBattleRecord room;
    public Pk1by1Adapter adapter;
    public CountDownTimer countDownTimer;
    /**
     * Seconds left. The timer's onTick decrements this field instead of reading
     * millisUntilFinished.
     */
    public long remainingSeconds;//剩余时间
    public String pkName;
    public String pkIcon;

    @Override
    public void onClick(View view) {
        // 点击关闭
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_1by1);
        recyclerView = findViewByIds(R.id.recycler_view);
        progressView = findViewByIds(R.id.view_pk_progress);
        bannerImage = findViewByIds(R.id.img_3);
        blueValueText = findViewByIds(R.id.tv_blue_value);
        redValueText = findViewByIds(R.id.tv_red_value);
        countDownText = findViewByIds(R.id.tv_count_down);
        closeButton = findViewByIds(R.id.iv_close);

        closeButton.setOnClickListener(this);
        closeButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 15.0F), 0, 0
                , Color.parseColor("#E6E6E6")
        ));

        adapter = new Pk1by1Adapter(this, items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        String dataJson = getIntent().getStringExtra("data");
        pkName = getIntent().getStringExtra("name");
        pkIcon = getIntent().getStringExtra("icon");
        try {
            // A syntax error only logs here, and the null check below then finishes the activity.
            // Calling finish() in onCreate skips onResume, so startCountDown never sees a null
            // room.
            room = new Gson().fromJson(dataJson, PkBattleRecord.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (room == null) {
            finish();
            return;
        }
        // 显示对战信息
        redValueText.setText(String.valueOf(room.getRedValue()));
        blueValueText.setText(String.valueOf(room.getBlueValue()));
        int currPk = computeProgress(room.getBlueValue(), room.getRedValue());
        progressView.setProgress(currPk);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is rebuilt and the countdown recomputed from the start
        // time each time.
        startCountDown(room);
    }

    public final void startCountDown(PkBattleRecord room) {
        // 开始计时：2小时
        if (room.getStartTime() == 0) {
            room.setStartTime(System.currentTimeMillis());
        }
        // Example: a start 30 minutes ago gives (7,200,000 − 1,800,000) / 1000 = 5400 s. Only
        // exactly 0 finishes here, and execution continues past finish(). A negative value makes
        // CountDownTimer call onFinish at once when started.
        remainingSeconds = (room.getStartTime() + 2 * 60 * 60 * 1000 - System.currentTimeMillis()) / 1000;
        if (remainingSeconds == 0) {
            finish();
        }
        setupRoom(room);

        // Cancelling first keeps only one timer ticking after repeated resumes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick: " + millisUntilFinished);
                remainingSeconds--;
                countDownText.setText(getTimeString(remainingSeconds));
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();
    }

    public final void setupRoom(PkBattleRecord room) {
        // Each received entry gets its title and avatar overwritten with the name and icon extras.
        // An empty or null list is replaced by one placeholder entry, so the list is never blank.
        List<PkRankEntry> list = room.getList();
        List itemList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (PkRankEntry pkRankEntry : list) {
                pkRankEntry.setTitle(pkName);
                pkRankEntry.setAvatar(pkIcon);
                itemList.add(pkRankEntry);
            }
        } else {
            PkRankEntry pkRankEntry = new PkRankEntry();
            pkRankEntry.setNickname("test1");
            pkRankEntry.setTitle("test2");
            pkRankEntry.setId("");
            pkRankEntry.setAvatar("");
            itemList.add(pkRankEntry);
        }
        // The same list instance given to the adapter is cleared and refilled before notifying.
        items.clear();
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
        Glide.with(this).load(getResources().getDrawable(R.drawable.pk1)).into(bannerImage);
    }

    // 获取时间字符串
    public String getTimeString(long remainingSeconds) {
        // 格式化为小时:分钟:秒
        long hours = remainingSeconds / 3600;
        long minutes = (remainingSeconds % 3600) / 60;
        long seconds = remainingSeconds % 60;
        return DateUtils.padTwoLong(hours) + ":" + DateUtils.padTwoLong(minutes) + ":" + DateUtils.padTwoLong(seconds);
    }

    public final int computeProgress(float blueValue, float redValue) {
        float blue = blueValue;
        float red = redValue;
        // A gap of 8000 maps to a full bar, and the result is clamped to the range −1 to 1.
        // Example: blue 6000 and red 2000 give 0.5, then 25 + 50 = 75. Equal values give 50, and
        // the clamped ends give 0 and 100.
        float currPk = (blue - red) / 8000;
        if (currPk < -1) {
            currPk = -1;
        }
        if (currPk > 1) {
            currPk = 1;
        }
        // The int cast truncates toward zero, so −0.5 becomes 0 and the result stays 50.
        return (int) (currPk * 50) + 50;
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from calling setText or finish on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
