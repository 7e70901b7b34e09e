/*
 * Drives the email sign-in, sign-up and guest entry screen: one layout switches between sign-in
 * (mode 0) and sign-up (mode 1) by relabelling views, and the main button calls attemptSignIn or
 * sendProceed depending on the mode. Every remote call goes through UserApi with an anonymous
 * listener that first dismisses the loading dialog, then either shows an error dialog or stores
 * the returned account through DataManager and PrefsUtil. The fields progress and currentUser
 * carry state between a request and its callbacks: progress is worked out before saveUserProfile
 * copies it into the stored user, and currentUser is loaded by startTouristLogin before any guest
 * path runs. Each successful path ends in navigateAfterLogin, which picks the profile setup screen
 * or the main screen from a progress number.
 */
package com.dorlebex.hitfitpro.guide;

import app.util.CommonDialogManager;
import app.util.DateUtils;
import app.util.DensityUtils;
import util.DensityUtilsHolder;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.analytics2.AnalyticsEvents;
import app.data.DataManager;
import app.net.ApiSession;
import app.ui.PrefsUtil;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.DialHistoryManager;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.AccountExistResult;
import com.dorlebex.http.utils.user.entity.DayData;
import com.dorlebex.http.utils.user.entity.UserData;
import com.dorlebex.http.utils.user.entity.UserResponse;

import entity.ResponseResult;

import events.EventDispatcher;

import flags.MainEvent;

import log.BleLogger;
import log.LogType;

