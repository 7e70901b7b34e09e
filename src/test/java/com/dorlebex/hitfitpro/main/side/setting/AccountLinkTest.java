package com.dorlebex.hitfitpro.main.side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.SetUp;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonArray;

import hitfitserver.HitFitServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Linking Google and Facebook accounts from the account security screen, with the libraries' sign-in screens answering as they do. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class AccountLinkTest {

    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void googleAccountIsLinkedAndUnlinked() throws Exception {
        SetUp.signUp("link@security.test", "secret1");
        AccountLinkActivity link = open();
        link.googleSwitch.performClick();
        Intent signIn = shadowOf(link).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        // Google's sign-in screen answers with the account chosen
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-1001\",\"email\":\"link@gmail.test\","
                + "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"o1\"}");
        shadowOf(link).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertTrue(LocalStandIns.waitFor(() -> bindings("link@security.test").size() == 1));
        assertEquals("g-1001", bindings("link@security.test").get(0).getAsJsonObject().get("sub").getAsString());
        assertEquals(1, bindings("link@security.test").get(0).getAsJsonObject().get("type").getAsInt());
        // the switch follows the server's answer, which reaches the app after the server has stored it
        assertTrue(LocalStandIns.waitFor(link.googleSwitch::isChecked));

        link.googleSwitch.performClick();
        assertTrue(LocalStandIns.waitFor(() -> bindings("link@security.test").size() == 0));
        assertTrue(LocalStandIns.waitFor(() -> !link.googleSwitch.isChecked()));
    }

    @Test
    public void facebookAccountIsLinked() {
        SetUp.signUp("fb@security.test", "secret1");
        AccountLinkActivity link = open();
        link.facebookSwitch.performClick();
        Intent login = shadowOf(link).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // Facebook's login screen answers with a token for the request it was given
        LoginClient.Request request = login.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("token-1", request.getApplicationId(), "fb-77", request.getPermissions(), null, null,
                AccessTokenSource.WEB_VIEW, null, null, null);
        shadowOf(link).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        assertTrue(LocalStandIns.waitFor(() -> bindings("fb@security.test").size() == 1));
        assertEquals("fb-77", bindings("fb@security.test").get(0).getAsJsonObject().get("sub").getAsString());
        assertEquals(2, bindings("fb@security.test").get(0).getAsJsonObject().get("type").getAsInt());
        assertTrue(link.facebookSwitch.isChecked());
        // the user's stored link flags: the Facebook bit alone
        assertTrue(LocalStandIns.waitFor(() -> app.data.DataManager.getInstance().getMainUser().getThirdPartyType() == 16));
    }

    /** The account link screen as the account security screen opens it, once its switches answer taps. */
    private static AccountLinkActivity open() {
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        while (shadowOf(security).getNextStartedActivity() != null) { }   // drop what sign-up started
        security.findViewById(R.id.layout_account_link).performClick();
        AccountLinkActivity link = Robolectric.buildActivity(AccountLinkActivity.class, shadowOf(security).getNextStartedActivity()).setup().get();
        // the linked accounts are loaded first; the switches take taps once the screen has set their listeners, 400 ms
        // after the list came (the loading dialog is no sign: its 30 s timeout closes it on a slow answer too)
        assertTrue(LocalStandIns.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return listening(link.googleSwitch) && listening(link.facebookSwitch);
        }));
        return link;
    }

    private static boolean listening(com.dorlebex.hitfitpro.main.view.common.SwitchButton button) {
        try {
            java.lang.reflect.Field listener = button.getClass().getDeclaredField("listener");
            listener.setAccessible(true);
            return listener.get(button) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static JsonArray bindings(String account) {
        return server.store().account(account).getAsJsonArray("bindings");
    }
}
