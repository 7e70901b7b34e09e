/*
 * Third walkthrough screen. Its layout, skin colors and click wiring match the second step, with
 * activity_features3 as the content. onClick sends back to finish, skip to Clear followed by
 * finish, and every other click to Features4Activity. setupSaveButton runs at the end of onCreate
 * because it depends on backIcon being assigned.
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

public class Features3Activity extends BaseActivity implements View.OnClickListener {

    public TextView proceedButton;
    public ImageView backIcon;
    public TextView saveButton;

    /**
     * Shows tv_save as a skip control and colors backIcon, so it must not run before onCreate has
     * looked up that icon. The skip text color comes from plain Resources rather than the skin.
     */
    private void setupSaveButton() {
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
        addContentView(R.layout.activity_features3);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));


        proceedButton.setOnClickListener(this);
        // Back is clickable on this step, and onClick closes the screen when it is pressed.
        backIcon.setOnClickListener(this);

        HitFitApplication.getInstance().addActivity2(this);
        // Themed proceed background. The skin's theme_color and a 22 dp value converted by
        // DensityUtil.dp2px are handed to ShapeUtil.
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
        // Runs after backIcon is set, which this helper requires.
        setupSaveButton();

    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Only skip calls Clear before the screen finishes.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            HitFitApplication.getInstance().Clear();
            finish();
        } else {
            // Reached by tv_proceed and by any other view registered with this listener, and opens
            // Features4Activity.
            startActivity(new Intent(this, Features4Activity.class));
        }

    }
}
