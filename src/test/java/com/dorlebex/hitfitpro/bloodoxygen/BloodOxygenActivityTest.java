/*
 * Stores four SpO2 readings over two days and checks what the screen shows for a day, for the week
 * and for a day with no readings. The screen loads on other threads, so each switch is followed by
 * a wait on the shown value. If the wait runs out, the asserts after it report the mismatch.
 */
package com.dorlebex.hitfitpro.bloodoxygen;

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

/** SpO2 screen as the home card opens it, over readings stored as a sync stores them (Blood type 2). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class BloodOxygenActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void showsTheDayAndTheWeek() {
        DataManager dm = HealthRecords.signedInWithBand();
        long[] t = {HealthRecords.at("2026-03-10", 8, 0), HealthRecords.at("2026-03-10", 8, 30), HealthRecords.at("2026-03-10", 10, 0), HealthRecords.at("2026-03-11", 9, 0)};
        String[] v = {"97", "88", "95", "98"};
        // Three readings on the 10th and one on the 11th; each reading uses its time for all three
        // time fields of Blood.
        for (int i = 0; i < t.length; i++) dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 2, v[i], t[i], t[i], t[i]));
        BloodOxygenActivity a = HealthRecords.open(BloodOxygenActivity.class, "DATE", "2026-03-10");
        // The 10th has 97, 88 and 95, so the range is 88-97.
        LocalStandIns.waitFor(() -> "88% - 97%".contentEquals(a.bloodValueText.getText()));
        assertEquals("88% - 97%", a.bloodValueText.getText().toString());
        // (97 + 88 + 95) / 3 = 93.33, shown as 93.
        assertEquals("93", a.bloodAvgValueText.getText().toString());
        assertEquals("1", a.bloodAlarmValueText.getText().toString());

        a.findViewById(R.id.tv_week).performClick();
        LocalStandIns.waitFor(() -> "94%".contentEquals(a.bloodValueText.getText()));
        // the week's average is over all readings: (97 + 88 + 95 + 98) / 4
        assertEquals("94%", a.bloodValueText.getText().toString());

        a.findViewById(R.id.tv_day).performClick();
        // pickDay goes through the calendar screen, expecting DAILY_TYPE 4 from this screen, and
        // picks the 12th, which has no readings.
        HealthRecords.pickDay(a, R.id.tv_time_day, 4, "2026-03-12");
        LocalStandIns.waitFor(() -> "0% - 0%".contentEquals(a.bloodValueText.getText()));
        assertEquals("0% - 0%", a.bloodValueText.getText().toString());
        // With no readings the range and the average show zeros.
        assertEquals("0", a.bloodAvgValueText.getText().toString());
    }

}
