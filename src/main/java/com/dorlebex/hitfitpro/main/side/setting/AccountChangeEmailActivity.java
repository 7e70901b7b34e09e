/*
 * Lets a user enter the email to use for their account, then checks with the server that no
 * account already holds it. A valid, unused address opens AccountCreatePasswordActivity with the
 * address as the "email" extra. An empty, malformed or taken address shows an error line instead.
 * The screen is pre-filled with the main user's current account unless that account is a tourist
 * one. It registers itself with the application on create and unregisters on destroy.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.AccountExistResult;

import skin.support.content.res.SkinCompatResources;

import app.util.DensityUtil;
import app.util.FormatUtils;
import app.util.ShapeUtil;
import app.data.DataManager;

public class AccountChangeEmailActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout editLayout;
    public EditText emailInput;
    public ImageView clearIcon;
    public TextView nextButton;
    public ImageView backIcon;
    public TextView tipText;
    public TextView titleText;

    public Bundle args = new Bundle();
    /**
     * Message 17 shows the tip line and 16 hides it; these are applied on the main looper. Neither
     * message changes the tip's text, so it keeps whatever text was last set.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 17:
                    tipText.setVisibility(View.VISIBLE);
                    break;
                case 16:
                    tipText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void initData() {
        UserInfo2 info = DataManager.getInstance().getMainUser();
        // A guest account name contains "tourist:" and is not shown as an email, which leaves the
        // field empty to fill in.
        if (info != null && !info.getAccount().contains("tourist:")) {
            emailInput.setText(info.getAccount());
        }
    }

    private void initView() {
        editLayout.setBackground(ShapeUtil.createShape(0, DensityUtil.dpToPx( AccountChangeEmailActivity.this , 10.0F),0,0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        nextButton.setBackground(ShapeUtil.createShape(0,DensityUtil.dpToPx(AccountChangeEmailActivity.this,10.0F),0,0, SkinCompatResources.getColor(this,R.color.theme_color)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_acconut_create_email);
        editLayout = findViewByIds(R.id.layout_edit_message);
        emailInput = findViewByIds(R.id.et_message);
        nextButton = findViewByIds(R.id.tv_proceed);
        clearIcon = findViewByIds(R.id.iv_close);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));

        tipText = findViewByIds(R.id.tv_tip);
        titleText = findViewByIds(R.id.tv_title);

        clearIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        titleText.setText(getString(R.string.user_account_verifyEmailTitle));

        initView();
        initData();
        // This pairs with removeActivity2 in onDestroy, so the application's list holds this
        // screen only while it exists.
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_close) {
            emailInput.setText("");
        } else if (view.getId() == R.id.tv_proceed) {
            submitEmail();
        }
    }

    private void submitEmail() {
        // Checks run in order. An empty field shows the empty-email text, and a malformed address
        // shows the format-error text. Only a well-formed trimmed address reaches the server.
        if (FormatUtils.hasText(emailInput)) {
            if (FormatUtils.isValidEmail(emailInput.getText().toString().trim())) {
                showLoadingDialog();
                UserApi api = new UserApi();
                // The loading dialog is dismissed at the start of both callbacks, so it never
                // outlives the request.
                api.checkAccountExists(emailInput.getText().toString().trim(), new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onFail(Object o) {
                        dismissLoadDialog();
                        handler.sendEmptyMessage(17);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dismissLoadDialog();
                        AccountExistResult result = (AccountExistResult) o;
                        // Only an address no account holds yet goes on (as on the sign-up screens).
                        if (result != null && !result.isData()) {
                            tipText.setVisibility(View.GONE);
                            Intent intent = new Intent(AccountChangeEmailActivity.this, AccountCreatePasswordActivity.class);
                            intent.putExtra("email", emailInput.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            // The tip keeps its last text here: it is the layout's default, or an
                            // earlier validation message if one was set.
                            handler.sendEmptyMessage(17);
                        }
                    }
                });
            } else {
                // Format errors are shown at once, without a network call.
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.user_account_inputEmailError);
            }
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.user_account_emailEmpty));
        }
    }
}
