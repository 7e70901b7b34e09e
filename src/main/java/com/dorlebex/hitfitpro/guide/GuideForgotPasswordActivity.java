/*
 * Collects an email address and asks the server to send a password reset mail to it. initView
 * prefills the field from the LAST_LOGIN_ACCOUNT preference and styles the button. The proceed
 * button runs submitResetRequest, which checks the trimmed input, shows a loading dialog and calls
 * sendResetPasswordEmail. A failure shows a message dialog and keeps the screen open. Success
 * finishes the activity and shows a long toast.
 */
package com.dorlebex.hitfitpro.guide;

import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.DialogManager;
import app.util.FormatUtils;
import app.util.ShapeUtils;
import log.BleLogger;
import log.LogType;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;

import entity.ResponseResult;

import skin.support.content.res.SkinCompatResources;

public class GuideForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout layoutEmail;
    public TextView proceedButton;
    public EditText emailInput;
    public ImageView backButton;

    private void initView() {
        // Falls back to an empty string when nothing is stored, leaving the field blank.
        String mbl = PrefsUtil.getString2(this, "LAST_LOGIN_ACCOUNT", "");
        emailInput.setText(mbl);
        // Rounded 22 dp rectangle filled with the current skin's theme_color.
        proceedButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(this, 22), 0, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color)));
    }


    public final void submitResetRequest() {
        // Empty and malformed input show the same short toast, and no request is sent.
        if (FormatUtils.hasText(emailInput)) {
            if (FormatUtils.isValidEmail(emailInput.getText().toString().trim())) {
                showLoadingDialog();
                UserApi userApi = new UserApi();
                userApi.sendResetPasswordEmail(emailInput.getText().toString(), HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onFail(Object object) {
                        dismissLoadDialog();
                        // Default text used when the failure carries no object. A non-null object
                        // is cast to ResponseResult, and its message replaces this text.
                        String tipMsg = getString(R.string.network_abnormality);
                        if(object != null){
                            ResponseResult response = (ResponseResult) object;
                            tipMsg = response.getMsg();
                        }
                        DialogManager.getInstance().showMessageDialog(GuideForgotPasswordActivity.this,  tipMsg);
                    }

                    @Override
                    public void onSuccess(Object object) {
                        dismissLoadDialog();
                        // Success closes the screen first and then confirms with a long toast
                        // built on this activity.
                        finish();
                        Toast.makeText(GuideForgotPasswordActivity.this, GuideForgotPasswordActivity.this.getString(R.string.login_tip_sendSuccess), Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                Toast.makeText(this, getString(R.string.login_tip_emailError), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.login_tip_emailError), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Back finishes the screen; both branches log the action after performing it.
        if (v.getId() == R.id.iv_back) {
            finish();
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.tv_proceed) {
            submitResetRequest();
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " proceed ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_forgotpassword);
        layoutEmail = findViewByIds(R.id.layout_email);
        emailInput = findViewByIds(R.id.et_email);
        proceedButton = findViewByIds(R.id.tv_proceed);
        backButton = findViewByIds(R.id.iv_back);
        // Tints the back icon with the current skin's text color.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        initView();
    }
}
