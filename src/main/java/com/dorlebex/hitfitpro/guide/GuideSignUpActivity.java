/*
 * Runs the sign-up screen of the guide flow, where an email, a password and a verification code
 * are entered and an account is registered. Tapping send trims and checks the email, asks the
 * server whether the account already exists and, only if it does not, requests a code and starts a
 * 60-second countdown that blocks resending. Proceeding validates all three fields, sends the
 * password as an MD5 hex digest and, on success, stores the new user locally before moving on to
 * the user-info screen. The three text fields share one highlight state, which updateInputFocus
 * redraws as a whole each time.
 */
package com.dorlebex.hitfitpro.guide;

import app.data.DataManager;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.AccountExistResult;
import com.dorlebex.http.utils.user.entity.UserData;
import com.dorlebex.http.utils.user.entity.UserResponse;

import entity.ResponseResult;

import java.util.Timer;
import java.util.TimerTask;

import skin.support.content.res.SkinCompatResources;

public class GuideSignUpActivity extends BaseActivity {
    public EditText accountEdit;
    public EditText passwordEdit;
    public EditText verifyEdit;
    public TextView tipText;
    public TextView sendButton;
    public TextView proceedButton;
    public ImageView eyeImage;

    public TextView titleText;
    public ImageView backImage;

    /**
     * Countdown state shared by the send flow and the timer thread: -1 means idle, and a positive
     * value is the number of seconds left before another code may be requested.
     */
    public int countdownSeconds = -1;
    /**
     * One Timer serves the whole activity and is cancelled in onDestroy. A cancelled Timer cannot
     * schedule again, so it is never reused after that.
     */
    public Timer timer = new Timer();
    public TimerTask countdownTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_sign_up);

        accountEdit = (EditText) findViewByIds(R.id.et_message);
        passwordEdit = (EditText) findViewByIds(R.id.et_first_password);
        verifyEdit = (EditText) findViewByIds(R.id.et_verify);
        sendButton = (TextView) findViewByIds(R.id.tv_send);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        eyeImage = (ImageView) findViewByIds(R.id.img_eye);
        tipText = (TextView) findViewByIds(R.id.tv_tip);

        titleText = (TextView) findViewByIds(R.id.tv_title);
        backImage = (ImageView) findViewByIds(R.id.iv_back);

        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        backImage.setOnClickListener(  v -> onBackClicked(v));

        // Marking the eye selected before the toggle makes the first toggle flip it to unselected,
        // so the password starts masked.
        eyeImage.setSelected(true);
        clickEye(eyeImage);

        titleText.setText(getString(R.string.login_choice_signUp));

        // The counter goes up on every MotionEvent and acts on every second one. A single tap
        // delivers a down and an up, which is usually two events. Returning false leaves the
        // EditText's own touch handling, focus and cursor placement, untouched.
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            public int touchCount = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchCount++;
                if (touchCount == 2) {
                    touchCount = 0;
                    accountEdit.setCursorVisible(true);
                    passwordEdit.setCursorVisible(false);
                    verifyEdit.setCursorVisible(false);

                    // Index 0 highlights the account field. The other two fields drop their
                    // cursor, so only one field shows one.
                    updateInputFocus(0);
                }
                return false;
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            public int touchCount = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchCount++;
                if (touchCount == 2) {
                    touchCount = 0;
                    passwordEdit.setCursorVisible(true);
                    accountEdit.setCursorVisible(false);
                    verifyEdit.setCursorVisible(false);

                    // Index 1 highlights the password field.
                    updateInputFocus(1);
                }
                return false;
            }
        });

        verifyEdit.setOnTouchListener(new View.OnTouchListener() {
            public int touchCount = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchCount++;
                if (touchCount == 2) {
                    touchCount = 0;

                    verifyEdit.setCursorVisible(true);
                    accountEdit.setCursorVisible(false);
                    passwordEdit.setCursorVisible(false);

                    // Index 2 highlights the verification field. Any value other than -1, 0 or 1
                    // also lands on this field in updateInputFocus.
                    updateInputFocus(2);
                }
                return false;
            }
        });

        sendButton.setBackground(
                ShapeUtils.createShape(0,
                        DensityUtils.dpToPx(this, 10.0F),
                        0,
                        0,
                        SkinCompatResources.getColor(this, R.color.theme_text_color5)));

        proceedButton.setBackground(
                ShapeUtils.createShape(0,
                        DensityUtils.dpToPx(this, 10.0F),
                        0,
                        0,
                        SkinCompatResources.getColor(this, R.color.theme_color)));

        sendButton.setText(R.string.signUp_send);
        // Starts with no field highlighted. This draws the three plain backgrounds that the touch
        // listeners later swap out.
        updateInputFocus(-1);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown task so it no longer posts label updates to a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The View argument is never read. While a countdown is running (countdownSeconds > 0) the tap
     * is ignored, which stops repeated code requests.
     */
    public void sendVerify(View view) {
        if (countdownSeconds > 0) return;
        if (FormatUtils.isBlank(accountEdit.getText().toString())) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.login_createEmail_title));
        } else {
            tipText.setVisibility(View.GONE);
            // The blank check reads the raw text, while the email check and the request use the
            // trimmed text. The loading dialog opened here stays up through both network calls
            // that follow.
            if (FormatUtils.isValidEmail(accountEdit.getText().toString().trim())) {
                showLoadingDialog();
                checkAccountAvailable(accountEdit.getText().toString().trim());
            } else {
                CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, getString(R.string.user_account_inputEmailError), getString(R.string.dialog_OK));
            }
        }
    }

    public void clickEye(View view) {
        togglePasswordVisibility();
    }

    /**
     * Checks run in a fixed order and stop at the first failure: account blank, password blank,
     * password shorter than 6 after trimming, verification code blank. For example, "  abc12 "
     * trims to "abc12", which has length 5 and shows the shorter-than-6 dialog.
     */
    public void sendProceed(View view) {
        if (FormatUtils.isBlank(accountEdit.getText().toString().trim())) {
            CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, getString(R.string.login_createEmail_title), getString(R.string.dialog_action));
        } else {
            if (FormatUtils.isBlank(passwordEdit.getText().toString().trim())) {
                CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, getString(R.string.dialog_passwordCannotEmpty), getString(R.string.dialog_action));
            } else {
                if (passwordEdit.getText().toString().trim().length() < 6) {
                    CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, getString(R.string.dialog_passwordLessThan6), getString(R.string.dialog_action));
                } else {
                    if (FormatUtils.isBlank(verifyEdit.getText().toString().trim())) {
                        CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, getString(R.string.register_noVerifyTips), getString(R.string.dialog_action));
                    } else {
                        String account = accountEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString().trim();
                        String verify = verifyEdit.getText().toString().trim();

                        showLoadingDialog();
                        UserApi userApi = new UserApi();
                        // Only the MD5 hex digest of the trimmed password is sent, never the plain
                        // text.
                        userApi.register(account, FormatUtils.md5Hex(password), verify, HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                            @Override
                            public void onFail(Object o) {
                                dismissLoadDialog();
                                // A null failure object is treated as a network error. A server
                                // result with a blank message only closes the loading dialog and
                                // shows nothing.
                                if (o != null) {
                                    ResponseResult r = (ResponseResult) o;
                                    if (!FormatUtils.isBlank(r.getMsg())) {
                                        CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, r.getMsg(), getString(R.string.dialog_OK));
                                    }
                                } else {
                                    showNetWorkErrorDialog();
                                }
                            }

                            @Override
                            public void onSuccess(Object o) {
                                dismissLoadDialog();
                                UserResponse userResponse = (UserResponse) o;
                                UserInfo2 info = new UserInfo2();
                                UserData data = userResponse.getData2();
                                info.setAccount(data.getAccount());
                                info.setUserId(String.valueOf(data.getAccount()));
                                info.setWebId(String.valueOf(data.getId()));
                                info.setAccount(data.getAccount());
                                info.setEmail(data.getAccount());

                                // Gender "1" maps to true and any other non-null value to false. A
                                // null gender leaves UserInfo2's default in place.
                                if (data.getGender() != null) {
                                    info.setGender(data.getGender().equals("1"));
                                }

                                // The user is saved before the prefs are written, so
                                // CURRENT_USER_ID points to a user that is already stored.
                                DataManager.getInstance().saveUser(info);

                                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", info.getUserId());

                                // An account equal to "tourist" is never recorded as the last
                                // login account.
                                if (!info.getAccount().equals("tourist")) {
                                    PrefsUtil.putString2(HitFitApplication.getInstance(), "LAST_LOGIN_ACCOUNT", info.getAccount());
                                }

                                CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, getString(R.string.signIn_completeRegister_success), getString(R.string.dialog_Yes));
                                // The callback is registered on the shared dialog manager right
                                // after the dialog is shown. Confirming closes this screen and
                                // opens LoginSetUserInfoActivity.
                                CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {

                                    @Override
                                    public void onConfirm() {
                                        finish();
                                        Intent intent = new Intent(GuideSignUpActivity.this, LoginSetUserInfoActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The -1 guard means a second call while counting schedules nothing, so only one task runs at
     * a time. The task runs on the Timer thread, so the label changes are posted through handler
     * to reach the UI thread.
     */
    public void startCountdown() {
        if (countdownSeconds == -1) {
            // Trace: the first tick runs at once (delay 0) and makes the value 59, shown as "59s".
            // Each later tick runs 1000 ms apart, until the 60th tick, about 59 s after the start,
            // brings it to 0.
            countdownSeconds = 60;
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    countdownSeconds--;
                    if (countdownSeconds == 0) {
                        // At 0 the task cancels itself and resets the value to -1, so sendVerify
                        // and startCountdown accept a new request. The label returns to the send
                        // text.
                        countdownTask.cancel();
                        countdownSeconds = -1;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendButton.setText(getString(R.string.signUp_send));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendButton.setText(countdownSeconds + "s");
                            }
                        });
                    }
                }
            };
            timer.schedule(countdownTask, 0, 1000);
        }
    }

    /**
     * First step of the send flow, called with the trimmed email while the loading dialog is
     * showing.
     */
    public final void checkAccountAvailable(String account) {
        UserApi userApi = new UserApi();
        userApi.checkAccountExists(account, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object o) {
                // A failure only closes the loading dialog and gives no message.
                dismissLoadDialog();
            }

            @Override
            public void onSuccess(Object o) {
                AccountExistResult r = (AccountExistResult) o;
                // isData() true means the account already exists. A code is then never requested
                // and the server_error_2000 message is shown. A null result falls through to
                // requesting the code.
                if ((r != null) && r.isData()) {
                    dismissLoadDialog();
                    CommonDialogManager.getInstance().showMessageDialog(GuideSignUpActivity.this, getString(R.string.server_error_2000));
                } else {
                    // The loading dialog is left open here. sendVerifyCode closes it on both
                    // paths.
                    sendVerifyCode(account);
                }
            }
        });
    }

    public final void sendVerifyCode(String account) {
        UserApi userApi = new UserApi();
        userApi.sendVerifyCode(account, this, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object o) {
                dismissLoadDialog();
                ResponseResult r = (ResponseResult) o;
                if (r != null) {
                    // Code 2000 uses the app's own string instead of the server text. Any other
                    // code shows the server message as it is.
                    if (r.getCode() == 2000) {
                        CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, getString(R.string.server_error_2000), getString(R.string.dialog_action));
                    } else {
                        CommonDialogManager.getInstance().showSimpleTipDialog(GuideSignUpActivity.this, r.getMsg(), getString(R.string.dialog_action));
                    }
                } else {
                    showNetWorkErrorDialog();
                }
            }

            @Override
            public void onSuccess(Object o) {
                showVerifySentDialog("feedback@support.example");
                // The countdown starts only after a successful send, so a failed request can be
                // retried right away.
                startCountdown();
                dismissLoadDialog();
            }
        });
    }

    /**
     * Redraws all three field backgrounds on every call, so no earlier highlight is left behind.
     * The focused field's shape gets 2 dp and theme_color_click, where the others pass zeros, and
     * all three use the same 10 dp value and fill color.
     */
    public final void updateInputFocus(int focusedField) {
        if (focusedField == -1) {
            passwordEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            verifyEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            accountEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            // setTextCursorDrawable exists only from API 29, so on older devices only the
            // backgrounds change.
            if (Build.VERSION.SDK_INT >= 29) {
                passwordEdit.setTextCursorDrawable(null);
                verifyEdit.setTextCursorDrawable(null);
                accountEdit.setTextCursorDrawable(null);
            }
        } else if (focusedField == 0) {
            accountEdit.setBackground(
                    ShapeUtils.createShape(DensityUtils.dpToPx(this, 2.0F),
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_color_click),
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            passwordEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));

            verifyEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));

            if (Build.VERSION.SDK_INT >= 29) {
                // Only the focused field gets the themed cursor drawable, and the other two get
                // null.
                accountEdit.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                passwordEdit.setTextCursorDrawable(null);
                verifyEdit.setTextCursorDrawable(null);
            }
        } else if (focusedField == 1) {
            passwordEdit.setBackground(
                    ShapeUtils.createShape(DensityUtils.dpToPx(this, 2.0F),
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_color_click),
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            accountEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            verifyEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            if (Build.VERSION.SDK_INT >= 29) {
                passwordEdit.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                accountEdit.setTextCursorDrawable(null);
                verifyEdit.setTextCursorDrawable(null);
            }
        } else {
            verifyEdit.setBackground(
                    ShapeUtils.createShape(DensityUtils.dpToPx(this, 2.0F),
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_color_click),
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));

            accountEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));

            passwordEdit.setBackground(
                    ShapeUtils.createShape(0,
                            DensityUtils.dpToPx(this, 10.0F),
                            0,
                            0,
                            SkinCompatResources.getColor(this, R.color.theme_text_color5)));
            if (Build.VERSION.SDK_INT >= 29) {
                verifyEdit.setTextCursorDrawable(SkinCompatResources.getDrawable(this, R.drawable.bg_edittext_textcursor));
                accountEdit.setTextCursorDrawable(null);
                passwordEdit.setTextCursorDrawable(null);
            }
        }
    }

    /**
     * The selected eye means the text is visible and unselected means masked. Each call flips both
     * the eye and the transformation together.
     */
    public final void togglePasswordVisibility() {
        if (!eyeImage.isSelected()) {
            eyeImage.setSelected(true);
            passwordEdit.setTransformationMethod(
                    HideReturnsTransformationMethod.getInstance());
            // Changing the transformation method reapplies the text, so the cursor is put back
            // after the last character.
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else {
            eyeImage.setSelected(false);
            passwordEdit.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        }
    }

    /**
     * The email passed in becomes the second line of the message, under the success title.
     */
    public final void showVerifySentDialog(String email) {
        String title = getString(R.string.register_sendVerifySuccess);
        String important = email;
        String tip = getString(R.string.dialog_action);

        String tipText = title + "\n" + important;
        SpannableString spanText = new SpannableString(tipText);

        // 设置重要文本（第二行）的颜色为 R.color.theme_text_color4
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                SkinCompatResources.getColor(this, R.color.theme_text_color4));
        // The span starts at title.length() + 1 to skip the newline. For example, a 4-character
        // title puts the "\n" at index 4, so the color covers index 5 to the end. A flag of 0 uses
        // the default span behavior.
        spanText.setSpan(colorSpan, title.length() + 1, tipText.length(), 0);

        // The dialog is built from a spannable, so the colored second line survives. It uses a
        // fixed height resource.
        CommonDialogManager.getInstance().showSpannableTipDialog(
                GuideSignUpActivity.this,
                R.dimen.common_dialog_height5,
                spanText,
                tip);
    }
}
