/*
 * Stores sleep records through DataManager as a sync would, opens SleepActivity through
 * HealthRecords.open with a "DATE" extra, and reads the day and week fragments' text views.
 * Records load on a worker thread, so dayShowing and the other waits poll until a view shows the
 * expected total before asserting. storeNights feeds three tests; the comparison test instead
 * uploads another user's daily totals to the local server and stores its own night.
 */
package com.dorlebex.hitfitpro.sleep;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.data.DataManager;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.SleepItem;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The sleep screen as the home card opens it (extra "DATE"), over nights stored as a sync stores them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SleepActivityTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /**
     * Stores two consecutive nights. The first is split into a segment ending at minute 1439 and
     * one starting at minute 0, so it crosses midnight. Its totals give the day figures 480 min =
     * 8 h 00 m, 120 = 2 h 00 m and 300 = 5 h 00 m.
     */
    static void storeNights(DataManager dm) {
        // 23:00 to 07:00: 120 deep, 300 light, 30 awake, 30 left over (REM)
        long a = dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 1380, 420, 480, 120, 300, 30, "2026-03-10", 2026, 3, 10));
        // saveSleep returns the record's id, which links each segment to its night.
        dm.saveSleepSegmentIfNew(new SleepItem(null, a, 1380, 1439, 2, 0, 0));
        dm.saveSleepSegmentIfNew(new SleepItem(null, a, 0, 420, 1, 0, 0));
        long b = dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 0, 420, 420, 60, 330, 30, "2026-03-11", 2026, 3, 11));
        dm.saveSleepSegmentIfNew(new SleepItem(null, b, 0, 420, 1, 0, 0));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The day page once it shows the night's total: the screen loads the night on a worker thread. */
    private static View dayShowing(SleepActivity a, String total) {
        // The wait's result is not checked here; if the total never appears, the caller's assert
        // on that total fails.
        LocalStandIns.waitFor(() -> a.dayFragment != null && a.dayFragment.getView() != null
                && total.equals(text(a.dayFragment.getView(), R.id.tv_sleep_value)));
        return a.dayFragment.getView();
    }

    @Test
    public void dayAndWeekShowTheStoredNights() {
        storeNights(HealthRecords.signedInWithBand());
        SleepActivity a = HealthRecords.open(SleepActivity.class, "DATE", "2026-03-10");
        View day = dayShowing(a, "8 h 00 m");
        assertEquals("8 h 00 m", text(day, R.id.tv_sleep_value));
        assertEquals("2 h 00 m", text(day, R.id.tv_deep_value));
        assertEquals("5 h 00 m", text(day, R.id.tv_light_value));
        // Shares of the 480-minute night: deep is 120/480 = 25%, and light is 300/480 = 62.5%,
        // shown as 62%.
        assertEquals("25%", text(day, R.id.tv_deep_actual_value));
        assertEquals("62%", text(day, R.id.tv_light_actual_value));
        assertEquals(View.GONE, day.findViewById(R.id.tv_no_data).getVisibility());

        // Week figures add both nights. Total is 480 + 420 = 900 min = 15 h 00 m, averaged to 450
        // = 7 h 30 m. Deep is 120 + 60 = 180, light 300 + 330 = 630, and awake 30 + 30 = 60.
        a.findViewById(R.id.tv_week).performClick();
        LocalStandIns.waitFor(() -> a.weekFragment != null && a.weekFragment.getView() != null
                && "7 h 30 m".equals(text(a.weekFragment.getView(), R.id.tv_sleep_value)));
        View week = a.weekFragment.getView();
        assertEquals("7 h 30 m", text(week, R.id.tv_sleep_value));
        assertEquals("15 h 00 m", text(week, R.id.tv_sleep_total));
        assertEquals("3 h 00 m", text(week, R.id.tv_sleep_deep_value));
        assertEquals("10 h 30 m", text(week, R.id.tv_sleep_light_value));
        assertEquals("1 h 00 m", text(week, R.id.tv_sleep_awake_value));
    }

    @Test
    public void pickingADayWithoutSleepInTheCalendarShowsTheEmptyState() {
        storeNights(HealthRecords.signedInWithBand());
        SleepActivity a = HealthRecords.open(SleepActivity.class, "DATE", "2026-03-10");
        View day = dayShowing(a, "8 h 00 m");
        // Tapping the date starts the calendar with DAILY_TYPE 1. Its answer is fed back with
        // result code 1 and a date that has no stored night.
        day.findViewById(R.id.tv_time).performClick();
        Intent asked = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(1, asked.getIntExtra("DAILY_TYPE", -1));
        Shadows.shadowOf(a).receiveResult(asked, 1, new Intent().putExtra("date", "2026-03-12"));
        // No record exists for that date, so the day page shows dashes and the no-data message
        // instead of totals.
        dayShowing(a, "- h - m");
        assertEquals("- h - m", text(day, R.id.tv_sleep_value));
        assertEquals("--", text(day, R.id.tv_deep_actual_value));
        assertEquals(View.VISIBLE, day.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void theMarkedWakeUpAndBedtimeStatesAreStoredForTheNight() {
        DataManager dm = HealthRecords.signedInWithBand();
        storeNights(dm);
        SleepActivity a = HealthRecords.open(SleepActivity.class, "DATE", "2026-03-10");
        View day = dayShowing(a, "8 h 00 m");
        // The poor wake-up mark is tapped first, then the third bedtime option. The list is
        // measured at 1080 px wide and laid out so its row view holders exist to be clicked.
        day.findViewById(R.id.layout_state_poor).performClick();
        androidx.recyclerview.widget.RecyclerView states = day.findViewById(R.id.bed_time_recycler_view);
        states.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        states.layout(0, 0, 1080, states.getMeasuredHeight());
        states.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The marks are saved on the night itself (wake-up 4, bedtime 3), and its total time stays
        // at 480.
        SleepRecord night = dm.findSleepByUserDate(HealthRecords.UID, "2026-03-10");
        assertEquals(4, night.getWakeUpState());
        assertEquals(3, night.getBedtimeState());
        assertEquals(480, night.getTotalTime());

        // opened again, the screen shows the marks it stored
        day = dayShowing(HealthRecords.open(SleepActivity.class, "DATE", "2026-03-10"), "8 h 00 m");
        // A new screen for the same date shows the stored poor mark selected and the good mark
        // not.
        assertEquals(View.VISIBLE, day.findViewById(R.id.iv_select_poor).getVisibility());
        assertEquals(View.INVISIBLE, day.findViewById(R.id.iv_select_good).getVisibility());
    }

    @Test
    public void theNightIsComparedWithTheNightsOnTheServer() {
        // another user's night, sent as the sync sends daily totals
        com.dorlebex.http.utils.daily.entity.DayDataItem other = new com.dorlebex.http.utils.daily.entity.DayDataItem();
        // User 501's night has 90 min of deep sleep; a successful upload sets the flag the test
        // waits on.
        other.setUserId(501);
        other.setDate("2026-03-10");
        other.setTotalTime(420);
        other.setDeepSleepTime(90);
        other.setEndTime(400);
        boolean[] sent = {false};
        new daily.DailyApi().uploadDayData(java.util.Collections.singletonList(other), new com.dorlebex.http.utils.HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object data) {
                sent[0] = true;
            }

            @Override
            public void onFail(Object data) {
            }
        });
        LocalStandIns.waitFor(() -> sent[0]);
        DataManager dm = HealthRecords.signedInWithBand();
        // more deep sleep than any night sent: every other night has less
        dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 1380, 420, 480, 470, 10, 0, "2026-03-10", 2026, 3, 10));
        SleepActivity a = HealthRecords.open(SleepActivity.class, "DATE", "2026-03-10");
        View day = dayShowing(a, "8 h 00 m");
        // The comparison is fetched after the day loads; the bed text gains a percentage only once
        // it arrives.
        LocalStandIns.waitFor(() -> text(day, R.id.tv_bed_text).contains("%"));
        assertEquals(View.VISIBLE, day.findViewById(R.id.layout_comparison_data).getVisibility());
        assertEquals(View.GONE, day.findViewById(R.id.tv_no_data_comparison).getVisibility());
        // Beating every other night gives 100%, shown both in the text and as the pie chart's
        // progress.
        assertEquals("Sleep deep tip 100%", text(day, R.id.tv_bed_text));
        assertEquals(100, ((com.dorlebex.hitfitpro.sleep.view.SleepPieChart) day.findViewById(R.id.go_bed_view)).progress);
    }
}
