/*
 * Edits the same stored drink reminder as DrinkingWaterActivity but offers a longer interval list.
 * onCreate copies the stored DrinkEntity into fields, the two pickers change them, and
 * saveSettings writes a new entity back through DeviceManager and pushes it over BLEController,
 * both from the save button and from onDestroy. Times are minutes on a 30-minute grid: start index
 * i means i*30 and end index j means (j+1)*30. A start and end of zero are shown as all day.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.drinking;

import app.util.DateUtils;
import util.DialogManager;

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
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DrinkEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import device.DeviceManager;

import skin.support.content.res.SkinCompatResources;

/**
 * 无间隔时间喝水提醒
 */
public class DrinkingWaterNoIntervalsActivity extends BaseActivity implements View.OnClickListener {

    public SwitchButton switchButton;
    public TextView timeSettingValueView;
    public TextView intervalsValueView;

    public ImageView backView;
    public TextView titleView;
    public TextView saveView;

    // 数据变量
    public int intervals; // 单位：分钟
    /**
     * Picker positions kept beside startTime and endTime; they must change together with the
     * minute values.
     */
    public int startIndex;
    public int endIndex;
    public int startTime; // 单位：分钟
    public int endTime;   // 单位：分钟
    public boolean open;

    /**
     * Position in the interval list while its dialog is open; only onConfirm turns it into
     * intervals.
     */
    public int intervalIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_drinking_water_no);

        switchButton = (SwitchButton) findViewByIds(R.id.switch_btn);
        timeSettingValueView = (TextView) findViewByIds(R.id.tv_time_setting_value);
        intervalsValueView = (TextView) findViewByIds(R.id.tv_intervals_value);
        backView = (ImageView) findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveView = (TextView) findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);

        titleView.setText(getString(R.string.deviceFunc_drinkWater_title));
        intervalsValueView.setOnClickListener(this);
        timeSettingValueView.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveView.setText(getString(R.string.deviceFunc_drinkWater_save));
        saveView.setOnClickListener(this);
        saveView.setVisibility(View.GONE);

        // 初始化数据
        DeviceManager deviceManager = DeviceManager.getInstance();
        DrinkEntity entity = deviceManager.getDeviceSetting().getDrinkEntity();
        intervals = entity.getIntervals();
        startTime = entity.getStart();
        endTime = entity.getEnd();
        open = entity.isOpen();
        startIndex = startTime / 30;
        // An end of 600 gives 600/30 - 1 = 19, the 600-minute end entry. With no all-day override
        // here, a stored 0 to 0 gives startIndex 0 and endIndex -1 raised to 0, so the picker
        // opens on the first start and first end entries.
        endIndex = endTime / 30 - 1;
        if (endIndex < 0) {
            endIndex = 0;
        }

        //时间段
        updateTimeSettingText();
        //间隔
        intervalsValueView.setText(intervals + getString(R.string.unit_min));

        //开关
        switchButton.setChecked(open);
        // The switch only updates the field; nothing reaches the device until saveSettings runs.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                open = isChecked;
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }

        if (v.getId() == R.id.tv_save) {
            saveSettings();
        }

        if (v.getId() == R.id.tv_intervals_value) {
            showIntervalsPicker();
        }

        if (v.getId() == R.id.tv_time_setting_value) {
            showTimeSettingPicker();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving here means leaving by back still stores and pushes the edits; after the save
        // button this runs saveSettings a second time.
        saveSettings();
    }

    /**
     * 保存 & 发送
     */
    private void saveSettings() {
        // Rejects a start after the end, e.g. start 1200 with end 330. Equal values pass, so
        // all-day 0 and 0 is accepted. On rejection nothing is stored or sent and the screen stays
        // open.
        if (startTime > endTime) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return; // 校验不通过
        }
        // A fresh entity built from the fields replaces the drink part of the current device
        // setting before saving and pushing.
        DrinkEntity newEntity = new DrinkEntity();
        newEntity.setEnd(endTime);
        newEntity.setStart(startTime);
        newEntity.setIntervals(intervals);
        newEntity.setOpen(open);
        DeviceManager deviceManager = DeviceManager.getInstance();
        DeviceSettingEntity settingEntity = deviceManager.getDeviceSetting();
        settingEntity.setDrinkEntity(newEntity);
        deviceManager.setDeviceSetting(settingEntity);
        deviceManager.saveDeviceSetting();
        BLEController.getInstance().pushDrinkReminder(newEntity);
        // The toast uses the application context, so it can stay up after finish closes this
        // screen.
        Toast.makeText(HitFitApplication.getInstance(),
                HitFitApplication.getInstance().getResources().getString(R.string.toast_success),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 更新时间段
     */
    private void updateTimeSettingText() {
        if (startTime == 0 && endTime == 0) {
            this.timeSettingValueView.setText(getString(R.string.deviceFunc_allDay));
        } else {
            timeSettingValueView.setText(DateUtils.formatMinSec(startTime) + " - " + DateUtils.formatMinSec(endTime));
        }
    }

    /**
     * 显示间隔时间选择器
     */
    private void showIntervalsPicker() {
        // Twenty choices, 30 to 600 minutes. A stored 150 opens at 150/30 - 1 = 4.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            int val = (i+1)*30;
            hours.add(val+"");
        }

        intervalIndex = intervals / 30 - 1;

        DialogManager.getInstance().showUnitPicker(this,hours,intervalIndex,getString(R.string.unit_min));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

            @Override
            public void onSingleSelected(int minIndex) {
                // Scrolling only tracks the position; cancel leaves intervals unchanged and the
                // next opening recomputes the index.
                intervalIndex = minIndex;
            }

            @Override
            public void onConfirm() {
                // Confirm maps the index back, e.g. 19 gives (19+1)*30 = 600 minutes.
                intervals = (intervalIndex+1)*30;
                intervalsValueView.setText(intervals  + getString(R.string.unit_min));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    private void showTimeSettingPicker() {
        List<String> firstTimes = new ArrayList<>();
        // Start choices cover minutes 0 to 1410 and end choices 30 to 1440, 48 entries each.
        for (int i = 0; i < 48; i++) {
            firstTimes.add(DateUtils.formatMinSec(i * 30));
        }

        List<String> secondTimes = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            secondTimes.add(DateUtils.formatMinSec(i * 30));
        }

        // No bound is applied to endIndex here; it comes from onCreate or the last selection,
        // which keep it within 0 to 47 for stored ends up to 1440.
        DialogManager.getInstance().showDoublePickerWithAllDay(this,firstTimes,secondTimes,startIndex,endIndex);

        // The callback is registered on the shared DialogManager after the dialog is shown and
        // handles this dialog's results.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

            @Override
            public void onDoubleSelected(int firstIndex, int secondIndex) {
                // First 16 and second 19 give 480 to 600 minutes.
                startTime = firstIndex*30;
                endTime = (secondIndex+1)*30;
                startIndex = firstIndex;
                endIndex = secondIndex;
                updateTimeSettingText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onOptionSelected(boolean isChecked) {
                // The all-day option resets times and indexes to zero, which the label and
                // saveSettings both treat as the whole day.
                startTime = 0;
                endTime = 0;
                startIndex = 0;
                endIndex = 0;
                updateTimeSettingText();
                DialogManager.getInstance().dismissAll();
            }
        });

    }
}
