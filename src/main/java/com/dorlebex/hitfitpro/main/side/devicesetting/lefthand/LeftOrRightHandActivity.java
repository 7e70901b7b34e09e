/*
 * Lets the user choose which hand the watch is worn on from two rows: the top row means left hand
 * and the bottom row right hand, and a check icon marks the choice. The choice lives only in
 * leftHand until the save text is tapped. Saving writes it into the shared device settings,
 * persists them, sends it to the watch over BLE and closes the screen. Back closes without saving.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.lefthand;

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

import manager.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class LeftOrRightHandActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView saveText;
    public TextView titleText;

    public TextView topText;

    public TextView bottomText;

    public ImageView topSelectIcon;

    public ImageView bottomSelectIcon;

    /**
     * True selects the top row. onCreate overwrites this initializer with the stored setting.
     */
    public boolean leftHand = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_left_hand);
        topText = (TextView) findViewByIds(R.id.tv_top);
        bottomText = (TextView) findViewByIds(R.id.tv_bottom);
        topSelectIcon = (ImageView) findViewByIds(R.id.iv_select_top);
        bottomSelectIcon = (ImageView) findViewByIds(R.id.iv_select_bottom);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        saveText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.deviceFunc_changeHand_title));
        saveText.setText(getString(R.string.deviceFunc_changeHand_save));
        topText.setOnClickListener(this);
        bottomText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        leftHand = DeviceManager.getInstance().getDeviceSetting().isLeftHand();
        // Exactly one of the two icons is visible. INVISIBLE keeps the hidden icon's space, so the
        // rows do not shift when the choice changes.
        topSelectIcon.setVisibility(leftHand ? View.VISIBLE : View.INVISIBLE);
        bottomSelectIcon.setVisibility(leftHand ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Writes leftHand into the settings entity, persists it, sends it to the watch and shows a
     * toast through the application context. It then finishes itself, so onClick does not call
     * finish after it.
     */
    private void saveHandSetting() {
        DeviceSettingEntity deviceSettingEntity = DeviceManager.getInstance().getDeviceSetting();
        deviceSettingEntity.setLeftHand(leftHand);
        DeviceManager.getInstance().setDeviceSetting(deviceSettingEntity);
        DeviceManager.getInstance().saveDeviceSetting();
        BLEController.getInstance().setLeftHand(leftHand);
        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tv_save) {
            saveHandSetting();
        }
        // Row taps only change the pending choice and the icons. Tapping the already selected row
        // just reapplies the same state.
        if (v.getId() == R.id.tv_top) {
            leftHand = true;
            topSelectIcon.setVisibility(leftHand ? View.VISIBLE : View.INVISIBLE);
            bottomSelectIcon.setVisibility(leftHand ? View.INVISIBLE : View.VISIBLE);
        }
        if (v.getId() == R.id.tv_bottom) {
            leftHand = false;
            topSelectIcon.setVisibility(leftHand ? View.VISIBLE : View.INVISIBLE);
            bottomSelectIcon.setVisibility(leftHand ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
