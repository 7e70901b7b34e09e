package com.dorlebex.hitfitpro.backgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** The background-running guide: its buttons show what the phone still needs and lead to the system settings that change it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class RunBackgroundActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void buttonsFollowThePhonesPowerStateAndOpenItsSettings() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPowerManager power = Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE));
        power.setIsPowerSaveMode(true);
        ActivityController<RunBackgroundActivity> c = Robolectric.buildActivity(RunBackgroundActivity.class).setup();
        RunBackgroundActivity a = c.get();
        String todo = a.getString(R.string.runBackground_setting), done = a.getString(R.string.runBackground_done);
        assertEquals(todo, a.saveModeButton.getText().toString());
        assertEquals(todo, a.batteryButton.getText().toString());

        a.batteryButton.performClick();
        Intent asked = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + a.getPackageName(), asked.getDataString());

        // back from the system screens with both granted
        power.setIgnoringBatteryOptimizations(a.getPackageName(), true);
        power.setIsPowerSaveMode(false);
        c.pause().resume();
        assertEquals(done, a.batteryButton.getText().toString());
        assertEquals(done, a.saveModeButton.getText().toString());
        a.batteryButton.performClick();
        a.saveModeButton.performClick();
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.layout_huawei).performClick();
        Intent brand = Shadows.shadowOf(a).getNextStartedActivity();
        RunBackgroundItemActivity item = Robolectric.buildActivity(RunBackgroundItemActivity.class, brand).setup().get();
        assertEquals("Huawei", item.titleView.getText().toString());
        HealthRecords.settle();
    }
}
