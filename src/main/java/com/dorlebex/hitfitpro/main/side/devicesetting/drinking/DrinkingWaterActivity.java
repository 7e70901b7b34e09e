/*
 * Edits the drink reminder kept in the device setting held by DeviceManager. onCreate copies the
 * stored DrinkEntity into fields, the two picker dialogs change those fields, and saveSettings
 * builds a new DrinkEntity from them, stores it and pushes it over BLEController. Times are
 * minutes from midnight on a 30-minute grid: start index i means i*30 and end index j means
 * (j+1)*30. A start and end of zero together mean the whole day. Saving runs from the save button
 * and again from onDestroy.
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

public class DrinkingWaterActivity extends BaseActivity implements View.OnClickListener {

    public SwitchButton switchButton;
    public TextView timeSettingValueView;
    public TextView intervalsValueView;

    public ImageView backView;
    public TextView titleView;
    public TextView saveView;

    // 数据变量
    public int intervals; // 单位：分钟
    /**
     * Picker positions kept beside startTime and endTime so the time dialog reopens on the current
     * choice; they must change together with the minute values.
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
        addContentView(R.layout.activity_drinking_water);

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
        // The end index subtracts one because the end list begins at 30 minutes: an end of 600
        // gives 600/30 - 1 = 19, whose entry is 20*30 = 600. An end of 0 would give -1, so it is
        // raised to 0.
        endIndex = endTime / 30 - 1;
        if (endIndex < 0) {
            endIndex = 0;
        }

        // Zero to zero is the all-day setting; endIndex 48 is one past the 48-entry end list and
        // is brought down to 47, the 1440-minute entry, when the time picker opens.
        if (startTime == 0 && endTime == 0) {
            startIndex = 0;
            endIndex = 48;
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
        // The checks are separate ifs, but each view id matches at most one of them.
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
        // Saving here means leaving by back still stores and pushes the edits. After the save
        // button, saveSettings has already finished the activity, so this call runs it a second
        // time.
        saveSettings();
    }

    /**
     * 保存 & 发送
     */
    private void saveSettings() {
        // Rejects a start after the end, e.g. start index 40 (1200) with end index 10 (330). Equal
        // values pass, so the all-day 0 and 0 is accepted. On rejection nothing is stored or sent
        // and the screen stays open.
        if (startTime > endTime) {
            Toast.makeText(this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return; // 校验不通过
        }
        // A fresh entity is built from the fields and placed into the current device setting; the
        // setting is saved and the same entity is pushed to the device.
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

    private void showTimeSettingPicker() {
        // Start choices cover minutes 0 to 1410 and end choices 30 to 1440, 48 entries each,
        // matching the index rules set in onCreate.
        List<String> firstTimes = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            firstTimes.add(DateUtils.formatMinSec(i * 30));
        }

        List<String> secondTimes = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            secondTimes.add(DateUtils.formatMinSec(i * 30));
        }

        if(endIndex >= secondTimes.size()){
            endIndex = secondTimes.size()-1;
        }

        DialogManager.getInstance().showDoublePickerWithAllDay(this,firstTimes,secondTimes,startIndex,endIndex);
        
        // The callback is registered on the shared DialogManager after the dialog is shown and
        // handles this dialog's results.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

            @Override
            public void onDoubleSelected(int firstIndex, int secondIndex) {
                // Indexes convert back to minutes, e.g. first 16 and second 19 give 480 to 600.
                startTime = firstIndex*30;
                endTime = (secondIndex+1)*30;
                startIndex = firstIndex;
                endIndex = secondIndex;
                updateTimeSettingText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onOptionSelected(boolean isChecked) {
                // The all-day option resets times and indexes to zero; unlike onCreate it leaves
                // endIndex at 0, so the next opening starts on the first end entry.
                startTime = 0;
                endTime = 0;
                startIndex = 0;
                endIndex = 0;
                updateTimeSettingText();
                DialogManager.getInstance().dismissAll();
            }
        });
        
    }

    /**
     * 显示间隔时间选择器
     */
    public final void showIntervalsPicker() {
        // Six choices, 30 to 180 minutes. The stored value maps back to a position: 90 gives 90/30
        // - 1 = 2.
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            int val = (i+1)*30;
            hours.add(val+"");
        }

        intervalIndex = intervals / 30 - 1;
        
        DialogManager.getInstance().showUnitPicker(this,hours,intervalIndex,getString(R.string.unit_min));
        
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

            @Override
            public void onSingleSelected(int minIndex) {
                // Scrolling only tracks the position; cancel leaves intervals unchanged and the
                // next opening recomputes the index from it.
                intervalIndex = minIndex;
            }

            @Override
            public void onConfirm() {
                // Confirm maps the index back, e.g. 3 gives (3+1)*30 = 120 minutes.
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
}
