/*
 * Tests DailyDataActivity's week fragment over step records saved directly through DataManager, as
 * a sync would store them. `open` builds the activity with DAILY_TYPE and DAILY_DATE extras, waits
 * for `LocalStandIns.settle()`, and returns the fragment so its texts and its `values` list can be
 * read. Type 0 shows steps and type 2 shows distance. A week runs from Sunday to Saturday, and its
 * averages count only the days that have a record. Each test starts from
 * `HealthRecords.signedInWithBand()`, so records are stored for that user and device.
 */
package com.dorlebex.hitfitpro.daily;

import static org.junit.Assert.assertEquals;

import app.data.DataManager;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import daily.week.DailyWeekFragment;
import android.content.Intent;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The steps screen as the home step card opens it (DAILY_TYPE 0, DAILY_DATE), over daily totals stored by a sync. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class DailyDataActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /**
     * Stores a Tuesday with 8000 steps, the Wednesday after it with 4000, and the Tuesday one week
     * earlier with 2000. Each record's ninth argument is the distance in metres.
     */
    static void storeDays(DataManager dm) {
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-10", 2026, 3, 10, 8000, 320f, 5600, 0));
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-11", 2026, 3, 11, 4000, 160f, 2800, 0));
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-03", 2026, 3, 3, 2000, 80f, 1400, 0));
    }

    private static DailyWeekFragment open(String day) {
        return open(day, 0);
    }

    private static DailyWeekFragment open(String day, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyDataActivity.class);
        intent.putExtra("DAILY_TYPE", type);
        intent.putExtra("DAILY_DATE", day);
        DailyDataActivity a = Robolectric.buildActivity(DailyDataActivity.class, intent).setup().get();
        // The fragment's fields are read only after `settle()` returns.
        LocalStandIns.settle();
        return a.dailyFragment;
    }

    @Test
    public void showsTheDaysStepsAndTheWeeksAverages() {
        storeDays(HealthRecords.signedInWithBand());
        DailyWeekFragment f = open("2026-03-10");
        assertEquals("8,000", f.valueText.getText().toString());
        // averages over the days with steps, this week and the week before
        assertEquals("6,000", f.avgText.getText().toString());
        assertEquals("2,000", f.lastAvgText.getText().toString());
    }

    @Test
    public void aDayWithoutStepsShowsDashes() {
        storeDays(HealthRecords.signedInWithBand());
        // No record is stored for that day, so the value reads "--" rather than 0.
        assertEquals("--", open("2026-03-12").valueText.getText().toString());
    }

    @Test
    public void theHoursMissedByTheSegmentsGoToTheLastActiveHourAndTheWeekRunsSundayToSaturday() {
        DataManager dm = HealthRecords.signedInWithBand();
        long id = dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-10", 2026, 3, 10, 8000, 320f, 5600, 0));
        // The last three arguments are the start minute, end minute and length: 480–540 covers
        // hour 8, and 780 falls in hour 13.
        dm.saveDailyStepsSegment(new DailyStepsSegment((int) id, 3000, 120f, 2100, 480, 540, 60));
        dm.saveDailyStepsSegment(new DailyStepsSegment((int) id, 4000, 160f, 2800, 780, 810, 30));
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-08", 2026, 3, 8, 1000, 40f, 700, 0));
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-07", 2026, 3, 7, 500, 20f, 350, 0));
        DailyWeekFragment f = open("2026-03-10");
        // 08:00 holds its 3000; 13:00 its 4000 plus the 1000 of the day's total no segment holds
        assertEquals(3000, (int) f.values.get(8));
        // The two segments hold 3000 + 4000 = 7000 of the day's 8000 steps. The missing 1000 is
        // added to hour 13, the last hour with steps.
        assertEquals(5000, (int) f.values.get(13));
        // Selecting hour 13 replaces the day's total with that hour's value and its time range.
        f.onCallBack(13);
        assertEquals("5,000", f.valueText.getText().toString());
        assertEquals("Mar 10 2026  13:00 - 14:00", f.dateText.getText().toString());

        f.getActivity().findViewById(R.id.tv_week).performClick();
        // Sunday the 8th opens the week, Saturday the 7th belongs to the week before
        assertEquals(Arrays.asList(1000, 0, 8000, 0, 0, 0, 0), f.values);
        assertEquals("9,000", f.valueText.getText().toString());
        assertEquals("Mar 8 2026-Mar 14 2026", f.dateText.getText().toString());
    }

    @Test
    public void distanceShowsKilometresAndTheWeekLeavesOutDaysUnderTenMetres() {
        DataManager dm = HealthRecords.signedInWithBand();
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-10", 2026, 3, 10, 8000, 320f, 5600, 0));
        // This day has 8 m of distance, below the ten-metre threshold the week view applies.
        dm.saveDailySteps(new DailyStepRecord(HealthRecords.UID, HealthRecords.DEV, "2026-03-11", 2026, 3, 11, 12, 1f, 8, 0));
        DailyWeekFragment f = open("2026-03-10", 2);
        // Type 2 shows distance: 5600 m is shown as 5.60 km.
        assertEquals("5.60", f.valueText.getText().toString());
        // the average still counts the 8 m day: (5600 + 8) / 2
        assertEquals("2.80", f.avgText.getText().toString());
        // No day of the week before has a record, so that average is "--".
        assertEquals("--", f.lastAvgText.getText().toString());

        f.getActivity().findViewById(R.id.tv_week).performClick();
        // The Wednesday with 8 m shows as 0 in the week, while the day average above still counted
        // it.
        assertEquals(Arrays.asList(0, 0, 5600, 0, 0, 0, 0), f.values);
        assertEquals("5.60", f.valueText.getText().toString());
    }
}
