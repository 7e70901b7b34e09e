/*
 * Menu page linking to three permission screens: location, notification bar and running in the
 * background. Each click handler opens its screen only when ClickThrottle.isRefreshDue(800)
 * returns true, so taps it rejects do nothing. onCreate finds the three rows, wires and tints the
 * back icon, and sets the title.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.util.ClickThrottle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

/**
 * Permission setting for App
 *
 */
public class PermissionSettingActivity extends BaseActivity {
    public View locationLayout;
    public View runLayout;
    public View noticeLayout;

    private void finishSelf(View view) {
        this.finish();
    }

    public void clickLocation(View view) {
        // When isRefreshDue returns false the tap is ignored. The same 800 value guards all three
        // handlers.
        if (ClickThrottle.isRefreshDue(800)) {
            Intent locationIntent = new Intent(this, LocationPermissionActivity.class);
            startActivity(locationIntent);
        }
    }

    public void clickNoticeBar(View view) {
        if (ClickThrottle.isRefreshDue(800)) {
            Intent noticeIntent = new Intent(this, NotificationBarActivity.class);
            startActivity(noticeIntent);
        }
    }

    public void clickRunInBack(View view) {
        if (ClickThrottle.isRefreshDue(800)) {
            Intent backIntent = new Intent(this, RunBackgroundActivity.class);
            startActivity(backIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentView(R.layout.activity_permission_setting);
        locationLayout = this.findViewByIds(R.id.layout_location);
        runLayout = this.findViewByIds(R.id.layout_run);
        noticeLayout = this.findViewByIds(R.id.layout_notice_bar);
        // Back closes the page through finishSelf, which only calls finish().
        findViewByIds(R.id.iv_back).setOnClickListener(view -> finishSelf(view));
        ((ImageView) this.findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ((TextView) this.findViewByIds(R.id.tv_title)).setText(getString(R.string.user_app_permission));
    }


}
