/*
 * Screen in the guide flow that checks a code mailed to the user's email and then moves the user
 * on. Each time it resumes, it asks the server whether the main user is already verified, and if
 * so it jumps to the main screen. Proceed sends the typed code. A success, or a resend that
 * answers with code 2007, leads to saveProgress. saveProgress records progress 8 on the server
 * when a web id exists, and openScanPage then stores progress 8 locally and opens the scan page.
 * Change email sets a preference flag and opens the change-email screen on top of this one.
 */
package com.dorlebex.hitfitpro.guide;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.UserResponse;

import entity.ResponseResult;
import log.BleLogger;
import log.LogType;

import skin.support.content.res.SkinCompatResources;

/**
 * @decs 验证邮箱
 */
public class GuideVerifyEmail extends BaseActivity implements View.OnClickListener {
    public EditText codeInput;
    public TextView proceedButton;
    public TextView sendAgainView;
    public TextView changeEmailView;
    public TextView emailTip;
    public TextView errorTip;
    public ConstraintLayout codeLayout;
    public ImageView backButton;
    /**
     * Filled from the main user in initData. The email goes into the tip text and the resend
     * request, the account into the verify request, and the id into the web id lookup in
     * saveProgress.
     */
    public String userEmail = "";
    public String userAccount = "";
    public String userIdValue = "";
    public String pendingCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_guide_verify_email);

        codeInput = (EditText) findViewByIds(R.id.et_code);
        // Caps the code at four characters; any longer input or paste is cut to the first four.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        sendAgainView = (TextView) findViewByIds(R.id.tv_sendMailAgain);
        changeEmailView = (TextView) findViewByIds(R.id.tv_changeEmail);
        emailTip = (TextView) findViewByIds(R.id.tv_emailTip);
        errorTip = (TextView) findViewByIds(R.id.tv_tip);
        codeLayout = (ConstraintLayout) findViewByIds(R.id.layout_code);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setOnClickListener(this);

        sendAgainView.setOnClickListener(this);
        changeEmailView.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        // The back icon is tinted with the skin color so it follows the active theme rather than a
        // fixed resource color.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        initView();
        // initData runs after the views are found because it writes the prompt into emailTip.
        initData();
    }

    private void initData() {
        userEmail = DataManager.getInstance().getMainUser().getEmail();
        userAccount = DataManager.getInstance().getMainUser().getAccount();
        userIdValue = DataManager.getInstance().getMainUser().getUserId();
        emailTip.setText(getResources().getString(R.string.login_verifyEmail_enterCodeTip) + " " + userEmail + " " + getResources().getString(R.string.login_verifyEmail_confirmEmailTip));
    }

    private void initView() {
        codeInput.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        proceedButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        sendAgainView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 10.0F), 0,
                getResources().getColor(R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.theme_text_color6)));

        changeEmailView.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(this, 1.0F), DensityUtils.dpToPx(this, 10.0F), 0,
                getResources().getColor(R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_text_color6)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a verification done elsewhere is picked up when the user
        // returns, for example from a mail app or the change-email screen.
        checkVerifyStatus();
    }

    public final void checkVerifyStatus() {
        UserInfo2 userAccount = DataManager.getInstance().getMainUser();
        // The web id is looked up from the main user's id each time; if it is blank no request is
        // made and the screen simply stays.
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(userAccount.getUserId()));
        if (!FormatUtils.isBlank(webId)) {
            // parseInt needs a numeric web id.
            new UserApi().getUserInfo2(Integer.parseInt(webId), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object bean) {
                    UserResponse user = (UserResponse) bean;
                    try {
                        // Any non-zero verify value counts as verified. A missing data object
                        // throws inside the try, is printed, and leaves the screen as it is.
                        // Progress 8 is written to the current user, not the main user read above.
                        if (user.getData2().getVerify() != 0) {
                            UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
                            userInfo.setProgress(8);
                            DataManager.getInstance().saveUser(userInfo);
                            startActivity(new Intent(GuideVerifyEmail.this, MainActivity.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed status check is ignored; the user can still type the code.
                @Override
                public void onFail(Object bean) {
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " back ");
        } else if (view.getId() == R.id.tv_changeEmail) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " change email ");
            // The flag is stored before the change-email screen opens. This activity is not
            // finished, so coming back lands here again and onResume rechecks the status.
            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), PrefKeys.guideChangeEmailFlag, true);
            startActivity(new Intent(this,GuideChangeEmailActivity.class));
        } else if (view.getId() == R.id.tv_sendMailAgain) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " send again ");
            resendVerifyEmail();
        } else if (view.getId() == R.id.tv_proceed) {
            BleLogger.getInstance().debug(LogType.CONNECT, "action_" + getLocalClassName(), " proceed ");
            verifyEmailCode();
        }
    }

    /**
     * Sends the account and whatever text is in the field, even if it is shorter than four
     * characters. On success the body is only logged, and any success leads to onEmailVerified.
     */
    public final void verifyEmailCode() {
        showLoadingDialog();
        new UserApi().verifyEmail(userAccount, codeInput.getText().toString(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object bean) {
                dismissLoadDialog();
                if (bean != null) {
                    Log.v("YHF_TEST", bean.toString());
                }
                onEmailVerified(GuideVerifyEmail.this);
            }

            @Override
            public void onFail(Object bean) {
                dismissLoadDialog();
                // Only code 1007 reveals the error tip; the fail payload is cast to
                // ResponseResult. Other failures just close the loading dialog.
                if (bean != null && ((ResponseResult) bean).getCode() == 1007) {
                    errorTip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void resendVerifyEmail() {
        showLoadingDialog();
        // Asks the server to mail a new code to the stored email; a success only shows a toast.
        new UserApi().sendVerifyEmail(userEmail, this, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object bean) {
                dismissLoadDialog();
                Log.v("YHF_TEST", "login success");
                Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Object bean) {
                Log.v("YHF_TEST", "login fail");
                dismissLoadDialog();
                // This fallback is used only when no payload arrives; otherwise the server's
                // message is shown, whatever it contains.
                String msg = "Error";
                if (bean != null) {
                    ResponseResult result = (ResponseResult) bean;
                    msg = result.getMsg();
                    // Code 2007 is handled like a verified email: progress is saved and no dialog
                    // appears.
                    if (result.getCode() == 2007) {
                        onEmailVerified(GuideVerifyEmail.this);
                        return;
                    }
                }
                CommonDialogManager.getInstance().showMessageDialog(GuideVerifyEmail.this, msg);
            }
        });
    }

    /**
     * Static entry point that routes back to the instance so the response callbacks can hand over
     * the activity explicitly.
     */
    public static void onEmailVerified(GuideVerifyEmail activity) {
        activity.saveProgress();
    }

    /**
     * The loading dialog is opened here and each branch below closes it before moving on.
     */
    public final void saveProgress() {
        showLoadingDialog();
        // Uses the id captured in initData, while checkVerifyStatus reads the main user again on
        // each call.
        String webId = DataManager.getInstance().getWebIdByUser(String.valueOf(userIdValue));
        if (!FormatUtils.isBlank(webId)) {
            // Progress 8 on the server matches the value openScanPage stores locally.
            new UserApi().updateProgress(Integer.parseInt(webId), 8, HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object bean) {
                    dismissLoadDialog();
                    onProgressSaved(GuideVerifyEmail.this);
                }

                @Override
                public void onFail(Object bean) {
                    dismissLoadDialog();
                    // On a server failure the scan page is not opened and local progress stays
                    // unchanged, so the user can press proceed again.
                    CommonDialogManager.getInstance().showMessageDialog(GuideVerifyEmail.this, getString(R.string.signIn_setErrorTip));
                    if (bean != null) {
                        Log.v("YHF_TEST", "bean = " + bean.toString());
                    }
                }
            });
        } else {
            // With no web id the server step is skipped and the user goes straight to the scan
            // page.
            dismissLoadDialog();
            openScanPage();
        }
    }

    public static void onProgressSaved(GuideVerifyEmail activity) {
        activity.openScanPage();
    }

    /**
     * Local progress is saved before the scan page starts, so the guide can resume past this step.
     * This activity is not finished here.
     */
    private void openScanPage() {
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        userInfo.setProgress(8);
        DataManager.getInstance().saveUser(userInfo);
        // For the tourist user a separate progress value of 1 is also kept in preferences.
        if (DataManager.getInstance().getCurrentUser().getUserId().equals(PrefKeys.touristUser)) {
            PrefsUtil.putInt2(HitFitApplication.getInstance(), PrefKeys.tempUserIdProgress, 1);
        }
        Intent intent = new Intent(GuideVerifyEmail.this, ScanActivity.class);
        // The scan page is opened with its boolean "flag" extra set to true.
        intent.putExtra("flag", true);
        startActivity(intent);
        // Logs the guide event once the scan page has been started.
        sendFirebase("guide_page_verify");
    }
}
