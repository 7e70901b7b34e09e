/*
 * Tests the weekly report screen with step and sleep records saved straight into DataManager for a
 * user signed in with a band. The report is checked first for the week it opens on, then for a
 * week picked through the calendar's result. The calendar screen itself is not run: its started
 * intent is answered with a result that carries the chosen day.
 */
package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import app.data.DataManager;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The weekly report as the side menu opens it (no extras), then moved to another week through the calendar. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SideReportActivityTest {

    @BeforeClass
    public static void standIns() {
        // Only the local services are needed; the returned server is not kept.
        LocalStandIns.start("fc");
    }

    @Test
    public void showsTheChosenWeeksTotalsAveragesAndSleep() {
        DataManager dm = HealthRecords.signedInWithBand();
        // Two days of steps in one week: 8000 and 4000.
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-10", 2026, 3, 10, 8000, 320f, 5600, 0));
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-11", 2026, 3, 11, 4000, 160f, 2800, 0));
        dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 1380, 420, 480, 120, 300, 30, "2026-03-10", 2026, 3, 10));
        dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 0, 420, 420, 60, 330, 30, "2026-03-11", 2026, 3, 11));
        // Opened with no intent extras, as the menu opens it. The week it shows first holds none
        // of the saved days, so the total reads 0 and the sleep block is hidden.
        SideReportActivity a = HealthRecords.open(SideReportActivity.class, null, null);
        assertEquals("0", a.stepValueView.getText().toString());
        assertEquals(View.GONE, a.sleepLayout.getVisibility());

        a.findViewById(R.id.tv_time).performClick();
        Intent asked = Shadows.shadowOf(a).getNextStartedActivity();
        // Answers the calendar with request code 1 and a "date" extra for a day in the same week
        // as the records.
        Shadows.shadowOf(a).receiveResult(asked, 1, new Intent().putExtra("date", "2026-03-12"));
        // The total is 8000 + 4000 = 12,000, and the average of 6,000 divides by the two days that
        // have records. The height value is the larger day, 8000, shown without grouping.
        assertEquals("12,000", a.stepValueView.getText().toString());
        assertEquals("6,000", a.stepAvgView.getText().toString());
        assertEquals("8000", a.stepHeightView.getText().toString());
        assertEquals(View.VISIBLE, a.sleepLayout.getVisibility());
        String report = a.reportView.getText().toString();
        // The two nights' third sleep values, 480 and 420 minutes, add up to 900, shown as 15 h 00
        // m, and average 450, shown as 7 h 30 m.
        assertTrue(report, report.contains("15 h 00 m") && report.contains("7 h 30 m"));
    }
}
