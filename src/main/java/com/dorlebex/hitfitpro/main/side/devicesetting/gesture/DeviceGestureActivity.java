/*
 * Screen for editing the gesture-control switch and the daily window in which it applies. The
 * switch state, start and end are read from DeviceManager's device setting into fields, and the
 * switch and a double picker change only those fields. saveSettings writes them back, saves them,
 * sends them over BLE and shows a toast; it runs on a save click and again on every destroy. Times
 * advance in steps of 30 over 48 slots, 0 to 1440 (one day in minutes), and a start and end of 0
 * together mean all day.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.gesture;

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
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import device.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class DeviceGestureActivity extends BaseActivity implements View.OnClickListener {

    public SwitchButton gestureSwitch;
    public TextView timeText;
    /**
     * Values stored and sent to the device; startTime 0 with endTime 0 is the all-day case.
     */
    public int startTime;
    public int endTime;
    public boolean gestureEnabled;
    public ImageView backButton;
    public TextView titleView;
    public TextView saveView;
    /**
     * Picker positions: startIndex is startTime/30, and endIndex is endTime/30 - 1 because the end
     * list begins at 30.
     */
    public int startIndex = 0;
    public int endIndex = 0;

    /**
     * Saves on every destroy, so leaving with back also stores and pushes the settings.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        saveSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_gesture_setting);
        saveView = (TextView) findViewByIds(R.id.tv_save);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        gestureSwitch = (SwitchButton) findViewByIds(R.id.swbtn_turn);
        timeText = (TextView) findViewByIds(R.id.tv_time_setting_value);

        saveView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        initView();
    }

    private void initView() {
        titleView.setText(getString(R.string.user_device_gestureControl));
        saveView.setText(getString(R.string.user_gender_save));
        saveView.setVisibility(View.GONE);
        DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSetting();
        gestureEnabled = deviceSettingEntity.isGestureControl();
        gestureSwitch.setChecked(deviceSettingEntity.isGestureControl());
        startTime = deviceSettingEntity.getGestureControlStart();
        endTime = deviceSettingEntity.getGestureControlEnd();
        // E.g. start 480 gives index 16 and end 1020 gives 1020/30 - 1 = 33; an end of 0 gives -1,
        // clamped to 0.
        startIndex = startTime / 30;
        endIndex = endTime / 30 - 1;
        if (endIndex < 0) {
            endIndex = 0;
        }
        // 起止均为 0 表示全天
        if (startTime == 0 && endTime == 0) {
            startIndex = 0;
            // 48 is one past the last end index (47); showTimePicker clamps it before opening the
            // dialog.
            endIndex = 48;
        }

        gestureSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Only updates the field; nothing is stored until saveSettings.
                gestureEnabled = isChecked;
            }
        });
        updateTimeText();
    }

    private void updateTimeText() {
        if (startTime == 0 && endTime == 0) {
            timeText.setText(getString(R.string.deviceFunc_allDay));
        } else {
            // E.g. 480 and 1020 are each passed through DateUtils.formatMinSec and joined with " -
            // ".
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
        // End entries start at 30 so index i means (i+1)*30, from 30 at index 0 to 1440 at index
        // 47.
        for (int i = 1; i <= 48; i++) {
            endList.add(DateUtils.formatMinSec(i * 30));
        }
        // Keeps the initial selection inside the 48-entry end list, turning the all-day 48 into
        // 47.
        if (endIndex >= endList.size()) {
            endIndex = endList.size() - 1;
        }
        CommonDialogManager.getInstance().showDoublePickerWithAllDay(this, startList, endList, startIndex, endIndex);
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {

            @Override
            public void onDoubleSelected(int startIndex1, int endIndex1) {
                int start = startIndex1 * 30;
                int end = (endIndex1 + 1) * 30;
                // Rejects a window whose end is not after its start, e.g. start index 20 (600)
                // with end index 19 (600); the dialog closes and the old values stay.
                if (end <= start) {
                    Toast.makeText(DeviceGestureActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_SHORT).show();
                    CommonDialogManager.getInstance().dismissAll();
                    return;
                }
                startTime = start;
                endTime = end;
                startIndex = startIndex1;
                endIndex = endIndex1;
                refreshTimeText(DeviceGestureActivity.this);
                CommonDialogManager.getInstance().dismissAll();
            }

            // Choosing all day resets both times to 0 whatever selected is, and the indexes to 0
            // so the next picker opens at the top.
            @Override
            public void onOptionSelected(boolean selected) {
                startTime = 0;
                endTime = 0;
                startIndex = 0;
                endIndex = 0;
                refreshTimeText(DeviceGestureActivity.this);
                CommonDialogManager.getInstance().dismissAll();

            }

        });

    }

    public static void refreshTimeText(DeviceGestureActivity deviceGestureActivity) {
        deviceGestureActivity.updateTimeText();
    }

    /**
     * Writes the switch and window into the shared DeviceSettingEntity, saves it through
     * DeviceManager, then sends it to the device through BLEController. The toast uses the
     * application context, so it can still show when this runs from onDestroy.
     */
    public final void saveSettings() {

        DeviceSettingEntity settingEntity = DeviceManager.getInstance().getDeviceSetting();
        settingEntity.setGestureControl(gestureEnabled);
        settingEntity.setGestureControlStart(startTime);
        settingEntity.setGestureControlEnd(endTime);
        DeviceManager.getInstance().setDeviceSetting(settingEntity);
        DeviceManager.getInstance().save();
        BLEController.getInstance().applySettings(settingEntity);
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();


    }

    /**
     * Ids are tested one by one; save stores the settings before finishing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tv_save) {
            saveSettings();
            finish();
        }
        if (v.getId() == R.id.tv_time_setting_value) {
            showTimePicker();
        }
    }
}
