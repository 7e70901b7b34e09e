/*
 * Edits the sedentary reminder switch, the lunch-break switch and the active time window of the
 * shared SedentaryEntity in half-hour slots, using its own layout. onCreate maps the stored
 * minutes to picker indices. The listeners and picker callbacks change the entity in memory, and
 * saveSettings checks, stores, commits and pushes it over BLE before finishing. saveSettings is
 * also called from onDestroy, so any exit saves. Start and end both 0 are treated as all day.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.sedentary;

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
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.SedentaryEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import manager.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class SedentaryAlertNoIntervalsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared between the listeners and saveSettings; start and end are minutes in multiples of 30.
     */
    public SedentaryEntity sedentaryEntity;

    public SwitchButton alertSwitch;
    public SwitchButton lunchBreakSwitch;
    public TextView timeValueText;
    public ImageView backIcon;
    public TextView titleText;
    public TextView saveText;

    /**
     * Picker positions: startIndex counts from 0 minutes and endIndex counts from 30 minutes, so
     * the end time is (endIndex + 1) * 30.
     */
    public int startIndex;
    public int endIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sedentary_alert_no);

        alertSwitch = this.findViewByIds(R.id.switch_btn);
        lunchBreakSwitch = this.findViewByIds(R.id.switch_lunch);
        timeValueText = this.findViewByIds(R.id.tv_time_setting_value);
        backIcon = this.findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = this.findViewByIds(R.id.tv_title);
        saveText = this.findViewByIds(R.id.tv_save);
        saveText.setVisibility(View.VISIBLE);

        titleText.setText(getString(R.string.deviceFunc_sedentary_title));
        backIcon.setOnClickListener(this);
        timeValueText.setOnClickListener(this);

        saveText.setText(getString(R.string.deviceFunc_sedentary_save));
        saveText.setOnClickListener(this);
        // The later GONE call wins, leaving the save label hidden.
        saveText.setVisibility(View.GONE);

        sedentaryEntity = DeviceManager.getInstance().getDeviceSettingEntity().getSedentaryEntity();
        // Example: a start of 480 and an end of 1020 give indices 16 and 33. For all day, 0 / 30 -
        // 1 is -1, which the clamp turns into 0, so the picker opens at the first slot of each
        // list.
        startIndex = sedentaryEntity.getStartTime() / 30;
        endIndex = sedentaryEntity.getEndTime() / 30 - 1;
        if (endIndex < 0) endIndex = 0;

        alertSwitch.setChecked(sedentaryEntity.isOpen());
        lunchBreakSwitch.setChecked(sedentaryEntity.isLunchBreak());
        updateTimeText();

        // Both switches write only into the in-memory entity; storage waits for saveSettings.
        alertSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                sedentaryEntity.setOpen(isChecked);
            }
        });

        lunchBreakSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                sedentaryEntity.setLunchBreak(isChecked);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every way out, back icon included, passes through here and saves.
        saveSettings();
    }

    private void saveSettings(){
        // A start later than the end is refused with a toast, and nothing is written, pushed or
        // finished.
        if (sedentaryEntity.getStartTime() > sedentaryEntity.getEndTime()) {
            // 开始时间要小于结束时间
            Toast.makeText(SedentaryAlertNoIntervalsActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }

        DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSettingEntity();
        deviceSettingEntity.setSedentaryEntity(sedentaryEntity);
        DeviceManager.getInstance().saveDeviceSettingEntity(deviceSettingEntity);
        DeviceManager.getInstance().commit();

        // push settings to device
        BLEController.getInstance().pushSedentarySettings(sedentaryEntity);

        // This toast uses the application context rather than the activity being finished.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();

        finish();
    }

    private void updateTimeText() {
        // The all-day marker (both 0) is shown as a label rather than as a range of times.
        if (sedentaryEntity.getStartTime() == 0 && sedentaryEntity.getEndTime() == 0) {
            timeValueText.setText(getString(R.string.deviceFunc_allDay));
            return;
        }

        timeValueText.setText(DateUtils.formatMinSec(sedentaryEntity.getStartTime()) + " - " + DateUtils.formatMinSec(sedentaryEntity.getEndTime()));
    }

    private void showTimePicker(){
        // 48 half-hour slots per day, values in minutes
        List<String> leftData = new ArrayList<>();
        // Start labels cover 0 to 1410 minutes and end labels cover 30 to 1440, 48 each; this file
        // applies no clamp to endIndex before opening the picker.
        for (int i = 0; i < 48; i++) {
            String str = DateUtils.formatMinSec(i * 30);
            leftData.add(str);
        }
        List<String> rightData = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            String str = DateUtils.formatMinSec(i * 30);
            rightData.add(str);
        }

        DialogManager.getInstance().showDoublePickerWithAllDay(this, leftData, rightData,
                startIndex, endIndex);

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int startIndex, int endIndex) {
                // Same as startIndex > endIndex + 1. Start 20 with end 18 (600 against 570) is
                // refused, and start 20 with end 19 (600 and 600) passes with equal times.
                if (startIndex * 30 > (endIndex + 1) * 30) {
                    // 开始时间要小于结束时间
                    Toast.makeText(SedentaryAlertNoIntervalsActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                    return;
                }
                sedentaryEntity.setStartTime(startIndex * 30);

                sedentaryEntity.setEndTime((endIndex + 1) * 30);
                // Qualified because the callback parameters hide the fields of the same name.
                SedentaryAlertNoIntervalsActivity.this.startIndex = startIndex;
                SedentaryAlertNoIntervalsActivity.this.endIndex = endIndex;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onOptionSelected(boolean isAllDay) {
                // Choosing all day stores 0 and 0 and resets both picker positions to the first
                // slot.
                sedentaryEntity.setStartTime(0);
                sedentaryEntity.setEndTime(0);
                SedentaryAlertNoIntervalsActivity.this.startIndex = 0;
                SedentaryAlertNoIntervalsActivity.this.endIndex = 0;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The ids are checked independently; back finishes, and onDestroy then performs the save.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
        if (view.getId() == R.id.tv_save) {
            saveSettings();
        }

        if (view.getId() == R.id.tv_time_setting_value) {
            showTimePicker();
        }
    }
}
