/*
 * Robolectric tests walk a tourist account through the account security screen against a local
 * HitFitServer, and check the server's store and DataManager's main user at each step. The tourist
 * is made by tapping the sign-in screen's tourist entry; a tourist's e-mail entry leads to the
 * change-e-mail screen, then the create-password screen, then e-mail verification. Another test
 * shows that an address already held by an account is refused and no screen is started. A last
 * test checks that a closed password screen leaves the application's secondaryActivities list.
 * Because that started-screen list is shared, drain empties it before a tap whose result is
 * checked.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.data.DataManager;
import app.util.FormatUtils;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.guide.LoginActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.SetUp;
import com.google.gson.JsonObject;

import hitfitserver.HitFitServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tourist gives the account an e-mail address and password from the account security screen and verifies the address. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class ChangeEmailTest {

    /**
     * Shared by all tests; its store gives the stored password, the verification code and the
     * verify flag.
     */
    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void touristSetsAnEmailAndPasswordAndVerifiesIt() {
        // Kept so the test can check that the tourist's account name is gone once the e-mail and
        // password are set.
        String tourist = tourist();
        AccountChangeEmailActivity change = openChangeEmail();
        ((EditText) change.findViewById(R.id.et_message)).setText("new@mail.test");
        // Clears screens started earlier, so the next started screen is the one the proceed tap
        // opened.
        drain(change);
        change.findViewById(R.id.tv_proceed).performClick();
        assertTrue(LocalStandIns.waitFor(() -> shadowOf(change).peekNextStartedActivity() != null));
        Intent toPassword = shadowOf(change).getNextStartedActivity();
        assertEquals(AccountCreatePasswordActivity.class.getName(), toPassword.getComponent().getClassName());

        AccountCreatePasswordActivity password = Robolectric.buildActivity(AccountCreatePasswordActivity.class, toPassword).setup().get();
        ((EditText) password.findViewById(R.id.et_first_password)).setText("secret7");
        ((EditText) password.findViewById(R.id.et_second_password)).setText("secret7");
        drain(password);
        password.findViewById(R.id.tv_proceed).performClick();
        assertTrue(LocalStandIns.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null));
        JsonObject account = server.store().account("new@mail.test");
        // The server holds the MD5 hex of the password, not the password itself.
        assertEquals(FormatUtils.md5Hex("secret7"), account.get("password").getAsString());
        // The account now lives under the new address; the store has nothing under the tourist
        // name.
        assertNull(server.store().account(tourist));
        assertEquals("new@mail.test", DataManager.getInstance().getMainUser().getAccount());

        Intent toVerify = shadowOf(password).getNextStartedActivity();
        AccountVerifyEmail verify = Robolectric.buildActivity(AccountVerifyEmail.class, toVerify).setup().get();
        ((EditText) verify.findViewById(R.id.et_code)).setText(server.store().lastCode("new@mail.test"));
        drain(verify);
        verify.findViewById(R.id.tv_proceed).performClick();
        assertTrue(LocalStandIns.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null));
        assertEquals(ChangeEmailSuccessActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // A verify value of 1 marks the address as verified.
        assertEquals(1, server.store().account("new@mail.test").get("verify").getAsInt());
    }

    @Test
    public void addressAnotherAccountHoldsIsRefused() {
        // The address is taken first; the tourist signed in afterwards is the main user who tries
        // to use it.
        SetUp.signUp("taken@mail.test", "secret1");
        tourist();
        AccountChangeEmailActivity change = openChangeEmail();
        drain(change);
        ((EditText) change.findViewById(R.id.et_message)).setText("taken@mail.test");
        change.findViewById(R.id.tv_proceed).performClick();
        // The refusal shows only as the visible tip; no next screen is started.
        assertTrue(LocalStandIns.waitFor(() -> change.tipText.getVisibility() == View.VISIBLE));
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void closedPasswordScreenLeavesTheScreenList() {
        org.robolectric.android.controller.ActivityController<AccountCreatePasswordActivity> screen =
                Robolectric.buildActivity(AccountCreatePasswordActivity.class).setup();
        AccountCreatePasswordActivity password = screen.get();
        password.findViewById(R.id.iv_back).performClick();
        // The back tap alone does not run the lifecycle, so the controller destroys the activity
        // before the list is checked.
        screen.pause().stop().destroy();
        assertFalse(HitFitApplication.getInstance().secondaryActivities.contains(password));
    }

    /** Drops the screens started so far (the list is the application's, not the activity's). */
    private static void drain(android.app.Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) { }
    }

    /** A tourist account as the sign-in screen's tourist entry makes it; returns its account name. */
    private static String tourist() {
        util.DialogManager.instance = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_tourist).performClick();
        // The sign-in is asynchronous; the account name containing "tourist:" shows the tourist
        // entry's account is now the main user.
        assertTrue(LocalStandIns.waitFor(() -> DataManager.getInstance().getMainUser() != null
                && DataManager.getInstance().getMainUser().getAccount().contains("tourist:")));
        return DataManager.getInstance().getMainUser().getAccount();
    }

    /** The account security screen's e-mail entry, which a tourist's account leads to the change-e-mail screen. */
    private static AccountChangeEmailActivity openChangeEmail() {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // The e-mail entry leads to the change-e-mail screen here only because the main user is a
        // tourist.
        security.findViewById(R.id.layout_account_email).performClick();
        Intent next = shadowOf(security).getNextStartedActivity();
        assertEquals(AccountChangeEmailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AccountChangeEmailActivity.class, next).setup().get();
    }
}
