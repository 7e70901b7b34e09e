/*
 * A three-on-three battle screen that reuses the one-on-one layout. onCreate only inflates that
 * layout, and any click registered on it finishes the activity. getTimeString turns seconds into
 * padded hours, minutes and seconds; for example, 3725 gives 1, 2 and 5. onDestroy cancels
 * countDownTimer only when one has been assigned.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.util.DateUtils;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 3v3对战页面
 */
public class PK3By3ListActivity extends BaseActivity implements Pk1by1Adapter.Callback2, View.OnClickListener {

    public List items = new ArrayList<>();
    public CountDownTimer countDownTimer;

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_1by1);
    }

    // 获取时间字符串
    public String getTimeString(long remainingSeconds) {
        // 格式化为小时:分钟:秒
        long hours = remainingSeconds / 3600;
        // Example: 3725 % 3600 = 125, and 125 / 60 = 2 minutes.
        long minutes = (remainingSeconds % 3600) / 60;
        long seconds = remainingSeconds % 60;
        return DateUtils.padTwoLong(hours) + ":" + DateUtils.padTwoLong(minutes) + ":" + DateUtils.padTwoLong(seconds);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
