/*
 * Lets the main user enter an email address, then either opens the verification screen directly or
 * first updates the account on the server. onCreate binds the views, styles them in initView and
 * prefills the field in initData. The proceed button runs submitEmail, which validates the trimmed
 * text and hands it to bindEmail. If the user has no web id, bindEmail goes straight to
 * openVerifyEmail; otherwise it calls updateAccount and, on success, sendEmailUpdate, which
 * requests a verification mail before opening the same screen. openVerifyEmail starts
 * GuideVerifyEmail, saves the new account locally and closes this activity.
 */
package com.dorlebex.hitfitpro.guide;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;
import log.BleLogger;
import log.LogType;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;

import skin.support.content.res.SkinCompatResources;

public class GuideChangeEmailActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout editLayout;
    public EditText emailInput;
    public TextView tipText;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView proceedButton;
    public TextView titleText;

    public Bundle extras = new Bundle();

    /**
     * Bound to the main looper, so handleMessage may change tipText directly even when messages
     * are posted from other threads.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 16 hides the tip, 17 shows it
            switch (msg.what) {
                case 16:
                    tipText.setVisibility(View.GONE);
                    break;
                case 17:
                    tipText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 初始化数据
     */
    private void initData() {
        UserInfo2 user = DataManager.getInstance().getMainUser();
        // An account containing "tourist:" is not shown, so such a user starts with an empty
        // field.
        if (user != null && !user.getAccount().contains("tourist:")) {
            emailInput.setText(user.getAccount());
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        editLayout.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(this, 10), 0, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(this, 10), 0, Color.TRANSPARENT, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    /**
     * Reached from the success callback in bindEmail. Failure dismisses the loading dialog and
     * shows the error; success moves on to openVerifyEmail, which closes this screen.
     */
    public final void sendEmailUpdate(String email){
        showLoadingDialog();
        UserApi userApi = new UserApi();
        userApi.sendVerifyEmail(email, this, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object object) {
                dismissLoadDialog();
                showRequestFailDialog(object);
            }

            @Override
            public void onSuccess(Object object) {
                openVerifyEmail(email);
            }
        });
    }

    public final void submitEmail() {
        if (FormatUtils.hasText(emailInput)) {
            //邮箱格式不正确
            if (!FormatUtils.isValidEmail(emailInput.getText().toString().trim())) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.user_account_inputEmailError);
            }
            //正常
            else {
                tipText.setVisibility(View.GONE);
                bindEmail(emailInput.getText().toString().trim());
            }
        }
        //未输入邮箱
        else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.user_account_emailEmpty));
        }
    }

    public final void openVerifyEmail(String email) {
        Intent it = new Intent(this, GuideVerifyEmail.class);
        Bundle bundle = new Bundle();
        // The extras carry the new email, the user id and the account as it was before this
        // change.
        bundle.putString(PrefKeys.emailExtra, email);
        UserInfo2 userInfo = DataManager.getInstance().getMainUser();
        bundle.putString(PrefKeys.userIdExtra, userInfo.getUserId());
        bundle.putString(PrefKeys.accountExtra,userInfo.getAccount());
        it.putExtras(bundle);
        startActivity(it);
        //添加email 到db
        userInfo.setAccount(email);
        DataManager.getInstance().saveUser(userInfo);
        // Called after startActivity so this screen is closed once the verification screen is
        // launched.
        finish();
    }



    public final void bindEmail(String email) {
        UserInfo2 user = DataManager.getInstance().getMainUser();
        // The web id is looked up by the local user id; a blank result skips the server update and
        // goes straight to verification.
        String webUserId = DataManager.getInstance().getWebIdByUser(String.valueOf(user.getUserId()));
        if (FormatUtils.isBlank(webUserId)){
            openVerifyEmail(email);
        }
        //已经绑定 直接跳转更新邮箱接口
        else {
            UserApi userApi = new UserApi();
            // webUserId must be decimal integer text, since parseInt throws NumberFormatException
            // otherwise.
            userApi.updateAccount(email, Integer.parseInt(webUserId), this, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object object) {
                    Log.d(TAG, "onFail: ");
                    showRequestFailDialog(object);
                    dismissLoadDialog();
                }

                @Override
                public void onSuccess(Object object) {
                    Log.d(TAG, "onSuccess: ");
                    dismissLoadDialog();
                    // After the server accepts the new account, this continues into
                    // sendEmailUpdate, which shows the loading dialog again and requests the
                    // verification mail.
                    updateEmailFromCallback(GuideChangeEmailActivity.this, email);
                    if (user != null) {
                        user.setEmail(email);
                        DataManager.getInstance().saveUser(user);
                    }
                    // Stores the user's id under CURRENT_USER_ID in preferences after the local
                    // save.
                    PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                }

            });
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (v.getId() == R.id.iv_close) {
            // Clears only the input; tipText keeps whatever message it already shows.
            emailInput.setText("");
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), "  close input ");
        } else if (v.getId() == R.id.tv_proceed) {
            submitEmail();
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " proceed  ");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_acconut_create_email);
        editLayout = findViewByIds(R.id.layout_edit_message);
        emailInput = findViewByIds(R.id.et_message);
        proceedButton = findViewByIds(R.id.tv_proceed);
        closeButton = findViewByIds(R.id.iv_close);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tipText = findViewByIds(R.id.tv_tip);
        titleText = findViewByIds(R.id.tv_title);
        closeButton.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setText(getString(R.string.user_account_verifyEmailTitle));
        initView();
        initData();
    }

    /**
     * Lets the anonymous callback in bindEmail call sendEmailUpdate on an explicitly passed
     * activity.
     */
    public static void updateEmailFromCallback(GuideChangeEmailActivity guideChangeEmailActivity, String email) {
        guideChangeEmailActivity.sendEmailUpdate(email);

    }


    /**
     * Same forwarding for openVerifyEmail.
     */
    public static void openVerifyFromCallback(GuideChangeEmailActivity guideChangeEmailActivity, String email) {
        guideChangeEmailActivity.openVerifyEmail(email);
    }
}
