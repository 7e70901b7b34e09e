/*
 * First screen of a nine-step feature walkthrough. onCreate inflates activity_features1, colors
 * the views from the active skin, and routes clicks on the proceed and skip controls to onClick.
 * Proceed opens Features2Activity, and skip closes only this screen. The back icon is hidden on
 * this step and gets no click listener.
 */
package com.dorlebex.hitfitpro.main.features;

import app.util.DensityUtil;
import app.util.ShapeUtil;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import skin.support.content.res.SkinCompatResources;

public class Features1Activity extends BaseActivity implements View.OnClickListener {

    public TextView proceedButton;

    public ImageView backIcon;

    public TextView saveButton;

    /**
     * Turns the top-bar tv_save view into a skip control. It must run after onCreate assigns
     * backIcon, because it recolors that icon. Its text color comes from plain Resources, not
     * SkinCompatResources, so unlike the other views it does not follow the skin.
     */
    public final void initAdd() {
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        saveButton.setTextColor(getResources().getColor(R.color.home_top_save_color2));
        saveButton.setText(getString(R.string.scan_skip));
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_features1);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initAdd();
        proceedButton.setOnClickListener(this);
        // Hidden on the first step, so the user can leave only through proceed or skip.
        backIcon.setVisibility(View.GONE);

        // Registers this screen with the application singleton. Features2 through Features8 make
        // the same call.
        HitFitApplication.getInstance().addActivity2(this);
        // Background for the proceed button, built from the skin's theme_color. The 22 dp value
        // goes through DensityUtil.dp2px before ShapeUtil gets it.
        Drawable drawable = ShapeUtil.createShape(
                Color.TRANSPARENT,
                DensityUtil.dp2px(this, 22.0F),
                0,
                0,
                SkinCompatResources.getColor(this, R.color.theme_color)
        );
        proceedButton.setBackground(drawable);

        TextView topBackgroundView = (TextView) findViewByIds(R.id.view_bg_top);
        topBackgroundView.setBackgroundColor(SkinCompatResources.getColor(this, R.color.theme_bg_color));
    }

    @Override
    public void onClick(View v) {

        // Two independent checks, since a click matches at most one id. Skip here finishes without
        // calling Clear, unlike skip on the later steps.
        if (v.getId() == R.id.tv_proceed) {
            startActivity(new Intent(this, Features2Activity.class));
        }
        if (v.getId() == R.id.tv_save) {
            finish();
        }
    }
}
