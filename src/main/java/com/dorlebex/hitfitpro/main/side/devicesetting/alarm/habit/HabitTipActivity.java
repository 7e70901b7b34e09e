/*
 * Shows a static tips screen under the title "Tips", with a back arrow that closes it.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

public class HabitTipActivity extends BaseActivity {
    public View contentLayout, backIcon;
    public TextView titleText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_habit_tip);
        contentLayout = findViewByIds(R.id.layout_content);
        backIcon = findViewByIds(R.id.iv_back);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setText("Tips");
        backIcon.setOnClickListener(this::onBackClick);

        // The content card gets a white shape with corners sized in dp, so the rounding scales
        // with screen density.
        GradientDrawable bg = ShapeUtils.createShape(0,
                        DensityUtils.dpToPx(this, 10),
                        0, 0,
                        SkinCompatResources.getColor(this, R.color.color_white));
        contentLayout.setBackground(bg);
    }

    private void onBackClick(View view) {
        finish();
    }
}
