/*
 * Feeds four timed sleep-state records to SleepDataParser.mergeSleepSegments and checks how the
 * gap between the light run and the deep record becomes an awake segment.
 */
package app.packet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import codec.HeaderCodec;
import sleep.SleepSegment;

/** The band's sleep state records merged into segments. */
public class SleepDataParserTest {

    private static final long MIN = 60000L;

    @Test
    public void awakeGapFillsFromTheEndOfTheSegmentBefore() {
        long night = 1709852400000L; // 2024-03-07 23:00 UTC
        // light sleep 23:00-23:20, then nothing until deep sleep is recorded at 23:50
        List records = new ArrayList(Arrays.asList(
                new HeaderCodec.SleepRecord(night, 1),
                new HeaderCodec.SleepRecord(night + 10 * MIN, 1),
                new HeaderCodec.SleepRecord(night + 20 * MIN, 1),
                new HeaderCodec.SleepRecord(night + 50 * MIN, 2)));
        // The three state-1 records merge into one light segment ending at 23:20; the gap up to
        // the deep record at 23:50 becomes an awake segment (type 3) from 23:20 to 23:45, and deep
        // starts at 23:45.
        List<SleepSegment> segments = SleepDataParser.mergeSleepSegments(records);
        assertEquals(3, segments.size());
        SleepSegment light = segments.get(0), awake = segments.get(1), deep = segments.get(2);
        assertEquals(night + 20 * MIN, light.getEnd());
        assertEquals(3, awake.getType());
        assertEquals(light.getEnd(), awake.getStart());
        assertEquals(night + 45 * MIN, awake.getEnd());
        assertEquals(awake.getEnd(), deep.getStart());
    }
}
