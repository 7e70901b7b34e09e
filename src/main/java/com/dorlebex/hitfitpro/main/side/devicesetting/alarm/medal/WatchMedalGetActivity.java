/*
 * Shows the detail of one owned medal: it reads the MedalEntity passed under "data", shows its
 * content text and formats its award time into the prize-time string.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import app.util.FormatUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;

import java.util.Calendar;

//点击已经获得的奖牌显示详情
public class WatchMedalGetActivity extends BaseActivity {
    public View backButton;
    public TextView titleText;
    public TextView contentText;
    public TextView timeText;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_watch_model_get);

        backButton = findViewByIds(R.id.iv_back);
        backButton.setOnClickListener(view -> onBackClick(view));

        titleText = findViewByIds(R.id.tv_title);
        titleText.setText(this.getString(R.string.deviceFunc_medal_prizes));

        contentText = findViewByIds(R.id.tv_model_content);
        timeText = findViewByIds(R.id.tv_model_time);

        MedalEntity medalEntity = (MedalEntity) getIntent().getSerializableExtra("data");
        // With no entity, the content and time views keep their layout text.
        if (medalEntity != null) {
            contentText.setText(medalEntity.getMedalContent());
            Calendar have = Calendar.getInstance();
            have.setTimeInMillis(medalEntity.getTime());
            // Calendar.MONTH is zero-based, so adding 1 hands getMonthName 1 to 12. The text reads
            // month name, space, day, comma, year, with no space after the comma, in the default
            // time zone.
            String timeStr = FormatUtils.getMonthName(this, have.get(Calendar.MONTH) + 1) + " " + have.get(Calendar.DATE) + "," + have.get(Calendar.YEAR);
            timeText.setText(getString(R.string.deviceFunc_medal_getPrizeTime, timeStr));
        }
    }
}
