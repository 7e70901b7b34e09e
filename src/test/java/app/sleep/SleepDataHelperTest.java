/*
 * Checks SleepDataHelper's day map, day chart and week map against two nights that the @Before
 * method stores through DataManager before every test. The shares, the score, the wake counts and
 * the week's sums all follow from the minute counts written there. Changing any of those numbers
 * changes the expected values below.
 */
package app.sleep;

import static org.junit.Assert.assertEquals;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.sleep.model.DailySleepRecord;
import app.sleep.model.SleepSegment;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.common.entity.SleepItem;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sleep rules the day and week screens show: stage shares, score, and the week's sums and averages. */
@RunWith(RobolectricTestRunner.class)
public class SleepDataHelperTest {

    /**
     * Built without any data; every result depends on the nights the set-up stores.
     */
    private final SleepDataHelper helper = new SleepDataHelper();

    @Before
    public void twoNights() {
        DataManager dm = HealthRecords.signedInWithBand();
        // The first night, with arguments as the assertions read them: bedtime 1380 and wake time
        // 420 in minutes of the day, 480 minutes asleep, 120 deep, 300 light and 30 awake. The 30
        // minutes that no stage claims (480 - 120 - 300 - 30) are what the week sums report as
        // REM.
        long a = dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 1380, 420, 480, 120, 300, 30, "2026-03-10", 2026, 3, 10));
        // A status 2 (deep) segment from 1380 to 1439, ending one minute before midnight so it and
        // the next segment follow on each other.
        dm.saveSleepSegmentIfNew(new SleepItem(null, a, 1380, 1439, 2, 0, 0));
        dm.saveSleepSegmentIfNew(new SleepItem(null, a, 0, 420, 1, 0, 0));
        // The second night, from midnight: 420 minutes asleep, split 60 + 330 + 30, so no minutes
        // are left over for REM.
        long b = dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 0, 420, 420, 60, 330, 30, "2026-03-11", 2026, 3, 11));
        // A single status 0 segment over the whole night; status 0 is the status the week list
        // gives awake stretches.
        dm.saveSleepSegmentIfNew(new SleepItem(null, b, 0, 420, 0, 0, 0));
    }

    @Test
    public void dayStateSharesAndScore() {
        Map day = helper.getSleepStateInfo("2026-03-10");
        // 120 of 480 minutes is 25%; light is 300 / 480 = 62.5%, shown as 62, so the shares are
        // cut down rather than rounded.
        assertEquals(25, day.get("SLEEP_DEEP_PRE"));
        assertEquals(62, day.get("SLEEP_LIGHT_PRE"));
        assertEquals(0, day.get("SLEEP_AWAKE_COUNT"));
        assertEquals(1380, day.get("SLEEP_START_TIME"));
        assertEquals(420, day.get("SLEEP_END_TIME"));
        // deep 25% -> 20, light 62% -> 8, left-over 6% -> 6, few wakes -> 10, a full 8 h -> 40
        assertEquals(84, day.get("SLEEP_SCORE"));
        // no minutes left over: deep 14%, one wake, 7 h -> 27, bedtime 00:00 -> 10, wake score below 0 -> 0
        assertEquals(1, helper.getSleepStateInfo("2026-03-11").get("SLEEP_AWAKE_COUNT"));
        // The second night's deep share is 60 / 420, about 14%, which is cut down to 14.
        assertEquals(71, helper.calculateSleepScore("2026-03-11"));
        // This day has no stored night, and it gives a score of 0 and an empty list rather than
        // missing keys.
        Map none = helper.getSleepStateInfo("2026-03-12");
        assertEquals(0, none.get("SLEEP_SCORE"));
        assertEquals(0, ((List) none.get("SLEEP_STATE_LIST")).size());
    }

    @Test
    public void dayChartHoldsOnlyTheStoredStagesWhenTheyFollowOnEachOther() {
        // deep 23:00-23:59, then light 00:00-07:00: no awake stretch between or over them
        List<SleepSegment> night = (List<SleepSegment>) helper.getSleepStateInfo("2026-03-10").get("SLEEP_STATE_LIST");
        assertEquals(2, night.size());
        assertEquals(2, night.get(0).getStatus());
        assertEquals(1, night.get(1).getStatus());
    }

    @Test
    public void weekSumsAndAverages() {
        // Asked for the day after the second night, so the week holds both nights.
        Map week = helper.getWeekSleepSummary("2026-03-12");
        assertEquals(2, week.get("SLEEP_WEEK_COUNT"));
        // The total is 480 + 420 = 900, the average is 900 / 2 = 450, and the deep average is (120
        // + 60) / 2 = 90.
        assertEquals(900, week.get("SLEEP_WEEK_TOTAL"));
        assertEquals(450, week.get("SLEEP_WEEK_AVG"));
        assertEquals(90, week.get("SLEEP_AVG_DEEP"));
        assertEquals(180, week.get(PrefKeys.sleepWeekSumDeep));
        assertEquals(630, week.get(PrefKeys.sleepWeekSumLight));
        assertEquals(60, week.get(PrefKeys.sleepWeekSumAwake));
        assertEquals(30, week.get(PrefKeys.sleepWeekSumRem));
        // bedtimes before 16:00 count as the next day, so 23:00 is the week's earliest
        assertEquals(1380, week.get("SLEEP_WEEK_START"));
        assertEquals(420, week.get("SLEEP_WEEK_END"));
        // The list has one entry per day of the week, and entry 2 holds the first night.
        assertEquals(7, ((List) week.get("SLEEP_WEEK_LIST")).size());
        // deep, awake, REM and light laid end to end from the first segment's start
        List<SleepSegment> a = ((DailySleepRecord) ((List) week.get("SLEEP_WEEK_LIST")).get(2)).getSegments();
        // Each row is start, end and status, laid from 1380: 1380 + 120 = 1500, + 30 = 1530, + 30
        // = 1560, + 300 = 1860. The ends run past 1440 instead of wrapping to a new day.
        int[][] expected = {{1380, 1500, 2}, {1500, 1530, 0}, {1530, 1560, 3}, {1560, 1860, 1}};
        assertEquals(4, a.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i][0], a.get(i).getStart());
            assertEquals(expected[i][1], a.get(i).getEnd());
            assertEquals(expected[i][2], a.get(i).getStatus());
        }
    }
}
