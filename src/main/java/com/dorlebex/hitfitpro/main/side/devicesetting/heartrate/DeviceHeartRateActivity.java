/*
 * Shows the stored heart-rate on/off flag from the device settings on a switch and lets the user
 * toggle it. Toggling only updates the heartRateOpen field. Tapping the save text writes that flag
 * into the shared device settings, persists them, pushes the same value to the watch over BLE and
 * closes the screen. The back icon closes without saving anything.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.heartrate;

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

import manager.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class DeviceHeartRateActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView saveText;
    public TextView titleText;
    public SwitchButton heartRateSwitch;
    /**
     * Pending switch state: initView seeds it from the stored settings, and only
     * saveHeartRateSetting copies it back into them.
     */
    public boolean heartRateOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_heart_rate_setting);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        heartRateSwitch = (SwitchButton) findViewByIds(R.id.swbtn_turn);
        saveText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        initView();
    }

    private void initView() {
        titleText.setText(getString(R.string.user_device_heartRate));
        saveText.setText(getString(R.string.user_gender_save));
        DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSetting();
        heartRateOpen = deviceSettingEntity.isHeartRateOpen();
        // The switch is set before its listener is attached, so this initial setChecked cannot
        // reach the listener, which has not been registered yet.
        heartRateSwitch.setChecked(deviceSettingEntity.isHeartRateOpen());
        heartRateSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                heartRateOpen = isChecked;
            }
        });

    }

    public final void saveHeartRateSetting() {
        DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSetting();
        // Settings are stored locally first. The BLE call then reads the flag back from the same
        // entity, so the watch and the stored settings get the same value.
        deviceSettingEntity.setHeartRateOpen(heartRateOpen);
        DeviceManager.getInstance().setDeviceSetting(deviceSettingEntity);
        DeviceManager.getInstance().saveDeviceSetting();
        BLEController.getInstance().setHeartRateSwitch(deviceSettingEntity.isHeartRateOpen());
        // The toast uses the application context rather than this activity, which the caller
        // finishes right after saving.
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back){
            finish();
        }
        // Saving runs before finish, so the settings are stored and sent while the activity is
        // still alive.
        if(v.getId() == R.id.tv_save){
            saveHeartRateSetting();
            finish();
        }
    }
}
