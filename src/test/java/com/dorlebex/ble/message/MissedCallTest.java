/*
 * Follows a call that rings out on the band. It connects an FcBand, turns on call alerts on
 * MessagePushMoreActivity and saves them, and starts BleManager so its phone-state listener hears
 * call changes. A ringing state must give one band notification whose first field is "1". A later
 * idle state with the same number must give a second notification with "3" and that number. The
 * switch is saved before the ringing so that the alert setting is in force when the call arrives.
 */
package com.dorlebex.ble.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;
import app.ble2.BleManager;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.main.side.devicesetting.message.MessagePushMoreActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A call the user lets ring out: the band shows it ringing, then as missed. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class MissedCallTest {

    @BeforeClass
    public static void standIns() {
        // Started once for the class, before any band is connected.
        LocalStandIns.start("fc");
    }

    @Test
    public void missedCallReachesTheBand() {
        FcBand band = BandOnAir.connectFc();
        MessagePushMoreActivity screen = Robolectric.buildActivity(MessagePushMoreActivity.class).setup().get();
        // Index 0 of the system-app switches, switched on; the save click below is what stores it.
        screen.onSystemAppSwitchChanged(0, true);   // Call
        screen.saveText.performClick();
        BleManager.getInstance().start();   // as the main service starts it: listens to the call state
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // the app's listener outlives a test's telephony service: listen again when this one has none
        if (Shadows.shadowOf(phone).getListener() == null) {
            // Registers BleManager's own listener, the same object the idle state is sent to
            // below.
            phone.listen(BleManager.getInstance().phoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
        }
        // The shadow's call-state change reaches the registered listener with the ringing state
        // and the number.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        // Polls until the band holds exactly one notification.
        assertTrue(LocalStandIns.waitFor(() -> band.getNotifications().size() == 1));
        assertEquals("1", band.getNotifications().get(0)[0]);
        // the ringing stops unanswered; the system reports it with the caller's number
        BleManager.getInstance().phoneStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "5550100");
        assertTrue(LocalStandIns.waitFor(() -> band.getNotifications().size() == 2));
        assertEquals("3", band.getNotifications().get(1)[0]);
        // The second field of the missed-call notification carries the caller's number.
        assertEquals("5550100", band.getNotifications().get(1)[1]);
    }
}
