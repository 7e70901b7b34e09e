/*
 * Stores pressure readings as "dbp,sbp" strings and checks the ranges the screen shows for a day,
 * a week, an empty day and a single hour slot. The screen puts a new records list in place each
 * time a period loads. A changed reference is therefore the sign that the load has come.
 */
package com.dorlebex.hitfitpro.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Blood-pressure screen as the home card opens it, over readings stored as a sync stores them ("dbp,sbp"). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class BloodPressureActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void showsTheDaysRanges() {
        DataManager dm = HealthRecords.signedInWithBand();
        long t1 = HealthRecords.at("2026-03-10", 8, 0), t2 = HealthRecords.at("2026-03-10", 20, 0);
        // Two readings twelve hours apart on the 10th, 80/120 and 90/135, give the day ranges
        // 80-90 and 120-135.
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 1, "80,120", t1, t1, t1));
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 1, "90,135", t2, t2, t2));
        BloodPressureActivity a = HealthRecords.open(BloodPressureActivity.class, "DATE", "2026-03-10");
        LocalStandIns.waitFor(() -> "120-135".contentEquals(a.sbpValue.getText()));
        String shown = a.dbpValue.getText() + " " + a.sbpValue.getText();
        assertEquals("80-90 120-135", shown);

        // The reference is kept so the wait can tell when a new list replaces it; comparing
        // contents wouldn't do, because the week holds the same two readings.
        java.util.List<?> day = a.records;
        a.findViewById(R.id.tv_week).performClick();
        // the week shows the same ranges: its chart's readings tell it has come
        LocalStandIns.waitFor(() -> a.records != day);
        assertEquals("80-90 120-135", a.dbpValue.getText() + " " + a.sbpValue.getText());

        java.util.List<?> week = a.records;
        a.findViewById(R.id.tv_day).performClick();
        // The day view's reload is awaited before the calendar is used.
        LocalStandIns.waitFor(() -> a.records != week);
        // Here the calendar has to be asked with DAILY_TYPE 3, and the chosen 12th has no
        // readings.
        HealthRecords.pickDay(a, R.id.tv_time_day, 3, "2026-03-12");
        LocalStandIns.waitFor(() -> "0-0".contentEquals(a.dbpValue.getText()));
        // With no readings both ranges read 0-0.
        assertEquals("0-0 0-0", a.dbpValue.getText() + " " + a.sbpValue.getText());
    }

    @Test
    public void anHoursSlotSpansAllItsReadings() {
        DataManager dm = HealthRecords.signedInWithBand();
        // Both readings fall in the 8 o'clock hour, thirty minutes apart.
        long t1 = HealthRecords.at("2026-03-10", 8, 0), t2 = HealthRecords.at("2026-03-10", 8, 30);
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 1, "80,120", t1, t1, t1));
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 1, "90,135", t2, t2, t2));
        BloodPressureActivity a = HealthRecords.open(BloodPressureActivity.class, "DATE", "2026-03-10");
        // Waits only until the records list exists.
        assertTrue(LocalStandIns.waitFor(() -> a.records != null));
        // touching 08:00 shows the middle of the hour's range: (120 + 135) / 2 and (80 + 90) / 2
        a.onCallBack(8);
        // (120 + 135) / 2 = 127.5 is shown as 127, so the middle value is cut down, not rounded.
        assertEquals("85 127", a.dbpValue.getText() + " " + a.sbpValue.getText());
    }

}
