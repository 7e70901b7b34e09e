/*
 * Tests the temperature screen over records saved the way a sync saves them, each carrying a
 * comma-separated value pair. One test checks the day's labels. The other switches to the week
 * chart and taps a column, which loads that day's values into the same labels. HealthRecords
 * provides the signed-in user, the device, timestamps from at() and the opened activity.
 */
package com.dorlebex.hitfitpro.temperature;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import app.data.DataManager;
import app.util.DateUtils;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.*;
import com.dorlebex.hitfitpro.temperature.view.TempChartView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Temperature screen as the home card opens it, over readings stored as a sync stores them ("body,def"). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class TemperatureActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void showsTheDaysAverageRangeAndAlarms() {
        DataManager dm = HealthRecords.signedInWithBand();
        long t1 = HealthRecords.at("2026-03-10", 8, 0), t2 = HealthRecords.at("2026-03-10", 9, 0);
        // Only the first value of each pair shows in the labels. The average of 36.5 and 37.5 is
        // 37.0 with a degree sign, the minimum is 36.5 and the maximum 37.5.
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 3, "36.5,36.6", "2026-03-10", t1, t1, t1));
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 3, "37.5,37.6", "2026-03-10", t2, t2, t2));
        TemperatureActivity a = HealthRecords.open(TemperatureActivity.class, "DATE", "2026-03-10");
        assertEquals("37.0\u00b0", a.tempValueView.getText().toString());
        assertEquals("36.5", a.minNormalView.getText().toString());
        assertEquals("37.5", a.maxNormalView.getText().toString());
        // above 37.3 counts as an alarm
        assertEquals("1", a.alarmValueView.getText().toString());
    }

    @Test
    public void aTapOnAWeekColumnShowsThatDay() {
        DataManager dm = HealthRecords.signedInWithBand();
        // Friday and Saturday of the week of 2026-03-10, the last two of its seven columns
        long fri = HealthRecords.at("2026-03-13", 8, 0), sat = HealthRecords.at("2026-03-14", 8, 0);
        // The readings are saved under days other than the opened one, so they reach the labels
        // only through the week view.
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 3, "36.5,36.5", "2026-03-13", fri, fri, fri));
        dm.saveBloodIfNew(new Blood(HealthRecords.UID, HealthRecords.DEV, 3, "37.5,37.5", "2026-03-14", sat, sat, sat));
        TemperatureActivity a = HealthRecords.open(TemperatureActivity.class, "DATE", "2026-03-10");
        a.findViewById(R.id.tv_week).performClick();
        TempChartView chart = a.tempChart;
        // each column is 40/345 of the width; the tap lands just inside Saturday's
        float x = chart.chartWidth * 6 * 40f / 345f + 3;
        // A single ACTION_DOWN at half the chart height is enough to pick the column, and the
        // shown value becomes that day's 37.5.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.chartHeight / 2f, 0));
        assertEquals("37.5\u00b0", a.tempValueView.getText().toString());
    }
}
