/*
 * Final walkthrough screen, inflated from activity_features9. onCreate colors the back icon,
 * proceed button and top band from the current skin, then relabels proceed with the
 * home_stateFinish string. This screen has no skip control. Clicking proceed calls Clear on the
 * application and closes the screen, while back closes it without calling Clear.
 */
package com.dorlebex.hitfitpro.main.features;

import app.util.DensityUtil;
import app.util.ShapeUtil;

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

public class Features9Activity extends BaseActivity implements View.OnClickListener {

    public TextView proceedButton;
    public ImageView backIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_features9);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));


        // Proceed and back are the only views wired to onClick on this screen.
        proceedButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        // Proceed background in the skin's theme_color. The 22 dp value is passed through
        // DensityUtil.dp2px before ShapeUtil receives it.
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
        // Replaces the layout's proceed label, since no later step exists for this button to open.
        proceedButton.setText(getString(R.string.home_stateFinish));

        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));


    }

    @Override
    public void onClick(View v) {
        // Negated test. Any view other than back, which here means tv_proceed, takes the Clear
        // path, and back only finishes.
        if (v.getId() != R.id.iv_back) {
            HitFitApplication.getInstance().Clear();
            finish();
        } else {
            finish();
        }
    }

}
