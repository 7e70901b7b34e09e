/*
 * Runs one end-to-end pass of ScanActivity against the band simulation in `bandsim` and the local
 * server. It saves a user and marks it as current, then lets the page find the band, tap it,
 * connect, record the binding, sync a heart rate and move through its follow-on screens. Work on
 * the main looper only runs when the test advances Robolectric's clock. For that reason, the steps
 * that follow the tap poll through `inTime`, which moves the clock forward on each poll. The
 * screen is destroyed at the end so its listener on the band's states is released.
 */
package com.dorlebex.hitfitpro.common.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import bandsim.BandLinks;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.MainActivity;
import app.data.DataManager;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import device.DeviceHistoryStore;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowFirebaseAnalytics.class)
public class ScanActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.startShown("fc");
    }

    /** The scan shows the stand-in band; a tap checks it against the server's list, connects, records
     * it, syncs its records and goes on (background-run page, then the main screen). */
    @Test
    public void scanFindsBindsAndConnectsTheBand() {
        // The page needs a stored user that is marked as current, and the heart rates synced later
        // are looked up by this user's id.
        UserInfo2 user = BLEController.createDefaultUser();
        user.setUserId("ann@example.com");
        user.setAccount("ann@example.com");
        DataManager.getInstance().saveUser(user);
        PrefsUtil.putString2(RuntimeEnvironment.getApplication(), "CURRENT_USER_ID", user.getUserId());
        org.robolectric.android.controller.ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity activity = screen.get();
        // The simulated band is looked up by its default address so the test can give it data and
        // read its connection state.
        FcBand band = (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
        View first = activity.findViewById(R.id.first_device_layout);
        // The first device row becomes visible only once the scan has found a band, so the test
        // polls for it.
        assertTrue(LocalStandIns.waitFor(() -> first.getVisibility() == View.VISIBLE));
        assertEquals(FcBand.DEFAULT_NAME, ((TextView) activity.findViewById(R.id.tv_device_name)).getText().toString());
        // the server's device list (app/getInfo) names the band
        assertTrue(LocalStandIns.waitFor(() -> activity.fetchDeviceList() != null));
        assertTrue(activity.fetchDeviceList().contains(FcBand.DEFAULT_NAME));

        // the band holds a heart rate of an hour ago
        band.addHeartRate(System.currentTimeMillis() - 3600_000L, 72);
        // the user taps a moment later (the page ignores band states of its first 3 seconds)
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - activity.startTime2 > 3000));
        first.performClick();
        // The band's own flag and the app's controller are checked separately, because both sides
        // have to see the link.
        assertTrue(inTime(band::isConnected));
        assertTrue(inTime(() -> BLEController.getInstance().isConnected()));
        // connected: the page records the band as bound and moves on
        assertTrue(inTime(() -> new DeviceHistoryStore().isRecorded(FcBand.DEFAULT_ADDRESS)));
        // The bound band also becomes the current device, stored under the name the scan showed.
        assertEquals(FcBand.DEFAULT_NAME, DataManager.getInstance().getCurrentDevice().getDeviceName());
        // the sync the app starts once connected brings it in
        assertTrue(BandOnAir.untilSynced(() -> !DataManager.getInstance().getHeartRates(user.getUserId()).isEmpty()));
        // `peekNextStartedActivity` leaves the intent in the queue, so the next line reads the
        // same one.
        assertTrue(inTime(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent run = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RunBackgroundActivity.class.getName(), run.getComponent().getClassName());
        // back from the background-run page: the main screen
        Shadows.shadowOf(activity).receiveResult(run, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the screen ends, as the system ends it (else its watch on the band's states would outlive this test)
        screen.pause().stop().destroy();
    }

    /** Waits for the condition while the page's clock runs on. */
    private static boolean inTime(java.util.function.BooleanSupplier condition) {
        // Each poll first advances the main looper by 100 ms, so delayed posts such as connection
        // steps can run before the condition is checked again.
        return LocalStandIns.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
