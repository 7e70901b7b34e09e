/*
 * Edits only the reminder interval of the sedentary settings, picked from 30 to 600 minutes in
 * 30-minute steps. onCreate reads the interval from the shared SedentaryEntity and shows it with a
 * minutes unit. The picker callbacks track a selected row and convert it to minutes on confirm.
 * saveSettings copies the interval into the entity, stores and commits it, pushes it over BLE and
 * finishes. It runs from onDestroy as well as from the visible save label.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.sedentary;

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

import java.util.ArrayList;
import java.util.List;

import manager.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class SedentaryAlertNoTimeActivity extends BaseActivity implements View.OnClickListener {

    public SedentaryEntity sedentaryEntity;

    public TextView timeValueText;
    public ImageView backIcon;
    public TextView titleText;
    public TextView saveText;

    /**
     * Pending interval in minutes. The default 30 is replaced in onCreate, and the value reaches
     * the entity only in saveSettings.
     */
    public int intervalMinutes = 30;

    /**
     * Picker row currently pointed at; row i stands for (i + 1) * 30 minutes.
     */
    public int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sedentary_alert_no_time);

        timeValueText = this.findViewByIds(R.id.tv_time_setting_value);
        backIcon = this.findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = this.findViewByIds(R.id.tv_title);
        saveText = this.findViewByIds(R.id.tv_save);
        saveText.setVisibility(View.GONE);

        titleText.setText(getString(R.string.deviceFunc_sedentary_title));
        backIcon.setOnClickListener(this);
        timeValueText.setOnClickListener(this);

        saveText.setText(getString(R.string.deviceFunc_sedentary_save));
        saveText.setOnClickListener(this);
        // The later VISIBLE call wins, so this screen shows its save label.
        saveText.setVisibility(View.VISIBLE);

        sedentaryEntity = DeviceManager.getInstance().getDeviceSettingEntity().getSedentaryEntity();
        intervalMinutes = sedentaryEntity.getInterval();

        timeValueText.setText(intervalMinutes+ getString(R.string.unit_min));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveSettings();
    }

    private void saveSettings(){
        // There is no range check; whatever intervalMinutes holds is stored and pushed to the
        // device.
        sedentaryEntity.setInterval(intervalMinutes);
        DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSettingEntity();
        deviceSettingEntity.setSedentaryEntity(sedentaryEntity);
        DeviceManager.getInstance().saveDeviceSettingEntity(deviceSettingEntity);
        DeviceManager.getInstance().commit();

        // push settings to device
        BLEController.getInstance().pushSedentarySettings(sedentaryEntity);

        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();

        finish();
    }

    private void showIntervalPicker(){
        // intervals of 30 to 600 minutes in 30-minute steps
        List<String> data = new ArrayList<>();
        // Twenty entries, from 30 through 600.
        for (int i = 0; i < 20; i++) {
            data.add(String.valueOf((i + 1) * 30));
        }

        // Example: 90 minutes opens the picker at row 2. The row is recomputed from
        // intervalMinutes on every open, so a cancelled selection is not carried over.
        selectedIndex = intervalMinutes / 30 - 1;
        DialogManager.getInstance().showUnitPicker(this, data, selectedIndex, getString(R.string.unit_min));

        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onSingleSelected(int index) {
                // Scrolling only records the row; nothing else changes until confirm.
                selectedIndex = index;
            }

            @Override
            public void onConfirm() {
                // Example: row 3 becomes 120 minutes and is shown at once, but it is stored only
                // when saveSettings runs.
                intervalMinutes = (selectedIndex + 1) * 30;
                timeValueText.setText(intervalMinutes + getString(R.string.unit_min));
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                // Cancel leaves intervalMinutes unchanged.
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each id is tested separately; back finishes, and the interval is then saved by
        // onDestroy.
        if (view.getId() == R.id.iv_back) {
            finish();
        }
        if (view.getId() == R.id.tv_save) {
            saveSettings();
        }

        if (view.getId() == R.id.tv_time_setting_value) {
            showIntervalPicker();
        }
    }
}