import java.sql.Date;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backView;

    public TextView signInView;
    public TextView forgetPasswordView;
    public TextView touristView;
    public TextView createAccountView;

    public TextView titleView;
    public TextView newUserView;
    public TextView emailTipView;
    public ConstraintLayout passwordTipLayout;


    public EditText passwordEdit, emailEdit;
    public ImageView eyeView;

    public boolean stateFlag = false;
    public int mode = 0; // 0登录 1注册

    /**
     * Guest account being signed in. startTouristLogin loads it from the local store and
     * postTourist replaces it. postTouristWithFallback and loginExistingTourist read it inside
     * their callbacks without a null check.
     */
    public UserInfo2 currentUser;
    /**
     * Progress value chosen in the sign-in callbacks. saveUserProfile writes it into the stored
     * user, so it must be set before that call.
     */
    public int progress;

    /**
     * When true the password is masked and the eye icon is unselected; when false it is shown in
     * plain text. It starts true, so the field opens masked after onCreate calls
     * togglePasswordVisibility.
     */
    public boolean passwordVisible = true;


    /**
     * Does not finish the activity. It starts the launcher as a new task, which puts the app in
     * the background. When DateUtils.isFastClick reports a fast click, only the double-click toast
     * is shown.
     */
    @Override
    public void onBackPressed() {
        if (DateUtils.isFastClick()) {
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.home_doubleClickExit), Toast.LENGTH_SHORT).show();
        } else {
            if (DateUtils.isFastClick()) {
                Toast.makeText(HitFitApplication.getInstance(), getString(R.string.home_doubleClickExit), Toast.LENGTH_SHORT).show();
            } else {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        }

    }

    /**
     * One listener handles every clickable view, matched by view id. The two text fields are also
     * registered here but match no branch, so clicking them does nothing in this method.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_signIn) {

            // The same button means "log in" in mode 0 and "confirm registration" in mode 1.
            // refreshModeViews relabels it to match.
            if (mode == 0) {
                attemptSignIn();
                sendFirebase(AnalyticsEvents.loginClick);
                BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " sign in ");

            } else {

                sendProceed();
            }


        } else if (v.getId() == R.id.tv_forgetPasswrodTip) {
            startActivity(new Intent(this, GuideForgotPasswordActivity.class));
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " forget pwd ");


        } else if (v.getId() == R.id.tv_tourist) {


            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " tourist ");
            startTouristLogin();
            sendFirebase("tourist_click");
        } else if (v.getId() == R.id.iv_back) {

            finish();

        } else if (v.getId() == R.id.img_eye) {
            // Flip the flag before applying it. togglePasswordVisibility reads the new value, so
            // one tap switches between masked and plain text.
            this.passwordVisible = !this.passwordVisible;
            togglePasswordVisibility();

        } else if (v.getId() == R.id.tv_create_account) {

            // Toggles between the two modes and relabels the screen. Typed email and password are
            // kept.
            if (mode == 0) {

                mode = 1;
            } else {
                mode = 0;
            }
            refreshModeViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_signin);
        this.backView = (ImageView) findViewByIds(R.id.iv_back);
        this.signInView = (TextView) findViewByIds(R.id.tv_signIn);
        this.forgetPasswordView = (TextView) findViewByIds(R.id.tv_forgetPasswrodTip);
        this.touristView = (TextView) findViewByIds(R.id.tv_tourist);

        this.createAccountView = (TextView) findViewByIds(R.id.tv_create_account);

        this.titleView = (TextView) findViewByIds(R.id.tv_title);
        this.newUserView = (TextView) findViewByIds(R.id.tv_text_new_user);
        this.emailTipView = (TextView) findViewByIds(R.id.tv_emailTip);

        this.passwordTipLayout = (ConstraintLayout) findViewByIds(R.id.ly_passwordTip);

        this.passwordEdit = (EditText) findViewByIds(R.id.et_password);
        this.emailEdit = (EditText) findViewByIds(R.id.et_email_address);
        this.eyeView = (ImageView) findViewByIds(R.id.img_eye);


        this.signInView.setOnClickListener(this);
        this.forgetPasswordView.setOnClickListener(this);
        this.touristView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.emailEdit.setOnClickListener(this);
        this.passwordEdit.setOnClickListener(this);
        this.eyeView.setOnClickListener(this);
        this.createAccountView.setOnClickListener(this);

        this.backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        this.passwordEdit.setTypeface(Typeface.DEFAULT);
        // Applies the starting passwordVisible value of true, so the password is masked from the
        // first frame.
        togglePasswordVisibility();
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // When the keyboard reports editor action code 6, the sign-in button is clicked
                // for the user. Returning false still lets the keyboard run its own handling for
                // that action.
                if (i == 6) {
                    signInView.performClick();
                }
                return false;
            }
        });
        String account = PrefsUtil.getString2(this, "LAST_LOGIN_ACCOUNT", "");
        emailEdit.setText(account);

        initView();

    }


    /**
     * Resets labels and visibility for the current mode. Mode 0 shows the guest and
     * forgot-password links. Any other value is treated as sign-up, which hides both with
     * INVISIBLE so the layout keeps their space.
     */
    public final void refreshModeViews() {
        if (mode == 0) {


            this.titleView.setText(getString(R.string.login_signIn_tip));
            this.newUserView.setText(getString(R.string.login_newUser));
            this.createAccountView.setText(getString(R.string.login_createAccount));
            this.touristView.setVisibility(View.VISIBLE);
            this.emailTipView.setText(getString(R.string.login_signIn_emailAddressTip));
            this.forgetPasswordView.setVisibility(View.VISIBLE);
            this.signInView.setText(R.string.login_signIn_login);
        } else {
            this.titleView.setText(getString(R.string.login_createAccount));
            this.newUserView.setText(getString(R.string.login_hasAccount));
            this.createAccountView.setText(getString(R.string.login_signIn_login));

            this.touristView.setVisibility(View.INVISIBLE);
            this.emailTipView.setText(getString(R.string.login_forgetPassword_emailAddress));
            this.forgetPasswordView.setVisibility(View.INVISIBLE);
            this.signInView.setText(getString(R.string.common_confirm));


        }

    }

    /**
     * Swapping the transformation method moves the cursor, so both branches put the selection back
     * at the end of the text. For "abc" the cursor goes to index 3. The selected state of the eye
     * view drives its icon.
     */
    private void togglePasswordVisibility() {
        if (!this.passwordVisible) {
            this.eyeView.setSelected(true);
            this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            EditText editText = this.passwordEdit;
            editText.setSelection(editText.getText().toString().length());
            return;
        }
        this.eyeView.setSelected(false);
        this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        EditText editText2 = this.passwordEdit;
        editText2.setSelection(editText2.getText().toString().length());
    }

    /**
     * Gives the sign-in button a rounded background in the current skin's theme colour, with a
     * corner radius of 22dp converted to pixels. It also installs touch counters that move the
     * visible cursor to whichever field is touched.
     */
    private void initView() {

        signInView.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(this, 22.0F), 0, 0, skin.support.content.res.SkinCompatResources.getColor(this, R.color.theme_color)));
        emailEdit.setOnTouchListener(new View.OnTouchListener() {

            // Counts raw touch events, not taps. A tap usually brings a down and an up event, so
            // the cursor switch fires on the second event and the count starts again from 0.
            int count = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (++count == 2) {
                    count = 0;
                    emailEdit.setCursorVisible(true);
                    passwordEdit.setCursorVisible(false);
                    handleCursorSwitch(0);
                }
                // Returning false leaves the event unconsumed, so the EditText still gets focus,
                // moves the caret and opens the keyboard.
                return false;
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            int count = 0;


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (++count == 2) {
                    count = 0;
                    emailEdit.setCursorVisible(false);
                    passwordEdit.setCursorVisible(true);
                    handleCursorSwitch(1);

                }
                return false;
            }
        });


    }

    private void handleCursorSwitch(int index) {

    }


    /**
     * Checks run in order: empty email, malformed email, then blank password. Each failure shows a
     * toast and stops before any request is made. The password is sent as FormatUtils.md5Hex of
     * the untrimmed text, while the email is trimmed.
     */
    private void attemptSignIn() {
        if (!FormatUtils.hasText(emailEdit)) {
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.login_tip_enterEmail), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FormatUtils.isValidEmail(this.emailEdit.getText().toString().trim())) {
            Toast.makeText(HitFitApplication.getInstance(), getString(R.string.login_tip_enterEmail), Toast.LENGTH_SHORT).show();
        } else {
            String et_password = this.passwordEdit.getText().toString();
            if (FormatUtils.isBlank(et_password)) {
                Toast.makeText(HitFitApplication.getInstance(), getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
            } else {
                showLoadingDialog();
                // The loading dialog shown just above is dismissed first in both callbacks, so
                // neither outcome leaves it on screen.
                new UserApi().loginWithPassword(emailEdit.getText().toString().trim(), FormatUtils.md5Hex(et_password), HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                    @Override
                    public void onFail(Object t) {
                        dismissLoadDialog();

                        // A null failure object is treated as a network error. Server results with
                        // codes 2003 and 2002 map to their own localized messages. Any other code
                        // shows the server's own message, and nothing at all if that message is
                        // blank.
                        if (t != null) {
                            ResponseResult result = (ResponseResult) t;
                            if (result.getCode() == 2003) {
                                CommonDialogManager.getInstance().showMessageDialog(LoginActivity.this, getString(R.string.server_error_2003));
                            } else if (result.getCode() == 2002) {
                                CommonDialogManager.getInstance().showMessageDialog(LoginActivity.this, getString(R.string.server_error_2002));
                            } else {

                                if (!FormatUtils.isBlank(result.getMsg())) {
                                    CommonDialogManager.getInstance().showMessageDialog(LoginActivity.this, result.getMsg());
                                }
                            }


                        } else {
                            showNetWorkErrorDialog();
                            // 网络错误
                        }

                        Log.d(TAG, "saveData : onFail ");
                    }

                    @Override
                    public void onSuccess(Object t) {
                        dismissLoadDialog();
                        Log.d(TAG, "saveData : onSuccess ");
                        UserResponse userResponse = (UserResponse) t;
                        if (userResponse != null) {
                            UserData data = userResponse.getData2();
                            // Chooses progress. If the server reports 8, verify 1 gives 10 and
                            // anything else gives 9. Otherwise the larger of the server and local
                            // values wins. For example, server 5 with a local user at 7 gives 7,
                            // and with no local user it gives 5.
                            if (data.getProgress() == 8) {
                                if (data.getVerify() == 1) {
                                    progress = 10;

                                } else {
                                    progress = 9;
                                }

                            } else {
                                UserInfo2 up = DataManager.getInstance().findUserByAccount("" + data.getAccount());
                                if (up != null) {
                                    if (up.getProgress() > data.getProgress()) {

                                        progress = up.getProgress();
                                    } else {
                                        progress = data.getProgress();
                                    }
                                } else {
                                    progress = data.getProgress();
                                }
                            }

                            // Order matters here. saveUserProfile stores the user with the chosen
                            // progress and writes CURRENT_USER_ID before syncSportData looks up
                            // the current user id. Navigation starts before LAST_LOGIN_ACCOUNT is
                            // stored, so the stored email only changes when the response is
                            // non-null.
                            saveUserProfile(userResponse);
                            syncSportData(userResponse);
                            navigateAfterLogin(progress, false);

                            PrefsUtil.putString2(LoginActivity.this, "LAST_LOGIN_ACCOUNT", data.getAccount());
                        }
                    }
                });
            }
        }
    }

    /**
     * Calls UserApi.register with the hashed password and an empty third argument. On success it
     * builds a fresh local user whose user id, account and email are all the returned account. It
     * saves that user as current, then asks the user to confirm before opening profile setup.
     */
    public final void loginWithPassword(final String account, String password) {

        new UserApi().register(account, FormatUtils.md5Hex(password), "", HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object t) {
                dismissLoadDialog();
                // A non-null failure shows the server message only when it is non-blank and
                // returns. A null failure means a network error dialog.
                if (t != null) {
                    ResponseResult result = (ResponseResult) t;
                    if (!FormatUtils.isBlank(result.getMsg())) {
                        CommonDialogManager.getInstance().showSimpleTipDialog(LoginActivity.this, result.getMsg(), getString(R.string.dialog_OK));
                    }
                    return;
                }
                showNetWorkErrorDialog();
            }

            @Override
            public void onSuccess(Object t) {
                dismissLoadDialog();
                UserResponse userResponse = (UserResponse) t;
                UserInfo2 userInfo = new UserInfo2();
                UserData data = userResponse.getData2();
                userInfo.setAccount(data.getAccount());
                userInfo.setUserId(String.valueOf(data.getAccount()));
                userInfo.setWebId(String.valueOf(data.getId()));
                userInfo.setAccount(data.getAccount());
                userInfo.setEmail(data.getAccount());
                // Gender defaults to true and is replaced only when the server sends a value. "1"
                // maps to true and any other string to false.
                userInfo.setGender(true);
                if (data.getGender() != null) {
                    userInfo.setGender(data.getGender().equals("1"));
                }
                DataManager.getInstance().saveUser(userInfo);
                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", userInfo.getUserId());
                // The literal account "tourist" is never remembered as the last sign-in email.
                if (!userInfo.getAccount().equals("tourist")) {
                    PrefsUtil.putString2(HitFitApplication.getInstance(), "LAST_LOGIN_ACCOUNT", userInfo.getAccount());
                }
                CommonDialogManager.getInstance().showSimpleTipDialog(LoginActivity.this, getString(R.string.signIn_completeRegister_success), getString(R.string.dialog_Yes));
                // The callback is registered right after the dialog is shown. Confirming closes
                // this screen and then opens LoginSetUserInfoActivity.
                CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                        Intent intent = new Intent(LoginActivity.this, LoginSetUserInfoActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    /**
     * Runs the registration only when the server says the account does not exist. It expects the
     * loading dialog to already be showing, because each branch dismisses it either directly or
     * through loginWithPassword.
     */
    public final void checkAccountThenLogin(final String account, final String password) {


        new UserApi().checkAccountExists(account, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object t) {
                dismissLoadDialog();
                // MARK 异常情况
            }

            @Override
            public void onSuccess(Object t) {
                AccountExistResult result = (AccountExistResult) t;
                // A null result is treated the same as "not registered", so registration goes
                // ahead.
                if (result != null && result.isData()) {
                    // MARK 已注册
                    dismissLoadDialog();
                    CommonDialogManager.getInstance().showMessageDialog(LoginActivity.this, getString(R.string.server_error_2000));
                } else {
                    loginWithPassword(account, password);
                }
            }
        });
    }

    /**
     * Sign-up validation runs in order: blank email, blank password, fewer than 6 characters after
     * trimming, then email format. Each failure shows a tip dialog and stops. For example, "
     * abc12 " trims to 5 characters and is rejected. The trimmed password is the one passed on.
     */
    public void sendProceed() {

        if (FormatUtils.isBlank(this.emailEdit.getText().toString().trim())) {

            CommonDialogManager.getInstance().showSimpleTipDialog(this, getString(R.string.login_createEmail_title), getString(R.string.dialog_action));
            return;
        }

        String password = this.passwordEdit.getText().toString().trim();

        if (FormatUtils.isBlank(password)) {

            CommonDialogManager.getInstance().showSimpleTipDialog(this, getString(R.string.dialog_passwordCannotEmpty), getString(R.string.dialog_action));
            return;
        }

        if (this.passwordEdit.getText().toString().trim().length() < 6) {
            CommonDialogManager.getInstance().showSimpleTipDialog(this, getString(R.string.dialog_passwordLessThan6), getString(R.string.dialog_action));

            return;
        }
        if (!FormatUtils.isValidEmail(this.emailEdit.getText().toString().trim())) {

            CommonDialogManager.getInstance().showSimpleTipDialog(this, getString(R.string.user_account_inputEmailError), getString(R.string.dialog_action));
            return;
        }

        String email = this.emailEdit.getText().toString().trim();
        showLoadingDialog();
        checkAccountThenLogin(email, password);
    }

    /**
     * Copies the server's per-day history into local storage without overwriting real local data.
     * A day's step record is written only when none exists or its distance, calorie and step
     * totals are all 0. A sleep record is written only when none exists or its total time is 0.
     */
    public final void syncSportData(UserResponse userResponse) {

        if (userResponse != null) {
            //保存历史数据
            UserData data = userResponse.getData2();
            if (data != null) {
                List<DayData> dayDataList = data.getDayDataList();
                if (dayDataList != null) {
                    Calendar calendar = Calendar.getInstance();
                    String userId = DataManager.getInstance().getCurrentUserId();
                    String deviceUid = BLEController.getInstance().getDeviceId();
                    //保存运动数据到本地
                    for (DayData dayData : dayDataList) {
                        // Formats the day to "yyyy-MM-dd" and parses it back to millis. The
                        // calendar then gives the year, month and day for that date string, and
                        // the same string keys both lookups.
                        String date = DateUtils.formatMillis(dayData.getDate(), "yyyy-MM-dd");
                        Long mills = DateUtils.parseDateMillis(date);
                        calendar.setTimeInMillis(mills);
                        DailyStepRecord record = DataManager.getInstance().findDailySteps(userId, date);

                        if (record == null || (record.getTotalDistance() == 0 && record.getTotalCalorie() == 0 && record.getTotalSteps() == 0)) {


                            // Calendar months start at 0, hence the +1. Sport time is divided by
                            // 60 with integer division, so 1830 becomes 30.
                            DailyStepRecord dailyStepRecord = new DailyStepRecord(userId, deviceUid,
                                    date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                                    dayData.getSteps(), dayData.getCalorie(), dayData.getDistance(), dayData.getSportTime() / 60);
                            DataManager.getInstance().saveDailySteps(dailyStepRecord);
                        }


                        //保存睡眠数据到本地
                        SleepRecord sleepRecord = DataManager.getInstance().getSleepByDate(date);
                        if (sleepRecord == null || sleepRecord.getTotalTime() == 0) {
                            SleepRecord record1 = new SleepRecord(userId, deviceUid,
                                    dayData.getStartTime(), dayData.getEndTime(), dayData.getTotalTime(),
                                    dayData.getDeepSleepTime(), dayData.getLightSleepTime(), dayData.getAwakeSleepTime(), date, calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                            DataManager.getInstance().saveSleep(record1);

                        }
                    }
                }
            }
        }
        // Runs even when the response or its day list is null. It registers the current user's web
        // id and the app version with ApiSession for later requests.
        ApiSession.getInstance().setUserInfo(DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId()), DensityUtilsHolder.appInfoVersion());
    }

    /**
     * Used when no local guest exists. It builds a default user from BLEController, uses the
     * server account as user id, account and email, saves it as current, and always opens profile
     * setup, whatever the progress.
     */
    public final void postTourist() {

        showLoadingDialog();
        new UserApi().registerTourist(HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object t) {

                dismissLoadDialog();
                showNetWorkErrorDialog();
                Log.d(TAG, "postTourist : onFail ");

            }

            @Override
            public void onSuccess(Object t) {

                dismissLoadDialog();
                Log.d(TAG, "postTourist : onSuccess ");
                UserResponse respone = (UserResponse) t;
                currentUser = BLEController.createDefaultUser();
                UserData data = respone.getData2();
                currentUser.setEmail(data.getAccount());
                currentUser.setAccount(data.getAccount());
                currentUser.setUserId(data.getAccount());
                currentUser.setWebId(String.valueOf(data.getId()));
                DataManager.getInstance().saveUser(currentUser);
                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());

                Intent intent = new Intent(LoginActivity.this, LoginSetUserInfoActivity.class);
                startActivity(intent);

            }
        });
    }


    /**
     * Needs currentUser to be non-null. On failure the guest is kept locally so the app still
     * opens. On success the existing user gets the server account and web id but keeps its user
     * id, and the result is pushed back to the server.
     */
    public final void postTouristWithFallback() {

        showLoadingDialog();
        new UserApi().registerTourist(HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object t) {

                dismissLoadDialog();

                Log.d(TAG, "postTourist : onFail ");

                // Offline account such as "tourist:" followed by the current millis. It is used
                // only when the user has neither an account nor a user id. When only the account
                // is blank, the user id is copied into it, but the email still gets the generated
                // value.
                String account = "tourist:" + System.currentTimeMillis();
                if (FormatUtils.isBlank(currentUser.getAccount())) {
                    if (!FormatUtils.isBlank(currentUser.getUserId())) {

                        currentUser.setAccount(currentUser.getUserId());
                    } else {
                        currentUser.setAccount(account);
                        currentUser.setUserId(account);
                    }

                    currentUser.setEmail(account);
                }

                DataManager.getInstance().saveUser(currentUser);
                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());

                navigateAfterLogin(currentUser.getProgress(), true);

            }

            @Override
            public void onSuccess(Object t) {

                dismissLoadDialog();
                Log.d(TAG, "postTourist : onSuccess ");
                UserResponse respone = (UserResponse) t;

                UserData data = respone.getData2();
                currentUser.setEmail(data.getAccount());
                currentUser.setAccount(data.getAccount());
                currentUser.setWebId(String.valueOf(data.getId()));
                DataManager.getInstance().saveUser(currentUser);
                PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());

                navigateAfterLogin(currentUser.getProgress(), true);

                // 同步服务器
                UserApi userApi = new UserApi();
                // The web id was just set from String.valueOf(data.getId()), so Integer.parseInt
                // reads it back as a number. Both callbacks of this update are empty, so its
                // result does not affect navigation, which has already started.
                userApi.updateUserSettings(currentUser.getLastName(),
                        Integer.parseInt(currentUser.getWebId()),
                        currentUser.getProgress(),
                        FormatUtils.getCountryCode(HitFitApplication.getInstance()),
                        HitFitApplication.getInstance(),
                        new HttpBaseUtils.OnResponseListenerBase() {
                            @Override
                            public void onFail(Object t) {
                            }

                            @Override
                            public void onSuccess(Object t) {

                            }
                        });

            }
        });
    }

    /**
     * Any progress below 7 opens profile setup. Both 6 and 0 go there, while 7, 9 and 10 go to the
     * main screen.
     */
    public final void navigateAfterLogin(int p, boolean tourist) {

        if (p < 7) {
            // 设置用户信息
            startActivity(new Intent(this, LoginSetUserInfoActivity.class));
        } else {
            goToMain();
        }

    }

    /**
     * Starts MainActivity with the boolean extra "flag" set to true, then posts a MainEvent
     * through EventDispatcher.
     */
    public void goToMain() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("flag", true);
        startActivity(intent);
        EventDispatcher.getInstance().post(new MainEvent());
    }

    /**
     * Updates the local user matching the server account, or creates one whose user id is that
     * account. Blank last name becomes "". A null gender leaves the stored value alone. Height and
     * weight are parsed only when non-blank, and Float.parseFloat throws on non-numeric text. The
     * birthday comes from the server millis, and progress comes from the field set by the caller.
     */
    public final void saveUserProfile(UserResponse userResponse) {
        UserData data = userResponse.getData2();

        UserInfo2 userInfo = DataManager.getInstance().findUserByAccount("" + data.getAccount());

        if (userInfo == null) {

            userInfo = new UserInfo2();
            userInfo.setUserId(String.valueOf(data.getAccount()));
        }


        userInfo.setWebId(String.valueOf(data.getId()));
        if (FormatUtils.isBlank(data.getLastName())) {

            userInfo.setLastName("");
        } else {
            userInfo.setLastName(data.getLastName());
        }

        if (data.getGender() != null) {
            if (data.getGender().equals("1")) {
                userInfo.setGender(true);
            } else {
                userInfo.setGender(false);
            }
        }

        if (!FormatUtils.isBlank(data.getHeight())) {
            userInfo.setHeight(Float.parseFloat(data.getHeight()));
        }
        if (!FormatUtils.isBlank(data.getWeight())) {
            userInfo.setWeight(Float.parseFloat(data.getWeight()));
        }
        userInfo.setBirthday(new Date(data.getBirth()));


        userInfo.setEmail(data.getAccount());
        userInfo.setAccount(data.getAccount());
        userInfo.setMetricUnit(data.getMetric());
        userInfo.setTempUnit(data.getTempUnit());
        userInfo.setIconUrl(data.getHeadUrl());
        userInfo.setProgress(progress);


        DataManager.getInstance().saveUser(userInfo);

        // Marks this user as current and clears the device list kept by DialHistoryManager, so
        // devices tied to the previous login are dropped.
        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", userInfo.getUserId());
        DialHistoryManager.getInstance().clearLoginDevices();


    }

    /**
     * Picks a guest path from local state. With no stored guest it registers a new one. A guest
     * with a blank web id gets a server account created. Otherwise the existing guest logs in.
     */
    public final void startTouristLogin() {
        this.currentUser = DataManager.getInstance().getTouristUser();
        // 检查本地数据库 有没有游客账户
        if (this.currentUser == null) {
            // 走注册流程
            postTourist();
            Log.d(TAG, "tourist : null ");
            return;
        }
        UserInfo2 u = this.currentUser;
        // 有了本地账户 并且 服务器账户为空  就创建一个 服务器账户
        if (u != null && FormatUtils.isBlank(u.getWebId())) {
            postTouristWithFallback();
        } else {
            // 登录流程
            Log.d(TAG, "tourist : has ");
            loginExistingTourist();


        }
    }

    /**
     * Logs in with the stored account and an empty password. Failure code 2002 leads to recreating
     * the server account. Any other failure, including a null result, keeps the local guest and
     * navigates with its local progress.
     */
    public final void loginExistingTourist() {

        if(currentUser != null){
            showLoadingDialog();
            new UserApi().loginWithPassword(currentUser.getAccount(), "", HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onFail(Object t) {
                    dismissLoadDialog();

                    ResponseResult result = (ResponseResult) t;
                    if (result != null && result.getCode() == 2002) {
                        postTouristWithFallback();
                    } else {

                        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());
                        navigateAfterLogin(currentUser.getProgress(), true);
                    }


                    Log.d(TAG, "getPostTourist : onFail ");
                }

                @Override
                public void onSuccess(Object t) {
                    dismissLoadDialog();
                    Log.d(TAG, "getPostTourist : onSuccess ");
                    UserResponse userResponse = (UserResponse) t;
                    if (userResponse != null) {

                        UserData data = userResponse.getData2();
                        // Takes the server progress as it is, without comparing it to the local
                        // value as attemptSignIn does. CURRENT_USER_ID is written again after
                        // saveUserProfile, so it ends up holding the user id of currentUser.
                        progress = data.getProgress();
                        saveUserProfile(userResponse);
                        syncSportData(userResponse);
                        PrefsUtil.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currentUser.getUserId());

                        navigateAfterLogin(data.getProgress(), true);
                    }


                }
            });

        }
    }
}
