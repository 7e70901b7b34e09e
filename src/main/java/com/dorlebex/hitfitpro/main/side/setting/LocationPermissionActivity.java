/*
 * Explains the location permission and sends the user to the system location settings. onCreate
 * styles the settings button, wires the back icon to close the page, tints that icon and sets the
 * title.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

/**
 * 定位权限页面
 *
 */
public class LocationPermissionActivity extends BaseActivity {
    public TextView settingText;

    private void finishSelf(View view) {
        this.finish();
    }

    public void clickSetting(View view) {
        // This action string opens the system location source settings screen outside the app.
        // Returning from it lands back on this page.
        Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        startActivity(locationIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentView(R.layout.activity_location_permission);
        settingText = this.findViewByIds(R.id.tv_setting);
        settingText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 2), DensityUtils.dp2px(this, 15), 0, SkinCompatResources.getColor(this, R.color.theme_text_color4), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        // The lambda routes back taps to finishSelf, which only finishes the activity.
        findViewByIds(R.id.iv_back).setOnClickListener(view -> finishSelf(view));
        ((ImageView) this.findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ((TextView) this.findViewByIds(R.id.tv_title)).setText(getString(R.string.setting_location_permission));
    }
}
