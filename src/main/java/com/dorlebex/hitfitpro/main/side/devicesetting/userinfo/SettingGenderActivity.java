/*
 * Lets the user pick male (top row) or female (bottom row) and hands the choice back to the
 * calling activity instead of storing it. initData reads the current gender from
 * DeviceSessionHelper, and row clicks update male and swap the check icons. Save returns the
 * choice as a boolean extra with result code 1 and closes. Back closes without setting a result,
 * so the caller gets Android's default cancelled result and no gender.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import app.ui.device.DeviceSessionHelper;

import skin.support.content.res.SkinCompatResources;

public class SettingGenderActivity extends BaseActivity implements View.OnClickListener {

    public TextView topOption, bottomOption;
    public ImageView topIcon, bottomIcon;
    public ImageView backButton;
    public TextView saveButton;
    public TextView titleView;

    //true:男 false:女
    public boolean male;
    /**
     * Used only to read the starting gender in initData.
     */
    public DeviceSessionHelper genderHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_setting_gender);
        // Must be created before initData runs at the end of onCreate, which reads the gender
        // through it.
        genderHelper = new DeviceSessionHelper();
        topOption = (TextView) findViewByIds(R.id.tv_top);
        bottomOption = (TextView) findViewByIds(R.id.tv_bottom);
        topIcon = (ImageView) findViewByIds(R.id.iv_select_top);
        bottomIcon = (ImageView) findViewByIds(R.id.iv_select_bottom);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView = (TextView) findViewByIds(R.id.tv_title);
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        saveButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.user_gender_title));
        saveButton.setText(getString(R.string.user_gender_save));


        topOption.setOnClickListener(this);
        bottomOption.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        initData();
    }

    /**
     * Sets the starting selection: male true shows the top icon and hides the bottom one, and
     * false does the reverse.
     */
    private void initData() {
        male = genderHelper.isMaleUser();
        topIcon.setVisibility(male ? View.VISIBLE : View.INVISIBLE);
        bottomIcon.setVisibility(male ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // No result is set on this path, so the caller sees a cancelled result.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        if (v.getId() == R.id.tv_save) {
            returnResult();
        }
        if (v.getId() == R.id.tv_top) {
            male = true;
            topIcon.setVisibility(View.VISIBLE);
            // male was just set to true, so this hides the bottom icon.
            bottomIcon.setVisibility(male ? View.INVISIBLE : View.VISIBLE);
        }
        if (v.getId() == R.id.tv_bottom) {
            male = false;
            topIcon.setVisibility(View.INVISIBLE);
            bottomIcon.setVisibility(male ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Puts the chosen gender under the extra key "data" (for example, false when the bottom row is
     * chosen) and uses result code 1, not RESULT_OK. The caller must check for code 1 and that
     * key.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("data", male);
        this.setResult(1, intent);
        finish();
    }

}
