/*
 * Follows one account from sign-up to log-in on the standalone server. It fills in the profile and
 * avatar, verifies the e-mail (a wrong code first, then the server's code), and logs in again
 * through two refusals. Each step checks the server's Store record or the app's current user,
 * polling because requests finish off the test thread. type() writes into an EditText, and
 * findText() searches the latest showing dialog for a text view. Other tests use signUp() to make
 * an account the same way and get its server id.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.google.gson.JsonObject;

import hitfitserver.HitFitServer;
import hitfitserver.Store;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, e-mail verification, profile and avatar, log-in and the refusals on the log-in screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class AccountFlowTest {

    /**
     * Set once for the class in standIns; every test reads the same server.
     */
    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.startShown("fc");
    }

    @Test
    public void signUpVerifyProfileAndLogIn() throws Exception {
        // The server's stored records, read directly to check what the app sent.
        Store st = server.store();
        String email = "ann@example.com";

        // sign-up from the choice screen's "sign in", switched to "create account"
        LoginChoiceActivity choice = Robolectric.buildActivity(LoginChoiceActivity.class).setup().get();
        choice.findViewById(R.id.tv_signIn).performClick();
        Intent toLogin = shadowOf(choice).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity signUp = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        signUp.findViewById(R.id.tv_create_account).performClick();
        type(signUp, R.id.et_email_address, email);
        type(signUp, R.id.et_password, "secret1");
        signUp.findViewById(R.id.tv_signIn).performClick();
        // Waits for both the account to appear on the server and the dialog's Yes button to show.
        assertTrue(LocalStandIns.waitFor(() -> st.account(email) != null && findText(signUp.getString(R.string.dialog_Yes)) != null));
        findText(signUp.getString(R.string.dialog_Yes)).performClick();
        Intent toProfile = shadowOf(signUp).getNextStartedActivity();
        assertEquals(LoginSetUserInfoActivity.class.getName(), toProfile.getComponent().getClassName());

        // profile: name, an avatar from the crop screen, next
        LoginSetUserInfoActivity profile = Robolectric.buildActivity(LoginSetUserInfoActivity.class, toProfile).setup().get();
        File avatar = new File(profile.getCacheDir(), "crop.jpg");
        // A few bytes that begin with the JPEG start marker. Only the path reaches the screen,
        // through CROP_PATH in a result built by hand.
        Files.write(avatar.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        profile.onActivityResult(162, Activity.RESULT_OK, new Intent().putExtra("CROP_PATH", avatar.getPath()));
        type(profile, R.id.tv_name_value, "Ann");
        // The avatar counts as uploaded once the current user's icon URL begins with http.
        assertTrue(LocalStandIns.waitFor(() -> app.data.DataManager.getInstance().getCurrentUser().getIconUrl() != null
                && app.data.DataManager.getInstance().getCurrentUser().getIconUrl().startsWith("http")));
        profile.findViewById(R.id.tv_proceed).performClick();
        // The name reaches the server only after proceed is tapped.
        assertTrue(LocalStandIns.waitFor(() -> "Ann".equals(st.account(email).get("lastName").getAsString())));
        assertTrue(st.account(email).get("headUrl").getAsString().startsWith("http"));

        // verify the e-mail with the code the server sent
        GuideVerifyEmail verify = Robolectric.buildActivity(GuideVerifyEmail.class).setup().get();
        verify.findViewById(R.id.tv_sendMailAgain).performClick();
        assertTrue(LocalStandIns.waitFor(() -> st.lastCode(email) != null));
        // Types whichever of 0000 and 1111 differs from the server's code, so this first try is
        // always wrong.
        type(verify, R.id.et_code, "0000".equals(st.lastCode(email)) ? "1111" : "0000");
        verify.findViewById(R.id.tv_proceed).performClick();
        // The tip is shown after the wrong code is rejected.
        assertTrue(LocalStandIns.waitFor(() -> verify.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE));
        // Now types the code the server actually sent.
        type(verify, R.id.et_code, st.lastCode(email));
        verify.findViewById(R.id.tv_proceed).performClick();
        assertTrue(LocalStandIns.waitFor(() -> st.account(email).get("verify").getAsInt() == 1
                && st.account(email).get("progress").getAsInt() == 8));

        // log in again: empty e-mail and a wrong password are refused, the right one goes on
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drains the activities started while the screen was set up, so the later peeks see only
        // the ones started by log-in.
        while (shadowOf(login).getNextStartedActivity() != null) { }   // screens opened on the way
        type(login, R.id.et_email_address, "");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.tv_signIn).performClick();
        // An empty e-mail is refused with a toast before any request is made, so this check needs
        // no wait.
        assertEquals(login.getString(R.string.login_tip_enterEmail), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_email_address, email);
        type(login, R.id.et_password, "wrong12");
        login.findViewById(R.id.tv_signIn).performClick();
        // A wrong password brings up a dialog with this server error text and opens no screen.
        assertTrue(LocalStandIns.waitFor(() -> findText(login.getString(R.string.server_error_2003)) != null));
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.tv_signIn).performClick();
        assertTrue(LocalStandIns.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertEquals(com.dorlebex.hitfitpro.main.MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ann", app.data.DataManager.getInstance().getCurrentUser().getLastName());
    }

    /** Creates an account on the log-in screen as a user does and confirms the dialog; returns the server id. */
    public static int signUp(String email, String password) {
        LoginActivity signUp = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signUp.findViewById(R.id.tv_create_account).performClick();
        type(signUp, R.id.et_email_address, email);
        type(signUp, R.id.et_password, password);
        signUp.findViewById(R.id.tv_signIn).performClick();
        assertTrue(LocalStandIns.waitFor(() -> findText(signUp.getString(R.string.dialog_Yes)) != null));
        findText(signUp.getString(R.string.dialog_Yes)).performClick();
        // The web id of the user that sign-up set as current; parseInt throws if it is not a
        // decimal number.
        return Integer.parseInt(app.data.DataManager.getInstance().getCurrentUser().getWebId());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A visible text view with this text in the latest dialog, or null. */
    static View findText(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, when it is not showing, or when it has no window;
        // otherwise the dialog's whole view tree is searched.
        return d == null || !d.isShowing() || d.getWindow() == null ? null : find(d.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in child order, returning the first text view whose text equals the given
     * text exactly, or null.
     */
    private static View find(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
