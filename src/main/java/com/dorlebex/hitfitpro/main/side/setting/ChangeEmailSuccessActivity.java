/*
 * Confirms an email change by showing the main user's account and offering one proceed button. The
 * button's route depends on guideChangeEmailFlag, read at the end of onCreate. When the flag is
 * true, proceed opens ScanActivity with flag true; when false, it finishes this page and calls the
 * application's Clear. AccountSecurityActivity sets that flag to false before sending a tourist
 * into the change-email flow.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import skin.support.content.res.SkinCompatResources;

/**
 * Change mailbox: Successful mailbox page
 *
 */
public class ChangeEmailSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This holds the stored guideChangeEmailFlag, which is false when nothing has been saved.
     */
    public boolean shouldScanAfter = false;
    public TextView proceedText;
    public TextView emailText;
    public ImageView backIcon;
    public TextView titleText;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_proceed) {
            // Only the false branch closes this page; the scan branch leaves it on the back stack
            // beneath the scanner.
            if (shouldScanAfter) {
                Intent scanIntent = new Intent(this, ScanActivity.class);
                scanIntent.putExtra("flag", true);
                startActivity(scanIntent);
            } else {
                finish();
                HitFitApplication.getInstance().Clear();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentView(R.layout.activity_change_email_success);
        emailText = this.findViewByIds(R.id.tv_email);
        proceedText = this.findViewByIds(R.id.tv_proceed);
        backIcon = this.findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = this.findViewByIds(R.id.tv_title);
        proceedText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        titleText.setText(this.getString(R.string.user_account_verifyEmailTitle));
        UserInfo2 bean = DataManager.getInstance().getMainUser();
        // With no main user, the email text keeps whatever the layout gave it.
        if (bean != null) {
            emailText.setText(bean.getAccount());
        }
        proceedText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        shouldScanAfter = PrefsUtil.getBoolean2(HitFitApplication.getInstance(), PrefKeys.guideChangeEmailFlag, false);

    }
}
