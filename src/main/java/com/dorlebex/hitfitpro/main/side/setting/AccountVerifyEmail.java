/*
 * Lets the user confirm an email address by entering the code sent to it. onCreate looks up the
 * views, reads the intent extras, styles the input and buttons in initView, and then fills the tip
 * in initData from the email carried in those extras. Proceed sends the address and typed code to
 * UserApi.verifyEmail. A successful reply opens ChangeEmailSuccessActivity and closes this page,
 * and a failure with code 1007 shows the error tip. Resend asks UserApi.sendVerifyEmail for a new
 * mail, while back and change-email just close the page. A loading dialog covers each request
 * until its callback dismisses it.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.prefs.PrefKeys;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;

import entity.ResponseResult;

import skin.support.content.res.SkinCompatResources;

/**
 * Change email address: Verify email address
 */
public class AccountVerifyEmail extends BaseActivity implements View.OnClickListener {
    /**
     * code input box
     */
    public EditText codeInput;
    public TextView proceedText;
    public TextView resendMailText;
    public TextView changeEmailText;
    public TextView emailTipText;
    /**
     * This default is kept when no extras arrive; otherwise initData overwrites it from
     * PrefKeys.userIdExtra.
     */
    public String verifyTypeValue = "0";
    public ImageView backIcon;
    /**
     * This address is shown in the tip and sent with both the verify and the resend requests. It
     * stays empty when the intent has no extras.
     */
    public String email = "";
    public String verifyCodeKeyValue = "";
    /**
     * Shown when the verification code is wrong
     */
    public TextView errorTipText;
    public ConstraintLayout codeLayout;
    public Bundle intentExtras;
    public String unusedText = "";


    /**
     * Copies three strings from the extras under the PrefKeys names as given. When extras exist
     * but a key is absent, Bundle.getString returns null, and that null replaces the default. The
     * tip is built as the enter-code string, a space, the email, a space, and the confirm string.
     */
    private void initData() {
        if (intentExtras != null) {
            email = intentExtras.getString(PrefKeys.emailExtra);
            verifyTypeValue = intentExtras.getString(PrefKeys.userIdExtra);
            verifyCodeKeyValue = intentExtras.getString(PrefKeys.accountExtra);
        }
        emailTipText.setText(getResources().getString(R.string.login_verifyEmail_enterCodeTip) + " " + email + " " + getResources().getString(R.string.login_verifyEmail_confirmEmailTip));
    }

    /**
     * Set display UI
     */
    private void initView() {
        //Code Layout
        codeInput.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedText.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        resendMailText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 10), 0, getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
        changeEmailText.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 10), 0, getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
    }


    /**
     * Verification code verification
     */
    private void submitCode() {
        showLoadingDialog();
        // The code is read from the input at tap time, untrimmed, and sent together with the
        // stored email.
        new UserApi().verifyEmail(email, codeInput.getText().toString(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object bean) {
                dismissLoadDialog();
                if (bean != null) {
                    String error = bean.toString();
                    Log.v("XYZ_TEST", "bean = " + error);
                    // 1007: wrong verification code
                    if (((ResponseResult) bean).getCode() == 1007) {
                        errorTipText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(Object bean) {
                if (bean != null) {
                    String results = bean.toString();
                    Log.v("XYZ_TEST", results);
                    // The next page is started, and this one finished, before the loading dialog
                    // is dismissed.
                    startSuccessActivity();
                    dismissLoadDialog();
                }
            }
        });


    }

    private void resendEmail() {
        showLoadingDialog();
        // This call passes this activity along with the address. Both callbacks dismiss the
        // loading dialog and only log the outcome.
        new UserApi().sendVerifyEmail(email, this, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object bean) {
                dismissLoadDialog();
                Log.v(TAG, "login fail");
            }

            @Override
            public void onSuccess(Object bean) {
                Log.v(TAG, "login success");
                dismissLoadDialog();
            }
        });
    }

    /**
     * Jump to the email success page
     */
    public final void startSuccessActivity() {
        // Calling finish() after starting the success page keeps this verify page out of the back
        // stack.
        Intent successIntent = new Intent(this, ChangeEmailSuccessActivity.class);
        startActivity(successIntent);
        finish();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_changeEmail) {
            // Change-email closes this page just as back does, returning to whichever page opened
            // it.
            finish();
        } else if (view.getId() == R.id.tv_sendMailAgain) {
            resendEmail();
        } else if (view.getId() == R.id.tv_proceed) {
            submitCode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addContentView(R.layout.activity_account_verify_email);
        codeInput = this.findViewByIds(R.id.et_code);
        proceedText = this.findViewByIds(R.id.tv_proceed);
        resendMailText = this.findViewByIds(R.id.tv_sendMailAgain);
        changeEmailText = this.findViewByIds(R.id.tv_changeEmail);
        emailTipText = this.findViewByIds(R.id.tv_emailTip);
        errorTipText = this.findViewByIds(R.id.tv_tip);
        codeLayout = this.findViewByIds(R.id.layout_code);
        backIcon = this.findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backIcon.setOnClickListener(this);
        resendMailText.setOnClickListener(this);
        changeEmailText.setOnClickListener(this);
        proceedText.setOnClickListener(this);
        // The extras must be read here, before initData copies the email and the other two values
        // out of them.
        intentExtras = this.getIntent().getExtras();
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        // initView and initData both use the views found above, so they run only after every
        // lookup.
        initView();
        initData();
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }
}
