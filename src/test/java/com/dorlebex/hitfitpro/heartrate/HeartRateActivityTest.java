/*
 * Stores heart-rate readings with the save call a sync uses, opens the heart-rate screen on that
 * date, and checks its high, low, average and zone figures before switching to another day or
 * hour. Each test signs in with a band first. The screen loads on its own, so every check first
 * waits for a value to appear and only then reads the rest.
 */
package com.dorlebex.hitfitpro.heartrate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.data.DataManager;
import app.util.DateUtils;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.*;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Heart-rate screen as the home card opens it, over minute readings stored as a sync stores them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class HeartRateActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void showsTheDaysRangeAverageAndZones() {
        DataManager dm = HealthRecords.signedInWithBand();
        // The fifth argument is the second of the day: 08:15 is 8 × 3600 + 15 × 60 = 29700, and
        // 08:20 and 13:45 give 30000 and 49500 the same way.
        dm.saveHeartRateIfNew(new HeartRateRecord(HealthRecords.UID, HealthRecords.DEV, false, "2026-03-10 08:15:00", 29700, 60, null));
        dm.saveHeartRateIfNew(new HeartRateRecord(HealthRecords.UID, HealthRecords.DEV, false, "2026-03-10 08:20:00", 30000, 100, null));
        dm.saveHeartRateIfNew(new HeartRateRecord(HealthRecords.UID, HealthRecords.DEV, false, "2026-03-10 13:45:00", 49500, 120, null));
        HeartRateActivity a = HealthRecords.open(HeartRateActivity.class, "DATE", "2026-03-10");
        // The test waits on the high value only, then reads the other figures once it shows 120.
        LocalStandIns.waitFor(() -> "120".contentEquals(a.highValue.getText()));
        assertEquals("120", a.highValue.getText().toString());
        assertEquals("60", a.lowValue.getText().toString());
        // The average is (60 + 100 + 120) / 3 = 93.33, shown as 93.
        assertEquals("93", a.avgValue.getText().toString());
        // age 30: zones below 95, 114, 133 ... each reading counts 5
        assertEquals("5", a.soothingValue.getText().toString());
        assertEquals("5", a.warmUpValue.getText().toString());
        assertEquals("5", a.fatBurningValue.getText().toString());
        // No reading reaches the band above 133, so that zone shows --.
        assertEquals("--", a.cardValue.getText().toString());

        // The next day holds no readings, so every figure falls back to --.
        HealthRecords.pickDay(a, R.id.tv_time_day, 2, "2026-03-11");
        LocalStandIns.waitFor(() -> "--".contentEquals(a.highValue.getText()));
        assertEquals("--", a.highValue.getText().toString());
        assertEquals("--", a.avgValue.getText().toString());
    }

    /** The hour picker, confirmed as it opens, keeps the hour shown and loads that hour's readings. */
    @Test
    public void hourPickerConfirmedUnchangedKeepsTheHour() {
        DataManager dm = HealthRecords.signedInWithBand();
        HeartRateActivity a = HealthRecords.open(HeartRateActivity.class, "DATE", "2026-03-10");
        a.findViewById(R.id.tv_week).performClick();
        String label = HealthRecords.text(a, R.id.tv_time_hour);
        // The first two characters of the hour label are read as the hour.
        int hour = Integer.parseInt(label.substring(0, 2));
        // The reading sits fifteen minutes into the shown hour, hour × 3600 + 900 seconds, which
        // matches the :15:00 in its time text; for hour 9 that is 33300.
        dm.saveHeartRateIfNew(new HeartRateRecord(HealthRecords.UID, HealthRecords.DEV, false,
                "2026-03-10 " + DateUtils.padTwoLong(hour) + ":15:00", hour * 3600 + 900, 88, null));
        // Opens the hour picker and confirms it without turning the wheel.
        a.findViewById(R.id.tv_time_hour).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        assertEquals(label, HealthRecords.text(a, R.id.tv_time_hour));
        LocalStandIns.waitFor(() -> "88".contentEquals(a.highValue.getText()));
        assertEquals("88", a.highValue.getText().toString());
    }

}
