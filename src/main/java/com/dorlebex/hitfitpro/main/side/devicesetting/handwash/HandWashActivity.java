/*
 * Screen for editing the hand-wash reminder: an on/off switch, a daily time window and an interval
 * from 30 to 180 in steps of 30. onCreate loads these from the HandWashEntity in DeviceManager's
 * device setting into fields, and the switch and two pickers change only the fields. saveSettings
 * rejects a start after the end, then builds a new HandWashEntity, saves it, pushes it over BLE
 * and finishes the activity. It runs on a save click and again on every destroy. Times use the
 * same 30-step, 48-slot lists, with a start and end of 0 meaning all day.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.handwash;

import app.util.CommonDialogManager;
import app.util.DateUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.HandWashEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import device.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class HandWashActivity extends BaseActivity implements View.OnClickListener {

    public SwitchButton washSwitch;
    public TextView intervalsText;
    public TextView saveView;
    public ImageView backButton;
    public TextView titleView;
    public TextView timeText;

    public int startTime;
    public int endTime;
    public int intervalMinutes; // 30,60,90,120,150,180
    public boolean enabled;
    /**
     * Picker positions kept in step with startTime and endTime: start is index*30 and end is
     * (index+1)*30.
     */
    public int startIndex;
    public int endIndex;

    /**
     * Saving on destroy means leaving with back also stores the reminder when the window is valid.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        saveSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_hand_wash);
        washSwitch = (SwitchButton) findViewByIds(R.id.switch_btn);
        timeText = (TextView) findViewByIds(R.id.tv_time_setting_value);
        intervalsText = (TextView) findViewByIds(R.id.tv_intervals_value);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveView = (TextView) findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.deviceFunc_washHand_title));
        saveView.setText(getString(R.string.deviceFunc_washHand_save));

        intervalsText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);
        timeText.setOnClickListener(this);

        // Fields start from the stored entity; the switch listener is added after setChecked, so
        // the initial state does not go through it.
        HandWashEntity handWashEntity = DeviceManager.getInstance().getDeviceSetting().getHandWashEntity();
        intervalMinutes = handWashEntity.getIntervals();
        startTime = handWashEntity.getStart();
        endTime = handWashEntity.getEnd();
        enabled = handWashEntity.isOpen();
        // E.g. start 540 gives index 18 and end 1080 gives 1080/30 - 1 = 35; an end of 0 gives -1,
        // clamped to 0.
        startIndex = startTime / 30;
        endIndex = endTime / 30 - 1;
        if (endIndex < 0) {
            endIndex = 0;
        }
        updateTimeText();
        intervalsText.setText(intervalMinutes + getString(R.string.unit_min));
        washSwitch.setChecked(enabled);
        washSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                enabled = isChecked;
            }
        });
    }


    /**
     * Builds six labels, "30" to "180"; position p means (p+1)*30 minutes.
     */
    private void showIntervalPicker() {
        List<String> intervals = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            intervals.add(String.valueOf((i + 1) * 30));
        }
        // Maps the stored interval back to a position, e.g. 90 gives 2; out-of-range values, such
        // as 0 giving -1, fall back to the last entry, 180.
        intervalIndex = intervalMinutes / 30 - 1;
        if (intervalIndex < 0 || intervalIndex >= intervals.size()) {
            intervalIndex = intervals.size() - 1;
        }

        CommonDialogManager.getInstance().showUnitPicker(this, intervals, intervalIndex, getString(R.string.unit_min));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                // Uses the latest position from onSingleSelected, or the starting position if the
                // wheel never moved.
                intervalMinutes = (intervalIndex + 1) * 30;
                intervalsText.setText(intervalMinutes + getString(R.string.unit_min));
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                // Leaves intervalMinutes unchanged; intervalIndex may hold a scrolled position,
                // but the next picker recomputes it from intervalMinutes.
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onSingleSelected(int position) {
                intervalIndex = position;
            }
        });
    }

    public int intervalIndex = 0; // 持有最新选中的下标

    /**
     * Only a start after the end is rejected, so equal values pass, including the all-day 0 and 0;
     * on rejection a toast shows and the activity stays open. A fresh HandWashEntity carries all
     * four values into the stored setting and to BLEController.
     */
    private void saveSettings() {
        if (startTime > endTime) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }
        HandWashEntity handWashEntity = new HandWashEntity();
        handWashEntity.setEnd(endTime);
        handWashEntity.setStart(startTime);
        handWashEntity.setIntervals(intervalMinutes);
        handWashEntity.setOpen(enabled);
        DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSetting();
        deviceSettingEntity.setHandWashEntity(handWashEntity);
        DeviceManager.getInstance().setDeviceSetting(deviceSettingEntity);
        DeviceManager.getInstance().save();
        BLEController.getInstance().pushHandWashSettings(handWashEntity);
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        // Closes the screen only after a successful save.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        // Needs no finish here, because saveSettings finishes on success and stays open when it
        // rejects the window.
        if (v.getId() == R.id.tv_save) {
            saveSettings();
        }
        if (v.getId() == R.id.tv_intervals_value) {
            showIntervalPicker();
        }
        if (v.getId() == R.id.tv_time_setting_value) {
            showTimePicker();
        }
    }

    private void updateTimeText() {
        if (startTime == 0 && endTime == 0) {
            timeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            timeText.setText(DateUtils.formatMinSec(startTime) + " - " + DateUtils.formatMinSec(endTime));
        }
    }

    private void showTimePicker() {
        // 构建开始时间列表
        List<String> startList = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            startList.add(DateUtils.formatMinSec(i * 30));
        }

        // 构建结束时间列表
        List<String> endList = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            endList.add(DateUtils.formatMinSec(i * 30));
        }
        CommonDialogManager.getInstance().showDoublePickerWithAllDay(this, startList, endList, startIndex, endIndex);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {

            @Override
            public void onOptionSelected(boolean selected) {

                startTime = 0;
                endTime = 0;
                startIndex = 0;
                endIndex = 0;
                refreshTimeText(HandWashActivity.this);
                CommonDialogManager.getInstance().dismissAll();

            }

            @Override
            public void onDoubleSelected(int startIndex1, int endIndex1) {
                int start = startIndex1 * 30;
                int end = (endIndex1 + 1) * 30;
                startTime = start;
                endTime = end;
                startIndex = startIndex1;
                endIndex = endIndex1;
                refreshTimeText(HandWashActivity.this);
                CommonDialogManager.getInstance().dismissAll();
            }

        });

    }

    /**
     * Static wrapper that the anonymous dialog callbacks use to refresh the time label.
     */
    public static void refreshTimeText(HandWashActivity handWashActivity) {
        handWashActivity.updateTimeText();
    }

    /**
     * Returns the given activity's interval label view.
     */
    public static TextView getIntervalsText(HandWashActivity handWashActivity) {
        return handWashActivity.intervalsText;
    }
}
