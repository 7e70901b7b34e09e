/*
 * Lets the user edit daily step, calorie and distance goals, each chosen from a wheel picker.
 * onCreate loads the active DailyGoal, creating and saving a default when there is none, and
 * converts it to display values. Tapping a value opens a DialogManager picker whose callback keeps
 * the selection in a pending field and copies it to the goal field only on confirm. Nothing is
 * stored until onDestroy, which writes all three goals back in storage units and, when the watch
 * is connected, pushes an activity summary to it.
 */
package com.dorlebex.hitfitpro.main.side.goal;

import app.data.DataManager;
import util.DialogManager;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.UnitUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DailyGoal;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * activity_goals_setting
 */
public class GoalsSettingActivity extends BaseActivity implements android.view.View.OnClickListener {
    public TextView stepGoalView;
    public TextView calGoalView;
    public TextView distanceGoalView;
    public TextView titleView;
    public ImageView backView;

    /**
     * These defaults match the fallback DailyGoal: 8000 steps, 250000 / 1000 = 250 kcal, and
     * 500000 / 100000 = 5.0 km; loadGoals overwrites them.
     */
    public int stepGoal = 8000;
    public int kcalGoal = 250;
    public double distanceGoal = 5.0; // km

    /**
     * Hold the current wheel selection until confirm, so cancelling leaves the goal fields
     * unchanged.
     */
    public int pendingKcal;
    public int pendingStep;
    public double pendingDistance;

