/*
 * Builds each history parse list from raw strings and reads back its first entry. DailyStepList,
 * SleepList and HeartRateList take a string array whose third element is the "|"-separated entry,
 * while BtStepList takes the entry string alone. Single-digit months and days come back padded to
 * two digits. An entry short of a field aborts its list with a RuntimeException, while a step
 * entry with an unreadable date is kept with null fields.
 */
package app.health.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MediaTek watch's "|"-separated history entries as the parse lists read them, each with a bad entry. */
@RunWith(RobolectricTestRunner.class)
public class MediaTekListsTest {

    @Test
    public void stepSleepAndHeartEntriesAreRead() {
        // The fields are date, steps, two further counts and a time; steps is the second and the
        // time the last.
        DailyStepList steps = new DailyStepList(new String[]{"GET", "11", "2024-3-7|5230|3100|180|23:59"});
        DailyStepList.DailyStep day = (DailyStepList.DailyStep) steps.getEntries().get(0);
        assertEquals("2024-03-07", day.getDate());
        assertEquals("5230", day.steps);
        assertEquals("23:59", day.time);

        SleepList sleep = new SleepList(new String[]{"GET", "12", "2024-3-7|02:00|05:30"});
        SleepList.SleepEntry night = (SleepList.SleepEntry) sleep.getEntries().get(0);
        assertEquals("2024-03-07", night.getDate());
        assertEquals("02:00", night.getDeepSleep());
        assertEquals("05:30", night.getLightSleep());

        // Heart entries put the value first and the date-time after it.
        HeartRateList heart = new HeartRateList(new String[]{"GET", "13", "72|2024-03-07 08:30"});
        assertEquals("72", ((HeartRateList.HeartRateEntry) heart.getEntries().get(0)).bmp);

        // Seven fields; the delta time read back is the last.
        BtStepList segments = new BtStepList("2024-3-7|08:30|1|120|90|45|600");
        BtStepList.BtStepRecord seg = (BtStepList.BtStepRecord) segments.getEntries().get(0);
        assertEquals("2024-03-07", seg.getDate());
        assertEquals("600", seg.getDeltaTime());
    }

    @Test
    public void badEntries() {
        // a step entry with a bad date is kept with its fields unset
        DailyStepList steps = new DailyStepList(new String[]{"GET", "11", "2024-x-7|5230|3100|180|23:59"});
        // The entry still exists, so get(0) succeeds; only its steps field is null.
        assertNull(((DailyStepList.DailyStep) steps.getEntries().get(0)).steps);
        // sleep and heart entries short of a field abort the list
        assertThrows(() -> new SleepList(new String[]{"GET", "12", "2024-3-7|02:00"}));
        assertThrows(() -> new HeartRateList(new String[]{"GET", "13", "72"}));
        assertThrows(() -> new BtStepList("2024-3-7|08:30|1|120"));
    }

    /**
     * Adapts a Runnable lambda to JUnit's assertThrows and accepts any RuntimeException.
     */
    private static void assertThrows(Runnable r) {
        org.junit.Assert.assertThrows(RuntimeException.class, r::run);
    }
}
