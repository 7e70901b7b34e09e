/*
 * Turns time-ordered sleep records into typed time segments, each record carrying a sleep type and
 * a timestamp. buildSleepSegments walks adjacent pairs and removes out-of-order records from the
 * caller's list. mergeSleepSegments sorts and trims the caller's list, opens each segment shortly
 * before its first record, and fills long gaps with type 3. Both methods modify the list passed
 * in, and both return null when there is nothing to build from.
 */
package app.packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log.Logger;
import sleep.SleepSegment;
import codec.HeaderCodec;

public abstract class SleepDataParser {
    /**
     * Each pair yields a span from the earlier record's time to the later one's, typed by the
     * later record, and adjacent spans of the same type are joined. Example: (0,A),(10,A),(20,B)
     * gives A 0–10 and B 10–20.
     */
    public static List buildSleepSegments(List list) {
        if (list == null || list.size() <= 1) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        SleepSegment sleepSegment = null;

        for (int i = 1; i < list.size(); i++) {
            HeaderCodec.SleepRecord nextRec = (HeaderCodec.SleepRecord) list.get(i);
            HeaderCodec.SleepRecord currRec = (HeaderCodec.SleepRecord) list.get(i - 1);
            long nextTime = nextRec.timestamp;
            long currTime = currRec.timestamp;
            if (nextTime < currTime) {
                Logger.log("parserNewOneSleepData wrong sleep timestamp:%d and remove it",
                        nextTime);
                // Removing a record shifts the following one into index i, so i is stepped back to
                // compare it against the same earlier record.
                list.remove(i);
                i--;
            } else if (nextTime == currTime) {
                Logger.log("parserNewOneSleepData wrong sleep timestamp:%d and skip it",
                        nextTime);
            } else {
                if (sleepSegment != null) {
                    if (sleepSegment.getType() == nextRec.type) {
                        sleepSegment.setEnd(nextRec.timestamp);
                    } else {
                        arrayList.add(sleepSegment);
                        sleepSegment = null;
                    }
                }
                if (sleepSegment == null) {
                    sleepSegment = new SleepSegment(nextRec.type, currRec.timestamp, nextRec.timestamp);
                }
                if (i == list.size() - 1) {
                    arrayList.add(sleepSegment);
                }
            }
        }

        // Adds the open segment when the loop did not, such as when the last pair was skipped or
        // removed.
        if (sleepSegment != null && (arrayList.isEmpty()
                || arrayList.get(arrayList.size() - 1) != sleepSegment)) {
            arrayList.add(sleepSegment);
        }
        return arrayList;
    }

    /**
     * Each segment ends at the last record of its run of equal types; a segment that would start
     * before its predecessor ends is clamped to start at that end.
     */
    public static List mergeSleepSegments(List list) {
        if (list == null || list.size() <= 0) return null;
        
        Collections.sort(list, (a, b) -> (int) (((HeaderCodec.SleepRecord) a).timestamp - ((HeaderCodec.SleepRecord) b).timestamp));
        // drop leading and trailing records of type 3
        while (list.size() > 0 && ((HeaderCodec.SleepRecord)list.get(0)).type == 3) list.remove(0);
        // Walks back from the end so that each removal leaves the remaining indices valid.
        for (int i = list.size() - 1; i >= 0 && ((HeaderCodec.SleepRecord)list.get(i)).type == 3; i--) {
            list.remove(i);
        }
        if (list.size() <= 0) return null;
        ArrayList result = new ArrayList();
        SleepSegment seg = null;
        for (int i = 0; i < list.size(); i++) {
            HeaderCodec.SleepRecord rec = (HeaderCodec.SleepRecord)list.get(i);
            if (seg != null) {
                if (seg.getType() == rec.type) {
                    seg.setEnd(rec.timestamp);
                } else {
                    result.add(seg);
                    seg = null;
                }
            }
            if (seg == null) {
                // New segments start 300000 before their record. Example: prev ends at 1000000
                // and a record comes at 1500000, so gapStart is 1200000. That is within 900000 of
                // prev's end, so prev ends at 1200000.
                long gapStart = rec.timestamp - 300000L;
                if (result.size() > 0) {
                    SleepSegment prev = (SleepSegment)result.get(result.size() - 1);
                    if (gapStart < prev.getEnd()) { gapStart = prev.getEnd(); }
                    else if (gapStart - prev.getEnd() > 900000L && prev.getType() != 3) {
                        if (rec.type != 3) result.add(new SleepSegment(3, prev.getEnd(), gapStart));
                        else gapStart = prev.getEnd();
                    } else prev.setEnd(gapStart);
                }
                seg = new SleepSegment(rec.type, gapStart, rec.timestamp);
            }
            if (i == list.size() - 1) result.add(seg);
        }
        return result;
    }
}
