/*
 * Lets the current user choose imperial (top row) or metric (bottom row) units, marking the choice
 * with a check icon. onCreate reads the stored metricUnit, and row clicks set metric and swap the
 * icons. Save uploads the choice through UserApi when the user has a web id and writes it to the
 * local record only after the server accepts it; without a web id it is stored locally at once.
 * Closing the screen runs onDestroy, which syncs a connected BLE device in the same way for every
 * exit path.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.unit;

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

public class SettingUnitActivity extends BaseActivity implements View.OnClickListener {

    public TextView topOption, bottomOption;
    public ImageView topIcon, bottomIcon;
    public ImageView backButton;
    public TextView saveButton;
    public TextView titleView;

    //true:公制 false:英制
    public boolean metric;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_settting_unit);
        topOption = (TextView) findViewByIds(R.id.tv_top);
        bottomOption = (TextView) findViewByIds(R.id.tv_bottom);
        topIcon = (ImageView) findViewByIds(R.id.iv_select_top);
        bottomIcon = (ImageView) findViewByIds(R.id.iv_select_bottom);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        saveButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.user_measure_title));
        saveButton.setText(getString(R.string.user_measure_save));

        topOption.setOnClickListener(this);
        bottomOption.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // A stored value of 1 means imperial and marks the top row. Any other value marks the
        // bottom, metric row.
        metric = DataManager.getInstance().findUserById(DataManager.getInstance().getCurrentUserId()).getMetricUnit() != 1;
        topIcon.setVisibility(metric ? View.INVISIBLE : View.VISIBLE);
        bottomIcon.setVisibility(metric ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs on every close, including back without saving. Mode 2 pushes only the time and unit
     * settings; other modes send the full DeviceSettingEntity. Exceptions are caught and printed
     * so teardown finishes.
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
        // At most one branch matches, since each view has a single id.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tv_save) {
            saveMetricUnit();
        }

        if (v.getId() == R.id.tv_top) {
            // The top row is imperial, so choosing it clears metric and this call hides the bottom
            // icon.
            metric = false;
            topIcon.setVisibility(View.VISIBLE);
            bottomIcon.setVisibility(metric ? View.VISIBLE : View.INVISIBLE);
        }
        if (v.getId() == R.id.tv_bottom) {
            metric = true;
            topIcon.setVisibility(View.INVISIBLE);
            bottomIcon.setVisibility(metric ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Unlike the row clicks, this method writes the user record. For example, choosing the bottom
     * row sets metric to true, sends "2" and stores metricUnit 2. The loading dialog is shown only
     * in the server branch, because the local branch finishes at once.
     */
    private void saveMetricUnit() {
        // The current user is dereferenced on the next line, so a current user must be set before
        // save is tapped.
        UserInfo2 user = DataManager.getInstance().getCurrentUser();
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(user.getUserId()));
        if (!FormatUtils.isBlank(webId)) {
            showLoadingDialog();
            Log.d("dev_test", "save: " + metric);
            UserApi userApi = new UserApi();
            // Sent as "2" for metric and "1" for imperial, matching the stored metricUnit values.
            // The web id must parse as an integer.
            userApi.updateMetric(metric ? "2" : "1", Integer.parseInt(webId), HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object bean) {
                    if (user != null) {
                        // The local record is changed only after the server accepts the value,
                        // keeping both copies in step.
                        user.setMetricUnit(metric ? 2 : 1);
                        DataManager.getInstance().saveUser(user);
                    }
                    // finish comes before dismissLoadDialog here, and onDestroy then pushes the
                    // new unit to a connected device.
                    finish();
                    dismissLoadDialog();
                }

                @Override
                public void onFail(Object bean) {
                    // The stored unit stays as it was and the screen stays open for another try.
                    dismissLoadDialog();
                    CommonDialogManager.getInstance().showMessageDialog(SettingUnitActivity.this, getString(R.string.signIn_setErrorTip));
                }
            });
        } else {
            // With no web id there is no server call, so the unit is stored locally and the screen
            // closes at once.
            user.setMetricUnit(metric ? 2 : 1);
            DataManager.getInstance().saveUser(user);
            finish();
        }

    }
}
