/*
 * Sets a password for the current main user, asking for it twice with a show/hide toggle on each
 * field, then moves that user's account to the email passed in the launching Intent. Proceed runs
 * the checks and then a chain of requests: saveAccount finds the user's webId and calls
 * updateAccount. On success it sends a verification email, rewrites the stored user and calls
 * updatePassword. When that succeeds, proceedToVerify opens AccountVerifyEmail and finishes.
 * onCreate registers the activity with the application and onDestroy removes it.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;
import log.BleLogger;
import log.LogType;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

public class AccountCreatePasswordActivity extends BaseActivity implements View.OnClickListener {

    public ConstraintLayout firstLayout, secondLayout;
    public TextView proceedText, tipText;
    public EditText firstPassword, secondPassword;
    public ImageView backIcon, firstEyeIcon, secondEyeIcon;
    /**
     * onCreate overwrites this with the "email" extra, which is null when the Intent has none.
     */
    public String email = "";
    /**
     * Both start true, so initData shows both fields masked; each eye click flips one flag and
     * reapplies it.
     */
    public boolean firstPasswordHidden = true, secondPasswordHidden = true;
    /**
     * initData replaces a null here with an empty Bundle, so the null check in updatePassword
     * passes once onCreate has run.
     */
    public Bundle intentExtras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_create_password);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        firstLayout = (ConstraintLayout) findViewByIds(R.id.layout_first);
        secondLayout = (ConstraintLayout) findViewByIds(R.id.layout_second);
        proceedText = (TextView) findViewByIds(R.id.tv_proceed);
        tipText = (TextView) findViewByIds(R.id.tv_tip);
        firstPassword = (EditText) findViewByIds(R.id.et_first_password);
        secondPassword = (EditText) findViewByIds(R.id.et_second_password);
        firstEyeIcon = (ImageView) findViewByIds(R.id.img_eye3);
        secondEyeIcon = (ImageView) findViewByIds(R.id.img_eye4);
        firstEyeIcon.setOnClickListener(this);
        secondEyeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        proceedText.setOnClickListener(this);
        email = getIntent().getStringExtra("email");
        intentExtras = getIntent().getExtras();
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initView();
        initData();
        // Paired with removeActivity2 in onDestroy, so the application's list holds this activity
        // only while it is alive.
        HitFitApplication.getInstance().addActivity2(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HitFitApplication.getInstance().removeActivity2(this);
    }

    public void initView() {
        // 10 dp converted to pixels for this screen, for example 30 px at density 3.0. The same
        // value goes into all three background shapes.
        int unit10Dp = DensityUtils.dpToPx(this, 10.0F);
        firstLayout.setBackground(ShapeUtils.createShape(0, unit10Dp, 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        secondLayout.setBackground(ShapeUtils.createShape(0, unit10Dp, 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedText.setBackground(ShapeUtils.createShape(0, unit10Dp, 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
    }

    private void initData() {
        if (intentExtras == null) {
            intentExtras = new Bundle();
        }
        // Resets the field to the default typeface, then applies the current masked state and
        // moves the cursor to the end.
        firstPassword.setTypeface(Typeface.DEFAULT);
        togglePasswordVisibility();
        secondPassword.setTypeface(Typeface.DEFAULT);
        toggleSecondPasswordVisibility();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_proceed) {
            // Checks run in order: empty, then mismatch, then length. For example, "abc" typed in
            // both fields passes the first two and stops at the length check, since 3 < 6. The tip
            // text is hidden only for the first two failures.
            if (FormatUtils.isBlank(firstPassword.getText().toString()) || FormatUtils.isBlank(secondPassword.getText().toString())) {
                tipText.setVisibility(View.GONE);
                CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_passwordCannotEmpty));
            } else if (!firstPassword.getText().toString().equals(secondPassword.getText().toString())) {
                tipText.setVisibility(View.GONE);
                CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_newPassNotEqual));
            } else if (firstPassword.getText().toString().length() < 6 || secondPassword.getText().toString().length() < 6) {
                CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.dialog_passwordLessThan6));
            } else {
                // Passes the email taken from the Intent, not anything typed on this screen; the
                // typed password is read later, in updatePassword.
                saveAccount(email);
            }
        }
        // These are separate ifs rather than else branches, but a view id matches at most one of
        // them, so only one action runs per click.
        if (v.getId() == R.id.img_eye3) {
            firstPasswordHidden = !firstPasswordHidden;
            togglePasswordVisibility();
        }
        if (v.getId() == R.id.img_eye4) {
            secondPasswordHidden = !secondPasswordHidden;
            toggleSecondPasswordVisibility();
        }
    }

    /**
     * 跳转到邮箱验证页面，并保存新账号
     * @param email 邮箱
     */
    public final void proceedToVerify(String email) {
        // The extras get the userId and account read from the main user before setAccount below.
        // The next screen therefore receives the previous account, and only the saved user gets
        // the new email.
        Intent intent = new Intent(this, AccountVerifyEmail.class);
        Bundle data = new Bundle();
        data.putString(PrefKeys.emailExtra, email);
        UserInfo2 user = DataManager.getInstance().getMainUser();
        data.putString(PrefKeys.userIdExtra, user.getUserId());
        data.putString(PrefKeys.accountExtra, user.getAccount());
        intent.putExtras(data);
        startActivity(intent);

        user.setAccount(email);
        DataManager.getInstance().saveUser(user);
        finish();
    }

    private void sendVerifyEmail(String email) {
        showLoadingDialog();
        // Both callbacks are empty, so the outcome of this request doesn't change the flow;
        // saveAccount calls updatePassword right after it either way.
        new UserApi().sendVerifyEmail(email, this, new HttpBaseUtils.OnResponseListenerBase() {

            @Override
            public void onSuccess(Object object) {}

            @Override
            public void onFail(Object errorMsg) {}
        });
    }

    private void updatePassword(String webId) {
        if (intentExtras != null) {
            showLoadingDialog();
            // Sends the MD5 hex of the first field, which equals the second after validation.
            // Integer.parseInt throws NumberFormatException when webId isn't a decimal integer.
            String password = FormatUtils.md5Hex(firstPassword.getText().toString());
            new UserApi().updatePassword(password, Integer.parseInt(webId), this, new HttpBaseUtils.OnResponseListenerBase() {

                @Override
                public void onSuccess(Object object) {
                    dismissLoadDialog();
                    // Uses the activity's email field, the same value saveAccount was given.
                    proceedToVerify(AccountCreatePasswordActivity.this.email);
                }

                @Override
                public void onFail(Object errorMsg) {
                    dismissLoadDialog();
                    showRequestFailDialog(errorMsg);
                }
            });
        }
    }

    /**
     * When firstPasswordHidden is false the text shows in plain form and the eye icon is selected;
     * otherwise it is masked. Both branches move the cursor to the end, because changing the
     * transformation can reset the selection.
     */
    private void togglePasswordVisibility() {
        if (!firstPasswordHidden) {
            firstEyeIcon.setSelected(true);
            firstPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            firstPassword.setSelection(firstPassword.getText().toString().length());
        } else {
            firstEyeIcon.setSelected(false);
            firstPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            firstPassword.setSelection(firstPassword.getText().toString().length());
        }
    }

    /**
     * Mirrors togglePasswordVisibility for the confirmation field, driven by secondPasswordHidden
     * and the second eye icon.
     */
    public final void toggleSecondPasswordVisibility() {
        if (!secondPasswordHidden) {
            secondEyeIcon.setSelected(true);
            secondPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            secondPassword.setSelection(secondPassword.getText().toString().length());
        } else {
            secondEyeIcon.setSelected(false);
            secondPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            secondPassword.setSelection(secondPassword.getText().toString().length());
        }
    }

    private void saveAccount(String email) {
        UserInfo2 user = DataManager.getInstance().getMainUser();
        String userId = String.valueOf(user.getUserId());
        // The user id is mapped to a server-side webId; a blank result means no request is made
        // and only a log entry is written.
        String webId = DataManager.getInstance().getWebIdByUser(userId);
        if (!FormatUtils.isBlank(webId)) {
            UserApi api = new UserApi();
            api.updateAccount(email, Integer.parseInt(webId), this, new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object obj) {
                    Log.d(TAG, "onSuccess: ");
                    dismissLoadDialog();
                    sendVerifyEmail(email);
                    // An account containing "tourist:" keeps its current user id; any other
                    // account has its user id replaced by the email. Account and email are set to
                    // the email in both cases.
                    if (user != null && !user.getAccount().contains("tourist:")) {
                        user.setUserId(email);
                    }
                    user.setAccount(email);
                    user.setEmail(email);
                    DataManager.getInstance().saveUser(user);
                    // Stores the possibly changed user id under CURRENT_USER_ID so that it matches
                    // the user just saved.
                    PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", user.getUserId());
                    // The password update goes out only after the account update succeeds, reusing
                    // the same webId.
                    updatePassword(webId);
                }

                @Override
                public void onFail(Object errMsg) {
                    Log.d(TAG, "onFail: ");
                    showRequestFailDialog(errMsg);
                    dismissLoadDialog();
                }
            });
        } else {
            // Also dismisses the dialog on the path where no request was sent.
            dismissLoadDialog();
            BleLogger.getInstance().debug(LogType.SYNC_DATA, " current has not webId ,not update user info", "--------");
        }
    }
}
