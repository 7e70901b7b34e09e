/*
 * Feeds SportModeReceiver hand-built frames and checks its sportModes list. A well-formed record
 * is decoded into a SportModeBean; a record with start time 0 and one whose first byte differs add
 * nothing. A later record with index 0 replaces what the list held.
 */
package com.dalvanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvanex.blesdk.decode.entity.sport.SportModeBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dalvanex 0x5A 07 0B workout records as SportModeReceiver decodes them; a frame of another head or with no start time adds none. */
@RunWith(RobolectricTestRunner.class)
public class SportModeReceiverTest {

    /** Record n: mode 3, start 3600 s after 2000-01-01, 30 minutes, 1200 steps, 900 m, 80 kcal, bpm 150/90/120. */
    private static byte[] record(int n, int time) {
        // The byte layout, as the assertions read it: the three-byte head, index n, mode 3, then
        // the start time as four bytes with the high byte first. After that come two bytes each
        // for minutes (30), steps (0x04B0 = 1200), distance (0x0384 = 900) and calories (80), then
        // three heart-rate bytes, of which the third (120) is the average.
        return new byte[]{0x5A, 0x07, 0x0B, (byte) n, 3, (byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time,
                0, 30, 0x04, (byte) 0xB0, 0x03, (byte) 0x84, 0, 80, (byte) 150, 90, 120};
    }

    @Test
    public void workoutRecordIsDecodedAndBadFramesAreSkipped() {
        SportModeReceiver receiver = new SportModeReceiver();
        // A start of 3600 s gives 01:00:00; adding the 30 minutes gives the end of 01:30:00.
        receiver.onSportData(record(0, 3600));
        // Start time 0: the receiver skips this record.
        receiver.onSportData(record(1, 0));
        byte[] otherHead = record(1, 3600);
        // Only the first byte is changed, so the head alone is why this frame is refused.
        otherHead[0] = 0x5B;
        receiver.onSportData(otherHead);

        // Only the first record survives out of the three frames.
        assertEquals(1, receiver.sportModes.size());
        SportModeBean bean = receiver.sportModes.get(0);
        assertEquals(3, bean.getModeType());
        assertEquals("2000-01-01 01:00:00", bean.getBeginDateTime());
        assertEquals("2000-01-01 01:30:00", bean.getEndDateTime());
        assertEquals(1200, bean.getStep());
        assertEquals(900, bean.getDistance());
        assertEquals(80, bean.getCalorie());
        assertEquals(120, bean.getHeartRateAvg());

        // a new batch (index 0) starts over
        receiver.onSportData(record(0, 7200));
        // Still one entry, now the 7200 s record, because index 0 cleared the earlier batch before
        // adding.
        assertEquals(1, receiver.sportModes.size());
        assertTrue(receiver.sportModes.get(0).getBeginDateTime().endsWith("02:00:00"));
    }
}
