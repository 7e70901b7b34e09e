/*
 * Shows a static network help page, titled with the no-network string, whose skin-tinted back icon
 * closes the screen.
 */
package com.dorlebex.hitfitpro.common.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

public class NetWorkHelpActivity extends BaseActivity {
    public ImageView backIcon;

    public final void onBackClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_net_work_help);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setOnClickListener(view -> onBackClick(view));
        // The colour is read from the current skin once, when the screen is created.
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        TextView titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setText(getString(R.string.network_noNetTitle));
    }
}
