/*
 * Eighth walkthrough screen, using activity_features8. Its views take colors from the active skin,
 * the screen registers with the application, and setupSaveButton runs last to show skip. onClick
 * finishes on back, calls Clear before finishing on skip, and opens the final step,
 * Features9Activity, for every other registered view.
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

public class Features8Activity extends BaseActivity implements View.OnClickListener {

    public TextView proceedButton;
    public ImageView backIcon;
    public TextView saveButton;

    /**
     * Sets up tv_save as a skip control. Its color comes from plain Resources, so it ignores skin
     * changes. It also recolors backIcon, so onCreate must assign backIcon before calling it.
     */
    private void setupSaveButton() {
        saveButton = (TextView) findViewByIds(R.id.tv_save);

        saveButton.setTextColor(getResources().getColor(R.color.home_top_save_color2));
        saveButton.setText(getString(R.string.scan_skip));
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_features8);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));


        proceedButton.setOnClickListener(this);
        // Back has a click listener on this step.
        backIcon.setOnClickListener(this);

        HitFitApplication.getInstance().addActivity2(this);
        // Proceed background from the skin's theme_color. The 22 dp value is converted by
        // DensityUtil.dp2px before ShapeUtil builds the drawable.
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
        // Runs after backIcon is set, as this helper requires.
        setupSaveButton();

    }

    @Override
    public void onClick(View v) {
        // Only the skip branch calls Clear on the application. Back finishes without it.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            HitFitApplication.getInstance().Clear();
            finish();
        } else {
            // Catch-all branch, today reached only by tv_proceed. It opens the last walkthrough
            // screen.
            startActivity(new Intent(this, Features9Activity.class));
        }

    }

}