    /**
     * Converts storage units to display values; the kcal division is an integer division, so
     * 250999 gives 250.
     */
    private void loadGoals() {
        DailyGoal goal = DataManager.getInstance().getActiveGoal();
        if (goal == null) {
            goal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 21 * 60, 9 * 60, 0, 0, 0.0F, 0, 500000, 250000, 480);
            // The new default is saved at once with upload time 0, so later getActiveGoal calls
            // find it.
            goal.setUploadTime(0L);
            DataManager.getInstance().saveGoal(goal);
        }
        stepGoal = goal.getDayStep();
        kcalGoal = goal.getDayKcals() / 1000;
        // Stored distance is km times 100000, so 500000 / 1000 / 100 gives 5.0, rounded to 3
        // decimals.
        distanceGoal = FormatUtils.roundToScale(goal.getDayDistance() / 1000d / 100D, 3, 0D);
    }

    /**
     * Reverses the loadGoals conversions, for example 5.5 km becomes (int) 550000 and 300 kcal
     * becomes 300000; the int cast truncates any fraction left over from a miles-to-km conversion.
     */
    private void saveGoals() {
        DailyGoal goal = DataManager.getInstance().getActiveGoal();
        if (goal == null) {
            goal = new DailyGoal(DataManager.getInstance().getCurrentUserId(), null, 1, 8000, 21 * 60, 9 * 60, 0, 0, 0.0F, 0, 500000, 250000, 480);
        }
        goal.setDayStep(stepGoal);
        goal.setDayDistance((int) (distanceGoal * 1000D * 100D));
        goal.setDayKcals(kcalGoal * 1000);
        DataManager.getInstance().saveGoal(goal);
        // The goal is already saved by this point, so a failing watch push is only printed and
        // does not undo the save.
        try {
            if (BLEController.getInstance().isWatchConnected()) {
                BLEController.getInstance().pushActivitySummary();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showKcalPicker() {
        pendingKcal = kcalGoal;
        // 千卡：100~3000，步进10
        List<String> values = new ArrayList<>();
        // 291 entries from 100 to 3000; index = (kcal - 100) / 10, so 250 kcal opens at index 15,
        // and an off-grid value such as 255 rounds down to the same slot.
        for (int i = 100; i <= 3000; i += 10) {
            values.add(FormatUtils.formatWithCommas(i));
        }
        int defaultIndex = (kcalGoal - 100) / 10;
        DialogManager.getInstance().showSingleWheelPicker2(this, values, defaultIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int position) {
                // Inverse of the index formula: position 15 becomes 100 + 150 = 250.
                pendingKcal = 100 + position * 10;
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // Confirm changes only the in-memory goal and its label; it reaches storage in
                // onDestroy.
                kcalGoal = pendingKcal;
                calGoalView.setText(String.valueOf(kcalGoal) + getString(R.string.unit_kcal));
            }
        });
    }

    private void showDistancePicker() {
        // The picker works in the user's unit, so in imperial mode the stored km are turned into
        // miles rounded to 3 decimals.
        pendingDistance = isMetric() ? distanceGoal : FormatUtils.roundToScale(distanceGoal * UnitUtils.kmToMi, 3, 0D);
        List<String> values = new ArrayList<>();
        if (isMetric()) {
            // Metric offers 15 values from 3.0 to 10.0 km and imperial offers 9 values from 2.0 to
            // 6.0 mi, both in steps of 0.5.
            for (int i = 0; i < 15; i += 1) {
                values.add(String.valueOf(3d + i * 0.5));
            }
        } else {
            for (int i = 0; i < 9; i += 1) {
                values.add(String.valueOf(2d + i * 0.5));
            }
        }

        int defaultIndex = 0;
        if (isMetric()) {
            // The added 0.01 keeps a value such as 4.9999 from truncating into the slot below; 5.0
            // km gives (5.01 - 3) / 0.5 = 4.02, so index 4, which is "5.0". Only negative results
            // are clamped.
            defaultIndex = (int) ((pendingDistance + 0.01f - 3) / 0.5);
        } else {
            defaultIndex = (int) ((pendingDistance + 0.01f - 2) / 0.5);
        }
        if (defaultIndex < 0) {
            defaultIndex = 0;
        }
        DialogManager.getInstance().showSingleWheelPicker2(this, values, defaultIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int position) {
                if (isMetric()) {
                    pendingDistance = 3d + position * 0.5;
                } else {
                    pendingDistance = 2f + position * 0.5d;
                }
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // Imperial selections are turned back into km for storage, while the label shows
                // the picked value in the user's unit, nudged by 0.001 before it is rounded down
                // to one decimal.
                distanceGoal = isMetric() ? pendingDistance : (pendingDistance * UnitUtils.miToKm);
                distanceGoalView.setText(FormatUtils.formatDecimal(1, pendingDistance + 0.001, RoundMode.ROUND_DOWN, "#,##0.0") + UnitUtils.getDistanceUnit());
            }
        });
    }

    private void showStepPicker() {
        pendingStep = stepGoal;
        List<String> values = new ArrayList<>();
        // 每500步，从500到80000
        for (int i = 500; i <= 80000; i += 500) {
            values.add(String.valueOf(i));
        }
        // 160 entries from 500 to 80000; 8000 steps opens at (8000 - 500) / 500 = 15.
        int defaultIndex = (stepGoal - 500) / 500;
        DialogManager.getInstance().showSingleWheelPicker2(this, values, defaultIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int position) {
                pendingStep = 500 + position * 500;
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                stepGoal = pendingStep;
                stepGoalView.setText(String.valueOf(stepGoal));
            }
        });
    }

    /**
     * Gives the initial label value: in imperial mode km go through UnitUtils.convertDoubleUnit,
     * then the value is snapped down to a multiple of 0.5 and 0.001 is added so ROUND_DOWN
     * formatting cannot drop a digit; for example 5.3 km gives (int) 10.6 = 10, then 5.0, then
     * 5.001, shown as "5.0".
     */
    public double getDistanceGoal(double data) {
        if (UnitUtils.isImperial()) {
            data = UnitUtils.convertDoubleUnit(data + 0.001f, 7);
        }
        data = (int) (data / 0.5);
        data = data * 0.5;
        return data + 0.001D;
    }

    public boolean isMetric() {
        return !UnitUtils.isImperial();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_goals_setting);
        calGoalView = findViewByIds(R.id.tv_cal_goal);
        stepGoalView = findViewByIds(R.id.tv_step_goal);
        distanceGoalView = findViewByIds(R.id.tv_distance_goal);

        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        titleView = findViewByIds(R.id.tv_title);
        titleView.setText(getString(R.string.user_goal_goalSettingTitle));

        calGoalView.setOnClickListener(this);
        stepGoalView.setOnClickListener(this);
        distanceGoalView.setOnClickListener(this);
        backView.setOnClickListener(this);

        loadGoals();
        stepGoalView.setText(String.valueOf(stepGoal));
        calGoalView.setText(String.valueOf(kcalGoal) + getString(R.string.unit_kcal));
        // The label shows the snapped value, but distanceGoal keeps the unsnapped value, for
        // example 5.3, and that is what gets saved unless the user picks a new one.
        distanceGoalView.setText(FormatUtils.formatDecimal(1, getDistanceGoal(distanceGoal) + 0.001f, RoundMode.ROUND_DOWN, "#,##0.0") + UnitUtils.getDistanceUnit());
    }

    @Override
    public void onClick(android.view.View v) {
        // Each tappable view maps to one action by id; the back arrow only finishes, and saving
        // then happens in onDestroy.
        if (v.getId() == R.id.tv_step_goal) {
            showStepPicker();
        } else if (v.getId() == R.id.tv_distance_goal) {
            showDistancePicker();
        } else if (v.getId() == R.id.tv_cal_goal) {
            showKcalPicker();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so the goals are written, and pushed to a connected watch, even
        // when nothing was changed.
        saveGoals();
    }
}
