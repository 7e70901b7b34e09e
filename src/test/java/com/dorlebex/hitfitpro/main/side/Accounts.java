package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.data.DataManager;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.guide.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test set-up: a new account made on the sign-in screen's "create account" side, which also makes it the current user. */
public final class Accounts {

    private Accounts() {
    }

    /** Signs up and returns the server's id of the new account. */
    public static int signUp(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_create_account).performClick();
        ((EditText) login.findViewById(R.id.et_email_address)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_signIn).performClick();
        assertTrue(LocalStandIns.waitFor(() -> {
            UserInfo2 u = DataManager.getInstance().getCurrentUser();
            return u != null && email.equals(u.getAccount());
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();   // the "registered" tip's one button
        return Integer.parseInt(DataManager.getInstance().getCurrentUser().getWebId());
    }
}
