/*
 * Edits the sedentary reminder held in the device settings: an on/off switch, a lunch-break switch
 * and an active time window picked in half-hour slots. onCreate loads the shared SedentaryEntity
 * and turns its start and end minutes into picker indices. The switch listeners and picker
 * callbacks then write straight into that entity. saveSettings checks the window, writes the
 * entity back through DeviceManager, commits, pushes it to the device over BLE and finishes. It
 * also runs from onDestroy, so leaving the screen saves. A start and end that are both 0 mean all
 * day.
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

public class SedentaryAlertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared state that every listener edits and saveSettings reads; times are minutes in steps of
     * 30 across a 48-slot day.
     */
    public SedentaryEntity sedentaryEntity;

    public SwitchButton alertSwitch;
    public SwitchButton lunchBreakSwitch;
    public TextView timeValueText;
    public ImageView backIcon;
    public TextView titleText;
    public TextView saveText;

    /**
     * Picker positions. startIndex indexes the list that begins at 0 minutes, and endIndex indexes
     * the list that begins at 30, so endIndex sits one slot behind the end time.
     */
    public int startIndex;
    public int endIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sedentary_alert);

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
        // Only the last visibility call counts, so the save label ends up hidden and saving
        // happens through onDestroy.
        saveText.setVisibility(View.GONE);

        sedentaryEntity = DeviceManager.getInstance().getDeviceSettingEntity().getSedentaryEntity();
        // Example: a start of 540 and an end of 1080 give startIndex 18 and endIndex 35, whose
        // right-hand entry is 36 * 30 = 1080. An end of 0 gives -1, which is clamped to 0.
        startIndex = sedentaryEntity.getStartTime() / 30;
        endIndex = sedentaryEntity.getEndTime() / 30 - 1;
        if (endIndex < 0) endIndex = 0;

        // All day (both times 0) opens the picker over the whole day; showTimePicker later lowers
        // endIndex 48 to 47, the last right-hand entry, at 1440.
        if (sedentaryEntity.getStartTime() == 0 && sedentaryEntity.getEndTime() == 0) {
            startIndex = 0;
            endIndex = 48;
        }

        alertSwitch.setChecked(sedentaryEntity.isOpen());
        lunchBreakSwitch.setChecked(sedentaryEntity.isLunchBreak());
        updateTimeText();

        // Toggling changes only the in-memory entity; nothing is stored until saveSettings runs.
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
        // Because saving runs here, every exit, including the back icon, stores and pushes the
        // edited entity.
        saveSettings();
    }

    private void saveSettings(){
        // A reversed window is refused with a toast. Nothing is stored or pushed, and the screen
        // is not finished by this method.
        if (sedentaryEntity.getStartTime() > sedentaryEntity.getEndTime()) {
            // 开始时间要小于结束时间
            Toast.makeText(SedentaryAlertActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
            return;
        }

        DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSettingEntity();
        deviceSettingEntity.setSedentaryEntity(sedentaryEntity);
        DeviceManager.getInstance().saveDeviceSettingEntity(deviceSettingEntity);
        DeviceManager.getInstance().commit();

        // push settings to device
        BLEController.getInstance().pushSedentarySettings(sedentaryEntity);

        // The application context keeps this toast independent of the activity, which is being
        // finished or already destroyed.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();

        finish();
    }

    private void updateTimeText() {
        // Both times 0 is the all-day marker and is shown as a label instead of a range.
        if (sedentaryEntity.getStartTime() == 0 && sedentaryEntity.getEndTime() == 0) {
            timeValueText.setText(getString(R.string.deviceFunc_allDay));
            return;
        }

        timeValueText.setText(DateUtils.formatMinSec(sedentaryEntity.getStartTime()) + " - " + DateUtils.formatMinSec(sedentaryEntity.getEndTime()));
    }

    private void showTimePicker(){
        // 48 half-hour slots per day, values in minutes
        List<String> leftData = new ArrayList<>();
        // The left list holds 48 start labels for 0 to 1410 minutes, and the right list holds 48
        // end labels for 30 to 1440 minutes, so right index i stands for (i + 1) * 30.
        for (int i = 0; i < 48; i++) {
            String str = DateUtils.formatMinSec(i * 30);
            leftData.add(str);
        }
        List<String> rightData = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            String str = DateUtils.formatMinSec(i * 30);
            rightData.add(str);
        }

        // Keeps the initial end position inside the 48 right-hand entries; the all-day value 48
        // becomes 47.
        if (endIndex >= rightData.size()) {
            endIndex = rightData.size() - 1;
        }

        DialogManager.getInstance().showDoublePickerWithAllDay(this, leftData, rightData,
                startIndex, endIndex);

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int startIndex, int endIndex) {
                // The parameters shadow the fields, hence the qualified assignments below. The
                // check reduces to startIndex > endIndex + 1: start 10 with end 8 compares 300
                // against 270 and is refused, while start 10 with end 9 gives equal times of 300
                // and is accepted.
                if (startIndex * 30 > (endIndex + 1) * 30) {
                    // 开始时间要小于结束时间
                    Toast.makeText(SedentaryAlertActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_LONG).show();
                    return;
                }
                sedentaryEntity.setStartTime(startIndex * 30);

                sedentaryEntity.setEndTime((endIndex + 1) * 30);
                SedentaryAlertActivity.this.startIndex = startIndex;
                SedentaryAlertActivity.this.endIndex = endIndex;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onOptionSelected(boolean isAllDay) {
                // All day is stored as 0 and 0. endIndex is reset to 0 here rather than 48, so a
                // reopened picker starts its end at 30 minutes.
                sedentaryEntity.setStartTime(0);
                sedentaryEntity.setEndTime(0);
                SedentaryAlertActivity.this.startIndex = 0;
                SedentaryAlertActivity.this.endIndex = 0;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each id is tested on its own. Back only finishes, and the save then comes from
        // onDestroy.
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
