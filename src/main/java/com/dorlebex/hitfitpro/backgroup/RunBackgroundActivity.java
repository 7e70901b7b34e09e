/*
 * Presents a screen that helps the user keep the app running in the background. It shows status
 * buttons for power-save mode and battery optimization, a button that opens system settings, and
 * three manufacturer rows that open an instruction screen. onCreate looks up the views, registers
 * this activity as the single click listener, and then styles them. onResume reads PowerManager on
 * every return, so button labels reflect changes the user just made in Settings. onClick uses
 * those labels as state: a button showing the "done" text does nothing when tapped.
 */
package com.dorlebex.hitfitpro.backgroup;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

/**
 * Every clickable view routes to the one onClick, which tells them apart by view id.
 */
public class RunBackgroundActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView titleView;
    public TextView saveModeButton;
    public TextView batteryButton;
    public TextView permissionButton;
    public ConstraintLayout samsungLayout;
    public ConstraintLayout huaweiLayout;
    public ConstraintLayout xiaomiLayout;
    /**
     * Stays null until the first onResume and is then reused on later resumes.
     */
    public PowerManager powerManager;

    /**
     * Sets the title and permission label, and gives the three buttons an identical background.
     * That background is built from 2dp and 15dp values converted to pixels, plus two theme
     * colors. initView must run after onCreate assigns the views, because it dereferences them.
     */
    private void initView() {
        titleView.setText(getString(R.string.user_app_runBackground));
        permissionButton.setText(getString(R.string.runBackground_setting));
        saveModeButton.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(this, 2.0F), DensityUtils.dipToPx(this, 15.0F), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color4),
                SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        batteryButton.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(this, 2.0F), DensityUtils.dipToPx(this, 15.0F), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color4),
                SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        permissionButton.setBackground(ShapeUtils.createShape(DensityUtils.dipToPx(this, 2.0F), DensityUtils.dipToPx(this, 15.0F), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color4),
                SkinCompatResources.getColor(this, R.color.theme_text_color6)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        // Opens only the general Settings screen. The text check means the tap is ignored once
        // onResume has labelled this button "done", which happens when power-save mode is off.
        if (v.getId() == R.id.tv_btn_save_mode && !saveModeButton.getText().equals(getString(R.string.runBackground_done))) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
        if (v.getId() == R.id.tv_btn_battery && !batteryButton.getText().equals(getString(R.string.runBackground_done))) {
            try {
                // Below API 23 the request action and isIgnoringBatteryOptimizations do not exist,
                // so on older devices the tap does nothing. Failures from startActivity, such as
                // no activity handling the intent, are caught and printed.
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The package: URI names this app, so the system asks about exempting it
                    // specifically.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike the two status buttons, this one has no "done" check and always opens Settings.
        if (v.getId() == R.id.tv_btn_permission) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }
        // The "type" extra picks the instruction set in RunBackgroundItemActivity.initView: 2 for
        // this row, 1 for the Huawei row and 0 for the Samsung row.
        if (v.getId() == R.id.layout_mi) {
            Intent intent = new Intent(this, RunBackgroundItemActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
        if (v.getId() == R.id.layout_huawei) {
            Intent intent = new Intent(this, RunBackgroundItemActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        }
        if (v.getId() == R.id.layout_samsung) {
            Intent intent = new Intent(this, RunBackgroundItemActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_run_background);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        // Tints the back icon with the current skin's text color.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveModeButton = (TextView) findViewByIds(R.id.tv_btn_save_mode);
        batteryButton = (TextView) findViewByIds(R.id.tv_btn_battery);
        permissionButton = (TextView) findViewByIds(R.id.tv_btn_permission);
        samsungLayout = (ConstraintLayout) findViewByIds(R.id.layout_samsung);
        huaweiLayout = (ConstraintLayout) findViewByIds(R.id.layout_huawei);
        xiaomiLayout = (ConstraintLayout) findViewByIds(R.id.layout_mi);
        backButton.setOnClickListener(this);
        saveModeButton.setOnClickListener(this);
        batteryButton.setOnClickListener(this);
        permissionButton.setOnClickListener(this);
        samsungLayout.setOnClickListener(this);
        huaweiLayout.setOnClickListener(this);
        xiaomiLayout.setOnClickListener(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The service is fetched lazily here because onResume also runs after onCreate, before any
        // status read.
        if (powerManager == null) {
            powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        }
        // Labels are inverted relative to the mode. With power saving on, the button shows
        // "setting" and stays tappable. With it off, the button shows "done" and onClick ignores
        // it.
        if (powerManager.isPowerSaveMode()) {
            saveModeButton.setText(getString(R.string.runBackground_setting));
        } else {
            saveModeButton.setText(getString(R.string.runBackground_done));
        }
        // Before API 23 the battery button keeps its text from the layout, and onClick compares
        // against that text.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isBattery = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            // Example: when the app is not exempt, isBattery is false and the label becomes
            // "setting", inviting a tap that requests the exemption.
            if (!isBattery) {
                batteryButton.setText(getString(R.string.runBackground_setting));
            } else {
                batteryButton.setText(getString(R.string.runBackground_done));
            }
        }
    }
}
