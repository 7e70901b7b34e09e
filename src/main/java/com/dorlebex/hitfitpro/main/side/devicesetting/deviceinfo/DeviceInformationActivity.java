/*
 * onCreate binds the views and click listeners once. onResume and every FirmwareInfoEvent call
 * refresh, which reads all values again from BLEController, DataManager and the preferences, so
 * the screen reflects the current state whenever it is shown. The firmware row and Reset first
 * need a live connection (checkConnected). Unpair does not. Each dialog is shown through the
 * shared DialogManager, and its callback is registered right after it.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.DataManager;
import app.ui.PrefsUtil;
import app.util.ClickThrottle;
import firmware.FirmwareInfoEvent;
import util.DialogManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.FirmwareVersionActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Information on the bound band: Bluetooth name, MAC address, firmware and UI version. The
 * firmware row shows a dot when an update is offered and opens FirmwareVersionActivity. Reset
 * restarts the band, Unpair unbinds it and opens the scan screen.
 */
public class DeviceInformationActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView titleText;
    public TextView nameLabel, nameValue;
    public TextView macLabel, macValue;
    public TextView firmwareLabel, firmwareValue;
    public View firmwareLayout;
    public View firmwareDot;
    public TextView uiLabel, uiValue;
    public TextView resetText;
    public TextView unpairText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_device_information);
        backIcon = findViewByIds(R.id.iv_back);
        // Tints the back arrow with the theme's text color from the skin resources, so it follows
        // the active skin.
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        nameLabel = findViewByIds(R.id.tv_name_label);
        nameValue = findViewByIds(R.id.tv_name_value);
        macLabel = findViewByIds(R.id.tv_mac_label);
        macValue = findViewByIds(R.id.tv_mac_value);
        firmwareLayout = findViewByIds(R.id.layout_firmware);
        firmwareLabel = findViewByIds(R.id.tv_firmware_label);
        firmwareValue = findViewByIds(R.id.tv_firmware_value);
        firmwareDot = findViewByIds(R.id.view_red_dot);
        uiLabel = findViewByIds(R.id.tv_ui_label);
        uiValue = findViewByIds(R.id.tv_ui_value);
        resetText = findViewByIds(R.id.tv_reset);
        unpairText = findViewByIds(R.id.tv_unpair);

        titleText.setText(getString(R.string.deviceFunc_deviceInfo_title));
        nameLabel.setText(getString(R.string.deviceFunc_deviceInfo_bluetooth));
        macLabel.setText(getString(R.string.deviceFunc_deviceInfo_mac));
        firmwareLabel.setText(getString(R.string.deviceFunc_deviceInfo_firmwareVer));
        uiLabel.setText(getString(R.string.feedback_uiVersion));
        resetText.setText(getString(R.string.deviceFunc_deviceInfo_reset));
        unpairText.setText(getString(R.string.deviceFunc_deviceInfo_unpair));

        backIcon.setOnClickListener(this);
        firmwareLayout.setOnClickListener(this);
        resetText.setOnClickListener(this);
        unpairText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Caches nothing: every call reads the values again. A missing device or device id shows an
     * empty MAC. A missing UI version preference shows an empty string.
     */
    public final void refresh() {
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        nameValue.setText(BLEController.getInstance().getDeviceName());
        macValue.setText(device == null || device.getDeviceId() == null ? "" : device.getDeviceId());
        firmwareValue.setText(BLEController.getInstance().getFirmwareVersionString());
        uiValue.setText(PrefsUtil.getString2(HitFitApplication.getInstance(), "CURRENT_UI_VERSION", ""));
        // GONE rather than INVISIBLE, so without an offer the dot takes no space in the row.
        firmwareDot.setVisibility(BLEController.getInstance().isFirmwareUpdateAvailable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on the main thread because refresh writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareInfo(FirmwareInfoEvent event) {
        refresh();
    }

    /**
     * Shows a short reconnect toast and returns false, so the caller simply skips the action.
     */
    private boolean checkConnected() {
        if (!BLEController.getInstance().isConnected()) {
            Toast.makeText(this, getString(R.string.home_stateReconnect), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void showResetDialog() {
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.deviceFunc_deviceInfo_resetTip),
                getString(R.string.dialog_cancel), getString(R.string.dialog_Yes));
        // The callback is set on the DialogManager singleton after the dialog is shown, and it
        // replaces any earlier callback. Both buttons dismiss all dialogs.
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // The restart request is sent and the screen closes at once, without waiting for
                // the band to answer.
                BLEController.getInstance().restartWatch();
                finish();
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    private void showUnpairDialog() {
        DialogManager.getInstance().showCommonDialog(this, getString(R.string.deviceFunc_deviceInfo_unbindTip),
                getString(R.string.dialog_cancel), getString(R.string.dialog_Yes));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // Unbinds the band (and clears its local data), then offers the scan screen.
                BLEController.getInstance().reconnectAndInit((code, data) -> runOnUiThread(() -> {
                    startActivity(new Intent(DeviceInformationActivity.this, ScanActivity.class));
                    finish();
                }));
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.layout_firmware) {
            // The throttle is checked first. With && the connection check, and its toast, happen
            // only when the throttle lets the tap through.
            if (ClickThrottle.isRefreshDue(800) && checkConnected()) {
                startActivity(new Intent(this, FirmwareVersionActivity.class));
            }
        } else if (v.getId() == R.id.tv_reset) {
            if (checkConnected()) {
                showResetDialog();
            }
        } else if (v.getId() == R.id.tv_unpair) {
            // Unpair is offered even without a connection.
            showUnpairDialog();
        }
    }
}
