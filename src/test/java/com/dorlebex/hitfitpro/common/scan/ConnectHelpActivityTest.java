/*
 * Tests that ConnectHelpActivity offers only the remedies the phone still needs. Each test sets
 * Robolectric's shadows of the permissions, the Bluetooth adapter and the GPS provider before
 * `setup()`, because `setup()` runs the activity through resume and it reads that state there. To
 * change the state afterwards, a test edits the shadows and runs `pause().resume()`, as happens
 * when the user comes back from a system screen. Started activities are checked with
 * `getNextStartedActivity`, which removes each intent from the queue, so every check sees only
 * what was started since the previous one.
 */
package com.dorlebex.hitfitpro.common.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The help screen for a band that won't connect: what it offers follows the phone's Bluetooth and location state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFirebaseAnalytics.class)
public class ConnectHelpActivityTest {

    @BeforeClass
    public static void standIns() {
        // Runs once before any test in the class builds an activity.
        LocalStandIns.start("fc");
    }

    @Test
    public void offersWhatThePhoneIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        // Only Bluetooth is granted and fine location is denied, so the screen sees just the
        // location permission as missing.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // `setup()` runs create, start and resume, so the activity has already read the state set
        // above.
        ActivityController<ConnectHelpActivity> c = Robolectric.buildActivity(ConnectHelpActivity.class).setup();
        ConnectHelpActivity a = c.get();
        ShadowActivity shadow = Shadows.shadowOf(a);
        // Bluetooth off: the system's enable request comes up and the button stays
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadow.getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, a.bluetoothButton.getVisibility());
        // location not allowed: the button asks for the permission
        assertEquals(1, a.locationState);
        a.locationSettingButton.performClick();
        // The permission request made by the click carries request code 1002.
        assertEquals(1002, shadow.getLastRequestedPermission().requestCode);

        // allowed and Bluetooth on, but the GPS off: the button now opens the location settings
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Pausing and resuming makes the activity read the changed shadows again, as it would when
        // the user returns from settings.
        c.pause().resume();
        assertEquals(View.GONE, a.bluetoothButton.getVisibility());
        assertEquals(2, a.locationState);
        a.locationSettingButton.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadow.getNextStartedActivity().getAction());

        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        c.pause().resume();
        // With the permission, Bluetooth and GPS all in place, the location button is hidden and
        // only the way on remains.
        assertEquals(View.GONE, a.locationSettingButton.getVisibility());
        a.proceedView.performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDeclinedEnableRequestIsNotAskedAgainOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        ActivityController<ConnectHelpActivity> c = Robolectric.buildActivity(ConnectHelpActivity.class).setup();
        ShadowActivity shadow = Shadows.shadowOf(c.get());
        // Removes the first enable request from the queue, so the null below shows that resuming
        // started nothing new.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadow.getNextStartedActivity().getAction());
        // the user declines the system's request: Bluetooth stays off and the screen comes back
        c.pause().resume();
        assertNull(shadow.getNextStartedActivity());
        // the button to ask again stays
        assertEquals(View.VISIBLE, c.get().bluetoothButton.getVisibility());
    }
}
