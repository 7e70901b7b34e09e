/*
 * Lets the signed-in user change their password using three fields: current, new and confirmation.
 * Tapping proceed runs local checks in onClick, then shows a loading dialog and calls
 * verifyOldPassword. That method fetches the user record from the server and compares its stored
 * password with the MD5 hex of the typed current password. Only on a match does it call
 * submitNewPassword, which sends the MD5 hex of the new password and closes the screen on success.
 * The loading dialog stays up across both requests and is dismissed wherever the chain stops.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.data.DataManager;
import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.UserData;
import com.dorlebex.http.utils.user.entity.UserResponse;

import skin.support.content.res.SkinCompatResources;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public EditText oldPasswordEdit;
    public EditText newPasswordEdit;
    public EditText confirmPasswordEdit;
    public ConstraintLayout firstLayout;
    public ConstraintLayout newFirstLayout;
    public ConstraintLayout newSecondLayout;
    public ImageView backIcon;
    public TextView tipText;
    public TextView proceedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_reset_password);
        oldPasswordEdit = (EditText) findViewByIds(R.id.et_first_password);
        newPasswordEdit = (EditText) findViewByIds(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewByIds(R.id.et_new_password2);
        firstLayout = (ConstraintLayout) findViewByIds(R.id.layout_first);
        newFirstLayout = (ConstraintLayout) findViewByIds(R.id.layout_new_first);
        newSecondLayout = (ConstraintLayout) findViewByIds(R.id.layout_new_second);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        proceedButton = (TextView) findViewByIds(R.id.tv_proceed);
        tipText = (TextView) findViewByIds(R.id.tv_tip);

        backIcon.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        titleText.setText(getString(R.string.user_account_changePassTitle));
        // Each background comes from ShapeUtils, built from a 10 dp size converted to pixels for
        // the screen density and a skin color. The proceed button takes theme_color and the three
        // field containers take theme_text_color5.
        proceedButton.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        firstLayout.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        newFirstLayout.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        newSecondLayout.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dpToPx(this, 10.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_text_color5)));
        oldPasswordEdit.setTypeface(Typeface.DEFAULT);
        // Marking the field selected makes applyPasswordMask take its masking branch.
        // applyPasswordMask reads the selected flag the opposite way from setPwdDisplay1..3, where
        // selected means the text is shown.
        oldPasswordEdit.setSelected(true);
        applyPasswordMask(oldPasswordEdit);
        // This explicit PasswordTransformationMethod replaces whatever applyPasswordMask set, so
        // all three fields start masked.
        oldPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordEdit.setTypeface(Typeface.DEFAULT);
        newPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordEdit.setTypeface(Typeface.DEFAULT);
        confirmPasswordEdit.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Toggles the current-password field from the tapped view's selected state: selected shows
     * plain text via HideReturnsTransformationMethod, unselected masks it. The view passed in is
     * the toggle, not the EditText, so its selected flag is the only record of which mode is
     * active.
     */
    public void setPwdDisplay1(View view){
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            oldPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the display mode changes, for
            // example at index 8 for an 8-character password.
            oldPasswordEdit.setSelection(oldPasswordEdit.getText().toString().length());
        } else {
            oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            oldPasswordEdit.setSelection(oldPasswordEdit.getText().toString().length());
        }
    }

    /**
     * Same toggle as setPwdDisplay1, applied to the new-password field.
     */
    public void setPwdDisplay2(View view){
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
        } else {
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
        }
    }

    /**
     * Same toggle as setPwdDisplay1, applied to the confirmation field.
     */
    public void setPwdDisplay3(View view){
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());
        } else {
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());
        }
    }

    /**
     * Chooses the mask from the EditText's own selected flag: selected masks the text, unselected
     * shows it. Either way the cursor ends up at the end of the text.
     */
    public final void applyPasswordMask(EditText editText) {
        if (!editText.isSelected()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editText.setSelection(editText.getText().toString().length());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editText.setSelection(editText.getText().toString().length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_proceed) {
            // The checks run in a fixed order and each stops at the first failure: any blank
            // field, then new equal to current, then new differing from the confirmation. For
            // example, current "abc" and new "abc" fail the second check even when the
            // confirmation matches. Only the third check uses the inline tip text instead of a
            // dialog.
            if (FormatUtils.isBlank(oldPasswordEdit.getText().toString()) ||
                    FormatUtils.isBlank(newPasswordEdit.getText().toString()) ||
                    FormatUtils.isBlank(confirmPasswordEdit.getText().toString())) {
                CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.user_account_inputPwdNotComplete));
                return;
            }
            if (oldPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                CommonDialogManager.getInstance().showMessageDialog(this, getString(R.string.user_account_samePass));
                return;
            }
            if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                tipText.setText(getString(R.string.user_account_inputDifferentPassword));
                tipText.setVisibility(View.VISIBLE);
                return;
            }
            // The loading dialog shown here is dismissed inside the request callbacks, not in this
            // method.
            showLoadingDialog();
            verifyOldPassword();
        }
    }

    //获取用户的信息
    public final void verifyOldPassword() {
        // Resolves the server-side id by turning the main user's local id into a string and
        // mapping it through getWebIdByUser. A blank result returns at once without a request. A
        // non-blank result must be a decimal integer, since Integer.parseInt throws otherwise.
        UserInfo2 userInfo = DataManager.getInstance().getMainUser();
        String userId = DataManager.getInstance().getWebIdByUser(String.valueOf(userInfo.getUserId()));
        if(FormatUtils.isBlank(userId)) return;
        UserApi userApi = new UserApi();
        userApi.getUserInfo2(Integer.parseInt(userId), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object error) {
                showRequestFailDialog(error);
                dismissLoadDialog();
            }

            @Override
            public void onSuccess(Object result) {
                UserResponse userResponse = (UserResponse) result;
                if (userResponse != null) {
                    UserData userData = userResponse.getData2();
                    if (userData != null) {
                        // The typed current password is hashed with FormatUtils.md5Hex and
                        // compared as a string with the stored value. On a match the loading
                        // dialog is left showing and control passes to submitNewPassword, which
                        // dismisses it.
                        if (userData.getPassword().equals(FormatUtils.md5Hex(oldPasswordEdit.getText().toString()))) {
                            submitNewPassword();
                            return;
                        }
                    }
                }
                // Reached on a null response, null data or a hash mismatch; all three are reported
                // as an incorrect current password.
                dismissLoadDialog();
                CommonDialogManager.getInstance().showMessageDialog(ResetPasswordActivity.this, getString(R.string.dialog_incorrectOldPass));
            }
        });

    }

    //提交新密码
    public final void submitNewPassword() {
        // Only the MD5 hex of the new password is sent, the same form that verifyOldPassword
        // compares against.
        String newPassword = FormatUtils.md5Hex(newPasswordEdit.getText().toString());
        UserInfo2 userInfo = DataManager.getInstance().getMainUser();
        // The web id is looked up again rather than passed in. If it is blank here, the screen
        // closes without sending anything.
        String userId = DataManager.getInstance().getWebIdByUser(String.valueOf(userInfo.getUserId()));
        if(FormatUtils.isBlank(userId)){
            finish();
            return;
        }
        UserApi userApi = new UserApi();
        userApi.updatePassword(newPassword, Integer.parseInt(userId), this, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object error) {
                dismissLoadDialog();
                showRequestFailDialog(error);
            }

            @Override
            public void onSuccess(Object result) {
                // On success the loading dialog is closed, a short success toast is shown and the
                // activity finishes.
                dismissLoadDialog();
                Toast.makeText(ResetPasswordActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
