/*
 * Sets female-care cycle values on the settings screen and checks them in two places: the band's
 * config section 10, and the day ranges on the cycle screen. The last period's start is written to
 * preferences first. The wheel dialogs are driven through CommonDialogManager's callback, and save
 * sends the section and opens the cycle screen. The expected ranges all follow from that start
 * day, 6 bleeding days and a 30-day cycle.
 */
package com.dorlebex.hitfitpro.female;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.util.CommonDialogManager;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Female care: the cycle settings go to the band, and the cycle screen shows the periods computed from them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class CycleSettingsTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void settingsReachTheBandAndTheCalendarShowsThePeriods() {
        FcBand band = BandOnAir.connectFc();
        // the last period, 1 March 2026, as saved before (the date wheel needs a font asset the tree lacks)
        app.ui.PrefsUtil.putString2(org.robolectric.RuntimeEnvironment.getApplication(), app.prefs.PrefKeys.femaleMenstrualLast, "2026-03-01");
        VelveVioActivity settings = Robolectric.buildActivity(VelveVioActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        // 6 bleeding days and a 30-day cycle, as picked in the wheels; reminders on
        settings.menstrualLengthLayout.performClick();
        // Wheel index 5 is saved as 6 bleeding days, as kept[5] confirms.
        CommonDialogManager.getInstance().callback.onSingleSelected(5);
        CommonDialogManager.getInstance().callback.onConfirm();
        settings.periodLengthLayout.performClick();
        // Wheel index 10 is saved as a 30-day cycle, as kept[4] confirms.
        CommonDialogManager.getInstance().callback.onSingleSelected(10);
        CommonDialogManager.getInstance().callback.onConfirm();
        settings.reminderSwitch.setChecked(true);
        settings.saveView.performClick();

        // section 10: mode, remind time(2), advance, cycle, duration, end day, year-2000, month, day
        assertTrue(LocalStandIns.waitFor(() -> band.getConfigSection(10) != null && band.getConfigSection(10)[4] == 30));
        byte[] kept = band.getConfigSection(10);
        assertEquals(1, kept[0]);
        assertEquals(6, kept[5]);
        // Bytes 7 to 9 are the saved start's year minus 2000, its month and its day.
        assertArrayEquals(new byte[]{26, 3, 1}, new byte[]{kept[7], kept[8], kept[9]});

        // Saving opens the cycle screen; it is built here from the intent the settings screen
        // started.
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        VelveVioDateActivity cycle = Robolectric.buildActivity(VelveVioDateActivity.class, next).setup().get();
        // Period: days 1 to 1 + 6 − 1 = 6. Next period: day 1 + 30 = 31, running six days into the
        // 5th. Ovulation: 31 − 14 = 17. Fertile: 17 − 5 to 17 + 4, that is 12 to 21. Safe: 7 to 11
        // between the period and the fertile days, and 22 to 30 after them.
        assertEquals("1-6", cycle.menstrualValue.getText().toString());
        assertEquals("31-5", cycle.predictValue.getText().toString());     // 31 March - 5 April
        assertEquals("17", cycle.ovulationValue.getText().toString());     // 14 days before the next period
        assertEquals("12-21", cycle.fertilePeriodValue.getText().toString());
        assertEquals("7-11", cycle.safePeriodValue1.getText().toString());
        assertEquals("22-30", cycle.safePeriodValue2.getText().toString());
    }
}
