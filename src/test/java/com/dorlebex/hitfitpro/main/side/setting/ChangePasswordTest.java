/*
 * Tests the password change that is reached from the security screen. open() builds that screen,
 * taps its password entry and builds ResetPasswordActivity from the started intent. enter() then
 * types the old password, the new one and the repeat, and taps proceed. Success is read from the
 * server store as md5Hex of the new password; a refusal is read from the message dialog and the
 * unchanged stored hash.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.util.FormatUtils;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.SetUp;

import hitfitserver.HitFitServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Changing the password from the account security screen; a wrong old password is refused. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class ChangePasswordTest {

    /**
     * Shared by both tests, which sign up separate addresses so their stored passwords do not mix.
     */
    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void passwordIsChangedOnTheServer() {
        SetUp.signUp("pass@security.test", "secret1");
        ResetPasswordActivity reset = open();
        enter(reset, "secret1", "better2", "better2");
        // The screen finishes only after the server accepts the change, so the test polls
        // isFinishing.
        assertTrue(LocalStandIns.waitFor(reset::isFinishing));
        assertEquals(FormatUtils.md5Hex("better2"), server.store().account("pass@security.test").get("password").getAsString());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        SetUp.signUp("refused@security.test", "secret1");
        ResetPasswordActivity reset = open();
        enter(reset, "secret9", "better2", "better2");
        assertTrue(LocalStandIns.waitFor(() -> {
            // The loading dialog and the message dialog both pass through getLatestDialog. So the
            // check needs all three together: the message view present, the dialog showing, and
            // the incorrect-old-password text.
            android.app.Dialog d = ShadowDialog.getLatestDialog();   // the message dialog, once the loading one is gone
            TextView text = d == null ? null : d.findViewById(R.id.tv_tipMessageMain);
            return text != null && d.isShowing() && reset.getString(R.string.dialog_incorrectOldPass).equals(text.getText().toString());
        }));
        // After a refusal the screen stays open, and the stored hash is still that of the password
        // used at sign-up.
        assertFalse(reset.isFinishing());
        assertEquals(FormatUtils.md5Hex("secret1"), server.store().account("refused@security.test").get("password").getAsString());
    }

    /** The account security screen, as the profile screen's security entry opens it, and its password entry. */
    private static ResetPasswordActivity open() {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.layout_account_password).performClick();
        Intent next = shadowOf(security).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
    }

    /**
     * Fills the three fields in order (old, new, new again); only the tap on proceed sends them.
     */
    private static void enter(ResetPasswordActivity reset, String old, String first, String second) {
        ((EditText) reset.findViewById(R.id.et_first_password)).setText(old);
        ((EditText) reset.findViewById(R.id.et_new_password)).setText(first);
        ((EditText) reset.findViewById(R.id.et_new_password2)).setText(second);
        reset.findViewById(R.id.tv_proceed).performClick();
    }
}
