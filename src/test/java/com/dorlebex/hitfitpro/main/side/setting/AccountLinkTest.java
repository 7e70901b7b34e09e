package com.dorlebex.hitfitpro.main.side.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.SetUp;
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

/** Linking a Google account from the account security screen, with Google's sign-in screen answering as it does. */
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
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        while (shadowOf(security).getNextStartedActivity() != null) { }   // drop what sign-up started
        security.findViewById(R.id.layout_account_link).performClick();
        AccountLinkActivity link = Robolectric.buildActivity(AccountLinkActivity.class, shadowOf(security).getNextStartedActivity()).setup().get();
        // the switches answer taps once the linked accounts are loaded (the loading dialog closes after that)
        assertTrue(LocalStandIns.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return link.loadingDialog != null && !link.loadingDialog.isShowing();
        }));

        link.googleSwitch.performClick();
        Intent signIn = shadowOf(link).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        // Google's sign-in screen answers with the account chosen
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"g-1001\",\"email\":\"link@gmail.test\","
                + "\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"grantedScopes\":[],\"obfuscatedIdentifier\":\"o1\"}");
        shadowOf(link).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertTrue(LocalStandIns.waitFor(() -> bindings().size() == 1));
        assertEquals("g-1001", bindings().get(0).getAsJsonObject().get("sub").getAsString());
        assertEquals(1, bindings().get(0).getAsJsonObject().get("type").getAsInt());
        assertTrue(link.googleSwitch.isChecked());

        link.googleSwitch.performClick();
        assertTrue(LocalStandIns.waitFor(() -> bindings().size() == 0));
        assertFalse(link.googleSwitch.isChecked());
    }

    private static JsonArray bindings() {
        return server.store().account("link@security.test").getAsJsonArray("bindings");
    }
}
