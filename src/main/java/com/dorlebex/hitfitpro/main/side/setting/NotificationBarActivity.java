/*
 * Toggles whether the app's main service should run, a choice stored under "SERVICE_START_STATE".
 * onCreate shows the stored value on the switch and then attaches a listener. That listener saves
 * each later change and restarts the main service through HitFitApplication.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.PrefsUtil;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.view.common.SwitchButton;

import skin.support.content.res.SkinCompatResources;

/**
 * Notification bar settings page
 *
 */
public class NotificationBarActivity extends BaseActivity {
    public SwitchButton noticeSwitch;
    /**
     * 初始化标志
     */
    public boolean initialized;

    private void finishSelf(View view) {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentView(R.layout.activity_notice_bar);
        noticeSwitch = this.findViewByIds(R.id.switch_btn);
        this.findViewByIds(R.id.iv_back).setOnClickListener(view -> finishSelf(view));
        ((ImageView) this.findViewByIds(R.id.iv_back)).setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        ((TextView) this.findViewByIds(R.id.tv_title)).setText(getString(R.string.setting_notification_bar));
        //Initialize here
        boolean serviceFlow = PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true);
        noticeSwitch.setChecked(serviceFlow);
        // The flag is false while the listener is being attached and true once setup is done. As a
        // result, only changes made after onCreate are saved and trigger a restart.
        initialized = false;
        noticeSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isCheck) {
                if (initialized) {
                    // The stored value always matches the new switch state, and every saved change
                    // is followed by a service restart.
                    if (isCheck) {
                        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", true);
                    } else {
                        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "SERVICE_START_STATE", false);
                    }
                    HitFitApplication.getInstance().reStartMainService();
                }
            }
        });
        initialized = true;

    }
}
