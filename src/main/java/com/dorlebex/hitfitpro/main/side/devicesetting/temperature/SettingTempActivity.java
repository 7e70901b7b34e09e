/*
 * Lets the current user pick between two temperature units, shown as a top row and a bottom row,
 * and marks the chosen row with its check icon. onCreate reads the stored unit from DataManager,
 * and row clicks update topChosen and swap the icons. Save sends the choice to the server when the
 * user has a web id, or stores it locally when not; either way the user record changes only on
 * success and the screen then closes. Closing runs onDestroy, which pushes settings to a connected
 * BLE device, choosing the call by the BleManager mode.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.temperature;

import app.util.CommonDialogManager;
import app.util.FormatUtils;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;

import app.ble2.BleManager;
import app.data.DataManager;
import device.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class SettingTempActivity extends BaseActivity implements View.OnClickListener {

    public TextView topOption, bottomOption;
    public ImageView topIcon, bottomIcon;
    public ImageView backButton;
    public TextView saveButton;
    public TextView titleView;
    // true when the top option (temperature unit 1) is selected, false for unit 2
    public boolean topChosen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_setting_temp);
        topOption = (TextView) findViewByIds(R.id.tv_top);
        bottomOption = (TextView) findViewByIds(R.id.tv_bottom);
        topIcon = (ImageView) findViewByIds(R.id.iv_select_top);
        bottomIcon = (ImageView) findViewByIds(R.id.iv_select_bottom);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        saveButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.user_temp_title));
        saveButton.setText(getString(R.string.user_temp_save));


        topOption.setOnClickListener(this);
        bottomOption.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // A stored tempUnit of 1 selects the top row; any other value, such as 2, selects the
        // bottom row. The user looked up for the current id is dereferenced directly, so a user
        // record must exist for that id.
        topChosen = DataManager.getInstance().findUserById(DataManager.getInstance().getCurrentUserId()).getTempUnit() == 1;
        topIcon.setVisibility(topChosen ? View.VISIBLE : View.INVISIBLE);
        bottomIcon.setVisibility(topChosen ? View.INVISIBLE : View.VISIBLE);

    }

    /**
     * Runs on every close of this screen, including back without saving. In BLE mode 2 only the
     * time and unit settings are pushed; in other modes the whole DeviceSettingEntity from
     * DeviceManager is sent. Any exception is caught and printed so teardown still completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (BLEController.getInstance().isConnected()) {
                if (BleManager.getInstance().getMode() == 2) {
                    BLEController.getInstance().pushTimeAndUnitSettings();
                } else {
                    DeviceSettingEntity deviceSetting = DeviceManager.getInstance().getDeviceSetting();
                    BLEController.getInstance().applySettings(deviceSetting);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each view has one id, so at most one of these independent checks matches a click.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tv_save) {
            saveTempUnit();
        }
        if (v.getId() == R.id.tv_top) {
            topChosen = true;
            topIcon.setVisibility(View.VISIBLE);
            // topChosen was just set to true, so this hides the bottom icon.
            bottomIcon.setVisibility(topChosen ? View.INVISIBLE : View.VISIBLE);
        }
        if (v.getId() == R.id.tv_bottom) {
            topChosen = false;
            topIcon.setVisibility(View.INVISIBLE);
            bottomIcon.setVisibility(topChosen ? View.INVISIBLE : View.VISIBLE);
        }
    }


    /**
     * Maps topChosen to unit 1 (top) or 2 (bottom); for example, choosing the bottom row sends "2"
     * and stores tempUnit 2. The loading dialog is shown before the web id check, so both branches
     * must dismiss it.
     */
    private void saveTempUnit() {
        showLoadingDialog();
        UserInfo2 user = DataManager.getInstance().findUserById(DataManager.getInstance().getCurrentUserId());
        // The web id is looked up by the local user id converted to a string; a blank result means
        // the user has no server account and only the local record is updated.
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(user.getUserId()));
        if (!FormatUtils.isBlank(webId)) {
            UserApi userApi = new UserApi();
            // Integer.parseInt throws if the web id is not numeric, which would skip the request.
            userApi.updateTempUnit(topChosen ? "1" : "2", Integer.parseInt(webId), HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object bean) {
                    // On failure the local unit is left unchanged and the screen stays open, so
                    // the user can retry or go back.
                    dismissLoadDialog();
                    CommonDialogManager.getInstance().showMessageDialog(SettingTempActivity.this,getString(R.string.signIn_setErrorTip));
                    if (bean != null) {
                        Log.v("QA_TEST", "bean = " + bean.toString());
                    }
                }

                @Override
                public void onSuccess(Object bean) {
                    dismissLoadDialog();
                    if (user != null) {
                        user.setTempUnit(topChosen ? 1 : 2);
                    }
                    DataManager.getInstance().saveUser(user);
                    // Finishing after saveUser means onDestroy pushes settings to the device only
                    // after the new unit is stored.
                    finish();
                }
            });
        } else {
            dismissLoadDialog();
            user.setTempUnit(topChosen ? 1 : 2);
            DataManager.getInstance().saveUser(user);
            finish();
        }
    }
}
