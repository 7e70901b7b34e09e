/*
 * Opens CalendarActivity with a DAILY_TYPE extra after storing records through DataManager. The
 * tests check which dates it marks, how many months it offers, what it returns on back and on a
 * day tap, and that a month's height follows its week rows. open builds the activity and lets
 * LocalStandIns settle, so the marked dates are loaded before they are read. thisMonth lays the
 * month list out at a fixed 1080×4000 px so position 0 has a view holder to read.
 */
package com.dorlebex.hitfitpro.main.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import app.data.DataManager;
import app.util.DateUtils;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The calendar as the health screens open it (DAILY_TYPE picks whose days are marked). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class CalendarActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    private static CalendarActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("DAILY_TYPE", type);
        CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        // Without settling, dailyRecords could be read before the dates are loaded.
        LocalStandIns.settle();
        return a;
    }

    /** Lays the month list out 1080 px wide and gives this month's view. */
    private static CalendarView thisMonth(CalendarActivity a) {
        a.recyclerView.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        a.recyclerView.layout(0, 0, 1080, 4000);
        return a.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.calender_view);
    }

    @Test
    public void marksTheDaysThatHoldTheScreensDataAndReturnsADate() {
        DataManager dm = HealthRecords.signedInWithBand();
        dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 1380, 420, 480, 120, 300, 30, "2026-03-10", 2026, 3, 10));
        // This night has zero totals and is not marked, so type 1 lists only the 10th.
        dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 0, 0, 0, 0, 0, 0, "2026-03-11", 2026, 3, 11));
        dm.saveHeartRateIfNew(new HeartRateRecord(HealthRecords.UID, HealthRecords.DEV, false, "2026-03-09 08:15:00", 29700, 60, null));

        // Type 1 marks sleep dates and type 2 heart-rate dates, as the assertions show.
        CalendarActivity sleep = open(1);
        assertEquals(Arrays.asList("2026-03-10"), sleep.dailyRecords);
        // Thirteen months are offered, and the adapter has one item for each.
        assertEquals(13, sleep.monthList.size());
        assertEquals(13, sleep.recyclerView.getAdapter().getItemCount());
        // Back finishes with result code 1 and today's date as the date extra.
        sleep.findViewById(R.id.iv_back).performClick();
        assertEquals(1, Shadows.shadowOf(sleep).getResultCode());
        assertEquals(DateUtils.getTodayDate(), Shadows.shadowOf(sleep).getResultIntent().getStringExtra("date"));

        assertEquals(Arrays.asList("2026-03-09"), open(2).dailyRecords);
    }

    @Test
    public void tappingADayOfTheMonthReturnsThatDateButACancelledTouchDoesNot() {
        HealthRecords.signedInWithBand();
        CalendarActivity a = open(0);
        CalendarView month = thisMonth(a);
        // the 1st sits in its weekday's column of the first row, one 30 dp cell past the margins
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so column 0 is Sunday; a month starting on a Wednesday
        // (4) puts the 1st in column 3.
        int column = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // Each column step is one 30 dp cell plus cellSpacing, and the 5 px offset puts the touch
        // inside the cell rather than on its edge.
        float x = month.gridLeft + column * (app.util.DensityUtils.dpToPx(a, 30) + month.cellSpacing) + 5;
        float y = month.gridTop + 5;
        // a parent taking over a short drag cancels the touch; that is no tap
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
        // A cancelled touch leaves the activity open with no result.
        assertFalse(a.isFinishing());
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, Shadows.shadowOf(a).getResultCode());
        // The returned date is today's yyyy-MM- prefix with day 01.
        assertEquals(DateUtils.getTodayDate().substring(0, 8) + "01", Shadows.shadowOf(a).getResultIntent().getStringExtra("date"));
    }

    @Test
    public void aMonthSwitchedToOtherWeekRowsIsMeasuredAnew() {
        HealthRecords.signedInWithBand();
        CalendarActivity a = open(0);
        CalendarView month = thisMonth(a);
        int rows = month.rowCount == 6 ? 5 : 6;
        month.setYearMonth(2027, rows == 6 ? 1 : 2);    // January 2027 takes six week rows, February five
        // Laying the list out again measures the switched month before its height is read.
        thisMonth(a);
        // The rule is the same as in the cycle calendar, with gridTop and gridBottom as the
        // margins instead of padding.
        assertEquals((int) (rows * app.util.DensityUtils.dpToPx(a, 30) + (rows - 1) * app.util.DensityUtils.dpToPx(a, 16) + month.gridTop + month.gridBottom), month.getHeight());
    }
}
