/*
 * Points the app at a server that has just been stopped, so its requests fail, then checks that
 * the tourist choice on the login choice screen shows the network error, opens no screen and signs
 * nobody in. The dead address goes into the hitfit.server system property in the class setup,
 * before any screen is built.
 */
package com.dorlebex.hitfitpro.guide;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;

import hitfitserver.HitFitServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tourist choice when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class TouristOfflineTest {

    @BeforeClass
    public static void serverGone() throws Exception {
        LocalStandIns.start("fc");
        // Port 0 lets the server take any free port, and stopping it at once leaves an address on
        // which nothing answers.
        HitFitServer gone = HitFitServer.start(0);
        gone.stop();
        System.setProperty("hitfit.server", gone.getBaseUrl());
    }

    @AfterClass
    public static void serverBack() {
        LocalStandIns.start("fc");
    }

    @Test
    public void touristStaysOnTheChoiceWithTheNetworkErrorAndNoUser() {
        LoginChoiceActivity choice = Robolectric.buildActivity(LoginChoiceActivity.class).setup().get();
        // Empties the queue of started screens, so the later check sees only what the tap starts.
        while (shadowOf(choice).getNextStartedActivity() != null) { }   // screens opened on the way
        choice.findViewById(R.id.tv_signUp).performClick();
        assertTrue(LocalStandIns.waitFor(() -> AccountFlowTest.findText(choice.getString(R.string.server_error_network)) != null));
        assertNull(shadowOf(choice).getNextStartedActivity());
        assertNull(app.data.DataManager.getInstance().getCurrentUser());
    }
}
