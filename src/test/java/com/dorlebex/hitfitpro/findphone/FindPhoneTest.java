/*
 * Has the band ask for the phone and checks three things: the phone starts its find screen, the
 * alarm runs, and tapping found stops the alarm and closes the screen. The app is marked as being
 * in the background first. The screen's intent is picked out of the activities the application
 * starts.
 */
package com.dorlebex.hitfitpro.findphone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.util.PhoneFindAlarm;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The wearer asks the band for the phone: the phone rings and shows its find screen until "found". */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class FindPhoneTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void bandFindsThePhone() {
        FcBand band = BandOnAir.connectFc();
        // Set before the band raises the request.
        PhoneFindAlarm.getInstance().setAppInForeground(false);
        band.raiseFindPhone();
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the polling lambda keep the matching intent, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        // Each poll takes the next started activity, so other activities are skipped until the
        // find screen appears.
        assertTrue(LocalStandIns.waitFor(() -> (started[0] = app.getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(FindPhoneActivity.class.getName())));
        assertTrue(PhoneFindAlarm.getInstance().isAlarming);
        FindPhoneActivity screen = Robolectric.buildActivity(FindPhoneActivity.class, started[0]).setup().get();
        screen.foundButton.performClick();
        // Runs main-thread tasks due within the next 500 ms, so any delayed stop or finish after
        // the tap has happened before the checks.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(PhoneFindAlarm.getInstance().isAlarming);
        assertTrue(screen.isFinishing());
    }
}
