/*
 * Shows the account and security menu and sends each row tap to the next screen. onCreate inflates
 * the layout, looks up the rows, makes this activity their click listener, and then calls
 * initView, which hides one row based on whether WeekStats reports a tourist account. onClick
 * picks the email and password routes from the main user's account text, treating an account that
 * contains "tourist:" as not formal. The activity registers itself with the application in
 * onCreate and removes itself in onDestroy.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.stats.WeekStats;
import app.ui.PrefsUtil;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import skin.support.content.res.SkinCompatResources;

/**
 * Account and security page main
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout accountLinkLayout;
    public ConstraintLayout passwordLayout;
    public ConstraintLayout emailLayout;
    public ImageView backIcon;
    public TextView titleText;
    public WeekStats stats;

    /**
     * Exactly one of the two rows is hidden. A tourist keeps the email row and loses account
     * linking, and any other account keeps linking and loses the email row.
     */
    private void initView() {
        // Decide which one to display based on the account number
        if (stats.isTouristAccount()) {
            accountLinkLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_account_link) {
            // Account linking
            Intent accountLinkIntent = new Intent(this, AccountLinkActivity.class);
            startActivity(accountLinkIntent);
        } else if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.layout_account_email) {
            // Formal/tourist emails are processed differently on the next page
            UserInfo2 bean = DataManager.getInstance().getMainUser();
            // A missing user, or an account that contains "tourist:", takes the else branch. For
            // example, the account "tourist:abc" clears the guide flag and opens the change-email
            // page with flag 1.
            if (bean != null && !bean.getAccount().contains("tourist:")) {
                Intent accountEmailIntent = new Intent(this, ChangeEmailSuccessActivity.class);
                startActivity(accountEmailIntent);
            } else {
                // Clearing guideChangeEmailFlag here means a later ChangeEmailSuccessActivity
                // reads false, so its proceed button finishes instead of opening the scanner.
                PrefsUtil.putBoolean2(HitFitApplication.getInstance(), PrefKeys.guideChangeEmailFlag, false);
                Intent accountEmailIntent = new Intent(this, AccountChangeEmailActivity.class);
                accountEmailIntent.putExtra("flag", 1);
                startActivity(accountEmailIntent);
            }
        } else if (view.getId() == R.id.layout_account_password) {
            UserInfo2 infoBean = DataManager.getInstance().getMainUser();
            // This uses the same formal-account test as the email row. Tourists and missing users
            // get a toast instead of the reset page.
            if (infoBean != null && !infoBean.getAccount().contains("tourist:")) {
                Intent accountPasswordIntent = new Intent(this, ResetPasswordActivity.class);
                startActivity(accountPasswordIntent);
            } else {
                Toast.makeText(this, this.getString(R.string.dialog_notOfficalUser), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentView(R.layout.activity_account_security);
        accountLinkLayout = this.findViewByIds(R.id.layout_account_link);
        passwordLayout = this.findViewByIds(R.id.layout_account_password);
        emailLayout = this.findViewByIds(R.id.layout_account_email);
        backIcon = this.findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = this.findViewByIds(R.id.tv_title);
        accountLinkLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.user_account_title));
        // This must be created before initView, which reads it to choose the visible row.
        stats = new WeekStats();
        initView();
        // This is paired with removeActivity2 in onDestroy, so the application drops this page
        // when it closes.
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }
}
