/*
 * onCreate loads the stored DisturbEntity from DeviceManager, or a new default one, and turns its
 * minutes into picker indexes. The switch and the picker callbacks change only that in-memory
 * entity and the indexes. onDestroy always saves it, commits it and pushes it to the band over
 * BLE, even when nothing changed, then shows a success toast.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.disturb;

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
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DisturbEntity;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import device.DeviceManager;

import skin.support.content.res.SkinCompatResources;

/**
 * Do-not-disturb switch and period of the band, in minutes from midnight in half-hour steps
 * (start and end both 0 mean all day). Leaving the screen stores the setting and pushes it to the
 * band, as the device-setting switch does.
 */
public class NoDisturbActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Edited in place by the switch and the picker. It is persisted only in onDestroy.
     */
    public DisturbEntity disturbEntity;

    public SwitchButton disturbSwitch;
    public TextView switchLabel;
    public TextView timeLabel;
    public TextView timeValueText;
    public ImageView backIcon;
    public TextView titleText;
    public TextView saveText;

    /**
     * startIndex points into the left column, where slot i is i*30 minutes. endIndex points into
     * the right column, where slot i is (i+1)*30 minutes. Both range from 0 to 47.
     */
    public int startIndex;
    public int endIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_no_disturb);

        disturbSwitch = findViewByIds(R.id.switch_btn);
        switchLabel = findViewByIds(R.id.tv_switch_label);
        timeLabel = findViewByIds(R.id.tv_time_setting);
        timeValueText = findViewByIds(R.id.tv_time_setting_value);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        saveText = findViewByIds(R.id.tv_save);
        saveText.setVisibility(View.GONE);

        titleText.setText(getString(R.string.user_device_notDisturb));
        switchLabel.setText(getString(R.string.deviceFunc_disturb_noDisturbSwitch));
        timeLabel.setText(getString(R.string.deviceFunc_disturb_timeSetting));
        backIcon.setOnClickListener(this);
        timeValueText.setOnClickListener(this);

        DeviceSettingEntity settingEntity = DeviceManager.getInstance().getSettingEntity();
        disturbEntity = settingEntity.getDisturbEntity();
        if (disturbEntity == null) {
            disturbEntity = new DisturbEntity();
        }
        // The left column starts at 00:00 and the right one at 00:30, so the end index is one less.
        startIndex = disturbEntity.getStart() / 30;
        endIndex = disturbEntity.getEnd() / 30 - 1;
        // A nonzero start with end 0 would give -1, which is clamped to the first right slot.
        if (endIndex < 0) {
            endIndex = 0;
        }
        // The all-day marker pre-selects the full span from left slot 0 (00:00) to right slot 47
        // (1440 minutes).
        if (disturbEntity.getStart() == 0 && disturbEntity.getEnd() == 0) {
            startIndex = 0;
            endIndex = 47;
        }

        disturbSwitch.setChecked(disturbEntity.isOpen());
        disturbSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Changes only the entity. Nothing reaches the band until onDestroy.
                disturbEntity.setOpen(isChecked);
            }
        });
        updateTimeText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disturbEntity != null) {
            saveSettings();
        }
    }

    /**
     * Order: put the entity into the setting entity, update, commit, then push to the band. The
     * toast uses the application context because the activity is being destroyed.
     */
    private void saveSettings() {
        DeviceSettingEntity settingEntity = DeviceManager.getInstance().getSettingEntity();
        settingEntity.setDisturbEntity(disturbEntity);
        DeviceManager.getInstance().updateSettingEntity(settingEntity);
        DeviceManager.getInstance().commit();
        BLEController.getInstance().pushDoNotDisturb(disturbEntity);
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }

    private void updateTimeText() {
        // 0/0 is the all-day marker, so a stored 00:00–00:00 is never shown as times.
        if (disturbEntity.getStart() == 0 && disturbEntity.getEnd() == 0) {
            timeValueText.setText(getString(R.string.deviceFunc_allDay));
            return;
        }
        timeValueText.setText(DateUtils.formatMinSec(disturbEntity.getStart()) + " - " + DateUtils.formatMinSec(disturbEntity.getEnd()));
    }

    private void showTimePicker() {
        List<String> leftData = new ArrayList<>();
        // The left list has 48 start times from 0 to 1410 minutes. The right list below has 48 end
        // times from 30 to 1440.
        for (int i = 0; i < 48; i++) {
            leftData.add(DateUtils.formatMinSec(i * 30));
        }
        List<String> rightData = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            rightData.add(DateUtils.formatMinSec(i * 30));
        }
        // Keeps the preselected end inside the 48 right-hand entries.
        if (endIndex >= rightData.size()) {
            endIndex = rightData.size() - 1;
        }
        DialogManager.getInstance().showDoublePickerWithAllDay(this, leftData, rightData, startIndex, endIndex);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onDoubleSelected(int start, int end) {
                // A do-not-disturb period may run past midnight (e.g. 22:00 - 07:00), so the end
                // may lie before the start; only an empty period is refused.
                int startMinutes = start * 30;
                // This undoes the /30 - 1 from onCreate. Example: start 44 and end 13 give 1320
                // and 420.
                int endMinutes = (end + 1) * 30;
                // Equal only when end is one slot before start. Example: start 10 and end 9 both
                // give 300 minutes, so the dialog closes with an error and nothing changes.
                if (startMinutes == endMinutes) {
                    Toast.makeText(NoDisturbActivity.this, getString(R.string.deviceFunc_childLock_timeError), Toast.LENGTH_SHORT).show();
                    DialogManager.getInstance().dismissAll();
                    return;
                }
                disturbEntity.setStart(startMinutes);
                disturbEntity.setEnd(endMinutes);
                startIndex = start;
                endIndex = end;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onOptionSelected(boolean isAllDay) {
                // All day is stored as 0/0, which updateTimeText and onCreate both recognise.
                disturbEntity.setStart(0);
                disturbEntity.setEnd(0);
                startIndex = 0;
                endIndex = 47;
                updateTimeText();
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                // Cancel leaves the entity and the indexes as they were.
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_time_setting_value) {
            showTimePicker();
        }
    }
}
