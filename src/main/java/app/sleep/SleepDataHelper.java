/*
 * Reads and writes per-day sleep data for the current user through the DataManager singleton and
 * returns results as maps keyed by string constants. The two state savers find or create the day's
 * SleepRecord and store one field; the other methods only read. Times are minutes since midnight,
 * and buildSleepHeartRate and getWeekSleepSummary use 960 (16:00) to split evening times from
 * morning times. getSleepStateInfo calls calculateSleepScore, so both look up the same record and
 * segments. buildSleepHeartRate groups heart-rate readings into 30-minute slots, and
 * getWeekSleepSummary builds stacked stage bars per day plus week totals.
 */
package app.sleep;

import app.data.DataManager;
import app.prefs.PrefKeys;
import app.util.DateUtils;

import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.SleepItem;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.sleep.model.DailySleepRecord;
import app.sleep.model.SleepHeartRange;
import app.sleep.model.SleepSegment;

/**
 * Holds no fields; every method reads the current user, and where needed the device, from
 * DataManager on each call.
 */
public class SleepDataHelper {
    /**
     * Finds the current user's record for the date. If there is none, it creates one with all six
     * numeric fields 0, the current device id (an empty string when no device is set) and the
     * year, month and day of the parsed date. It then sets only the bedtime state and saves, so an
     * existing record keeps its times.
     */
    public void saveBedtimeState(String date, int state) {
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        String currentDeviceAddr = device != null ? device.getDeviceId() : "";
        String userId = DataManager.getInstance().getCurrentUserId();

        SleepRecord record = DataManager.getInstance().findSleepByUserDate(userId, date);
        if (record == null) {
            long dateMillis = DateUtils.parseDateMillis(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            // Calendar months are 0-based, hence the +1 on MONTH in the arguments below.
            record = new SleepRecord(
                    userId,
                    currentDeviceAddr,
                    0, 0, 0,
                    0, 0, 0,
                    date,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }
        record.setBedtimeState(state);
        DataManager.getInstance().saveSleep(record);
    }

    /**
     * Takes the same find-or-create path as saveBedtimeState but sets the wake-up state; both
     * states live on one record, so saving one leaves the other as stored.
     */
    public void saveWakeUpState(String date, int state) {
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        String currentDeviceAddr = device != null ? device.getDeviceId() : "";
        String userId = DataManager.getInstance().getCurrentUserId();

        SleepRecord record = DataManager.getInstance().findSleepByUserDate(userId, date);
        if (record == null) {
            long dateMillis = DateUtils.parseDateMillis(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateMillis);
            record = new SleepRecord(
                    userId,
                    currentDeviceAddr,
                    0, 0, 0,
                    0, 0, 0,
                    date,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }
        record.setWakeUpState(state);
        DataManager.getInstance().saveSleep(record);
    }

    /**
     * Returns whatever the store holds for the current user and date; the other methods here treat
     * a null record as no data for that day.
     */
    public SleepRecord getSleepRecord(String date) {
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        String currentDeviceAddr = device != null ? device.getDeviceId() : "";
        String userId = DataManager.getInstance().getCurrentUserId();
        return DataManager.getInstance().findSleepByUserDate(userId, date);
    }

    /**
     * startTime and endTime are minutes since midnight. Example: for date D, a start of 1320
     * (22:00) and an end of 420 (07:00), the start date becomes the day before D and the end date
     * stays D. Readings for the current device are then fetched from 22:00:00 the previous day
     * through 07:00:59 on D.
     */
    public Map buildSleepHeartRate(String date, int startTime, int endTime) {
        String startDate = startTime > 960 ? DateUtils.getPreviousDayIso(date) : date;
        String endDate = endTime > 960 ? DateUtils.getPreviousDayIso(date) : date;

        String startDateStr = startDate + " " +
                DateUtils.padTwoLong(startTime / 60) + ":" +
                DateUtils.padTwoLong(startTime % 60) + ":00";
        String endDateStr = endDate + " " +
                DateUtils.padTwoLong(endTime / 60) + ":" +
                DateUtils.padTwoLong(endTime % 60) + ":59";
        Map resultMap = new HashMap();

        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        String currentDeviceAddr = device != null ? device.getDeviceId() : "";

        List dataList = DataManager.getInstance().getHeartRateRange(currentDeviceAddr, startDateStr, endDateStr);

        int duration = endTime - startTime;
        // A negative span means the window crosses midnight: 420 - 1320 = -900, plus 1440 gives
        // 540 minutes.
        if (duration < 0) duration += (24 * 60);
        int maxHeartRate = 0;
        int minHeartRate = 0;
        List hrList = new ArrayList();
        // With zero duration or no readings, max and min stay 0 and the list stays empty, but
        // start and end are still returned.
        if (duration != 0 && dataList.size() > 0) {
            int maxHr = 0;
            int minHr = 0;
            // one range per 30-minute slot
            int segmentCount = (duration / 30) + 1;
            // A 540-minute span gives 540/30 + 1 = 19 slots; a reading in the end minute has
            // offset 540 and lands in the last slot, index 18.
            for (int i = 0; i < segmentCount; i++) {
                hrList.add(new SleepHeartRange());
            }
            for (int i = 0; i < dataList.size(); i++) {
                int currentHr = ((HeartRateRecord) dataList.get(i)).getHeartRate();
                // The first reading seeds the overall max and min; later readings only widen them.
                if (i == 0) maxHr = currentHr;
                else if (maxHr < currentHr) maxHr = currentHr;
                if (i == 0) minHr = currentHr;
                else if (minHr > currentHr) minHr = currentHr;

                long recordTime = DateUtils.parseMillis(((HeartRateRecord) dataList.get(i)).getDate(), "yyyy-Mm-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(recordTime);
                // The offset is the reading's minute of day minus the start. A reading at 01:00
                // with start 1320 gives 60 - 1320 = -1260, which wraps to 180 and lands in slot
                // 180/30 = 6.
                int timeOffset = (calendar.get(Calendar.MINUTE) + (calendar.get(Calendar.HOUR_OF_DAY) * 60)) - startTime;
                if (timeOffset < 0) timeOffset += (24 * 60);

                int segmentIndex = timeOffset / 30;
                SleepHeartRange hrRange = (SleepHeartRange) hrList.get(segmentIndex);
                // A slot min of 0 means the slot has no reading yet, so the first reading sets it;
                // max starts at 0, so any positive reading raises it.
                if (hrRange.getMin() == 0 || currentHr < hrRange.getMin()) {
                    hrRange.setMin(currentHr);
                }
                if (currentHr > hrRange.getMax()) {
                    hrRange.setMax(currentHr);
                }
                // The same range object is removed and put back at its index, so the list's order
                // and size stay unchanged.
                hrList.remove(segmentIndex);
                hrList.add(segmentIndex, hrRange);
            }
            // Overall bounds are padded by 5 beats: readings from 52 to 98 report a max of 103 and
            // a min of 47.
            int offset = maxHr + 5;
            maxHeartRate = offset;
            int minOffset = minHr - 5;
            minHeartRate = minOffset;
        }

        // Callers must read these exact keys; the list holds one SleepHeartRange per 30-minute
        // slot.
        resultMap.put("SLEEP_HEART_START", startTime);
        resultMap.put("SLEEP_HEART_END", endTime);
        resultMap.put("SLEEP_HEART_MAX", maxHeartRate);
        resultMap.put("SLEEP_HEART_MIN", minHeartRate);
        resultMap.put("SLEEP_HEART_LIST", hrList);
        return resultMap;
    }

    /**
     * Scores the night stored for the current user and date, returning 0 when there is no record
     * or its total time is 0. The branch depends on the minutes left after deep, light and awake
     * time are taken from the total. When that remainder is positive, stage shares, wake count and
     * duration are summed. Otherwise deep share, wake count, duration, start time and end time are
     * summed.
     */
    public int calculateSleepScore(String date) {
        String userId = DataManager.getInstance().getCurrentUserId();
        DeviceInfo2 device = DataManager.getInstance().getCurrentDevice();
        String currentDeviceAddr = device != null ? device.getDeviceId() : "";
        SleepRecord record = DataManager.getInstance().findSleepByUserDate(userId, date);
        int score = 0;
        if (record != null) {
            int index;
            List dataList = DataManager.getInstance().getSleepSegments(record.getSleepId());
            // This is the remainder of total time after deep, light and awake time, not the awake
            // time itself; its sign picks the scoring branch.
            int awakeMinutes = (record.getTotalTime() - record.getDeepSleepTime() - record.getLightSleepTime()) - record.getAwakeSleepTime();
            int wakeFrequency = 0;
            int startTime = 0;
            int endTime = 0;
            // Counts status-0 segments and takes the start of the first segment and the end of the
            // last one.
            for (int i = 0; i < dataList.size(); i++) {
                // status 0: awake
                if (((SleepItem) dataList.get(i)).getSleepStatus() == 0) {
                    wakeFrequency++;
                }
                if (i == 0) {
                    startTime = ((SleepItem) dataList.get(i)).getStartTime();
                } else if (i == dataList.size() - 1) {
                    endTime = ((SleepItem) dataList.get(i)).getEndTime();
                }
            }
            int deepPercent = 0;
            int lightPercent = 0;
            int awakePercent = 0;
            // These are truncated integer percentages of total time; they stay 0 when the total is
            // 0.
            if (record.getTotalTime() != 0) {
                deepPercent = (record.getDeepSleepTime() * 100) / record.getTotalTime();
                lightPercent = (record.getLightSleepTime() * 100) / record.getTotalTime();
                awakePercent = (awakeMinutes * 100) / record.getTotalTime();
            }
            // share of an 8-hour night
            int durationScore = (record.getTotalTime() * 100) / (60 * 8);
            // Example with total 480, deep 120, light 240, awake 60 and one wake: the remainder of
            // 60 picks this branch. Deep 25% scores 20, light 50% adds 20, the remainder's 12%
            // adds 10, one wake adds 10 and a duration of 100% adds 40, for 100.
            if (awakeMinutes > 0) {
                if (record.getTotalTime() != 0) {
                    // Deep share below 20% scores itself and 20% to 60% scores a flat 20. Above
                    // 60% it loses a point per percent from 20: 70% gives 10, and 85% gives 0.
                    if (deepPercent >= 20) {
                        if (deepPercent > 60) {
                            index = deepPercent - 60;
                            index = 20 - index;
                            if (index < 0) index = 0;
                            deepPercent = index;
                        } else {
                            deepPercent = 20;
                        }
                    }
                    // Light share above 50% loses a point per percent from 20, floored at 0, so
                    // 55% gives 15; 50% or less gives 20.
                    if (lightPercent > 50) {
                        index = 20 - (lightPercent - 50);
                        if (index < 0) lightPercent = 0;
                        else lightPercent = index;
                        deepPercent += lightPercent;
                    } else {
                        deepPercent += 20;
                    }
                    // A remainder share under 10% adds itself, 10% to 30% adds 10, and above 30%
                    // adds 10 less one per percent over 30, floored at 0.
                    if (awakePercent < 10) deepPercent += awakePercent;
                    else if (awakePercent > 30) {
                        deepPercent += (10 - (awakePercent - 30) < 0) ? 0 : 10 - (awakePercent - 30);
                    } else {
                        deepPercent += 10;
                    }
                    if (wakeFrequency < 2) deepPercent += 10;
                    // durationScore becomes the distance from 100%: 420 minutes is 87%, which is
                    // 13 off and gives a bonus of 27. More than 40 points off adds 0, since score
                    // is still 0 here.
                    durationScore -= 100;
                    int durationBonus = 40 - Math.abs(durationScore);
                    deepPercent += durationBonus >= 0 ? durationBonus : score;
                    return deepPercent;
                }
            } else if (record.getTotalTime() != 0) {
                if (deepPercent >= 20) {
                    if (deepPercent > 60) {
                        index = deepPercent - 60;
                        index = 20 - index;
                        if (index < 0) index = 0;
                        deepPercent = index;
                    } else {
                        deepPercent = 20;
                    }
                }
                // More than two wakes costs 10 points for each wake beyond two, taken from the 20
                // otherwise added: four wakes give 20 - 20 = 0, and the sum can drop below zero.
                if (wakeFrequency > 2) {
                    deepPercent = (deepPercent + 20) - (Math.abs(wakeFrequency - 2) * 10);
                } else {
                    deepPercent += 20;
                }
                durationScore -= 100;
                int durationBonus = 40 - Math.abs(durationScore);
                if (durationBonus < 0) durationBonus = 0;
                deepPercent += durationBonus;
                // bedtime relative to 21:00
                int startScore;
                // A start below 1260 loses a point per 10 minutes after midnight, so 00:30 (30)
                // gives 7. Exactly 1260 gives 10. Above 1260 it is 10 less a tenth of the minutes
                // left to midnight, so 23:00 gives 4. This part is not clamped at 0.
                if (startTime < 1260) {
                    startScore = 10 - Math.abs(startTime) / 10;
                } else if (startTime <= 1260) {
                    startScore = 10;
                } else {
                    startScore = 10 - (1440 - startTime) / 10;
                }
                deepPercent += startScore;
                int endScore = 10;
                // An end below 1260 is measured against 480 (08:00), so 07:00 is 60 off and gives
                // 4. An end above 1260 is measured against 1920, which is 480 plus a full day.
                // Exactly 1260 keeps 10, and a negative end score adds 0.
                if (endTime < 1260) {
                    endScore = 10 - Math.abs((60 * 8) - endTime) / 10;
                } else if (endTime > 1260) {
                    endScore = 10 - ((60 * 32) - endTime) / 10;
                }
                deepPercent += endScore >= 0 ? endScore : score;
                return deepPercent;
            }
            // Reached only when a record exists but its total time is 0.
            return 0;
        }
        return 0;
    }

    /**
     * Builds the day view: stored segments in order with awake fillers inserted into gaps, the
     * start of the first and end of the last segment, deep and light percentages, the count of
     * stored status-0 segments, and the score. With no record, every number is 0 and the list is
     * empty, though the score call still runs.
     */
    public Map getSleepStateInfo(String date) {
        Map resultMap = new HashMap();
        List segmentList = new ArrayList();
        String userId = DataManager.getInstance().getCurrentUserId();
        SleepRecord sleepRecord = DataManager.getInstance().findSleepByUserDate(userId, date);
        int wakeFrequency = 0;
        int deepPercent = 0;
        int lightPercent = 0;
        int startTime = 0;
        int endTime = 0;
        if (sleepRecord != null) {
            // A zero or negative total leaves both percentages at 0.
            if (sleepRecord.getTotalTime() > 0) {
                deepPercent = (sleepRecord.getDeepSleepTime() * 100) / sleepRecord.getTotalTime();
                lightPercent = (sleepRecord.getLightSleepTime() * 100) / sleepRecord.getTotalTime();
            }
            List stateList = DataManager.getInstance().getSleepSegments(sleepRecord.getSleepId());

            SleepSegment preSegment = null;
            for (int i = 0; i < stateList.size(); i++) {
                SleepItem item = (SleepItem) stateList.get(i);
                if (i == 0) {
                    startTime = item.getStartTime();
                } else if (i == stateList.size() - 1) {
                    endTime = item.getEndTime();
                }
                // status 0: awake
                if (item.getSleepStatus() == 0) {
                    // Only stored status-0 segments are counted; inserted fillers are not.
                    wakeFrequency++;
                }
                // When the gap from the previous segment's end to this item's start is 2 to 999
                // minutes, a status-0 segment covering that gap is inserted before this item.
                if (preSegment != null && Math.abs(item.getStartTime() - preSegment.getEnd()) > 1 && Math.abs(item.getStartTime() - preSegment.getEnd()) < 1000) {
                    SleepSegment segment = new SleepSegment();
                    segment.setStart(preSegment.getEnd());
                    segment.setEnd(item.getStartTime());
                    segment.setStatus(0);
                    segmentList.add(segment);
                }
                // preSegment copies the stored item and is added after any filler, so the next gap
                // is measured from this item's end.
                preSegment = new SleepSegment();
                preSegment.setStart(item.getStartTime());
                preSegment.setEnd(item.getEndTime());
                preSegment.setStatus(item.getSleepStatus());
                segmentList.add(preSegment);
            }
        }
        // The score comes from calculateSleepScore, which looks up the same user and date on its
        // own.
        int score = calculateSleepScore(date);
        resultMap.put("SLEEP_STATE_LIST", segmentList);
        resultMap.put("SLEEP_START_TIME", startTime);
        resultMap.put("SLEEP_END_TIME", endTime);
        resultMap.put("SLEEP_DEEP_PRE", deepPercent);
        resultMap.put("SLEEP_LIGHT_PRE", lightPercent);
        resultMap.put("SLEEP_AWAKE_COUNT", wakeFrequency);
        resultMap.put("SLEEP_SCORE", score);
        return resultMap;
    }

    /**
     * Summarises each date that DateUtils.getWeekDates returns for the given date, adding one
     * DailySleepRecord per date in that order. A day with no record gets an empty entry, and a day
     * with zero total gets its states and date but no segments. Other days get stacked stage
     * segments and count toward sums and averages.
     */
    public Map getWeekSleepSummary(String date) {
        Map resultMap = new HashMap();
        List weekDates = DateUtils.getWeekDates(date, "yyyy-MM-dd");
        String userId = DataManager.getInstance().getCurrentUserId();
        List sleepRecords = new ArrayList();

        int validCount = 0;
        int totalSleepTime = 0;
        int totalWakeTime = 0;
        int totalDeepTime = 0;
        int totalLightTime = 0;
        int totalREMTime = 0;
        int totalAwakeTime = 0;
        // 0 marks both week bounds as unset; shifted times are always at least 960, so a real
        // value never equals 0.
        int weekStartTime = 0;
        int weekEndTime = 0;

        for (Iterator iterator = weekDates.iterator(); iterator.hasNext(); ) {

            String date1 = (String) iterator.next();
            DailySleepRecord dailyRecord = new DailySleepRecord();
            SleepRecord sleepRecord = DataManager.getInstance().findSleepByUserDate(userId, date1);
            if (sleepRecord == null) {
                sleepRecords.add(dailyRecord);
            } else {
                dailyRecord.setWakeUpState(sleepRecord.getWakeUpState());
                dailyRecord.setBedtimeState(sleepRecord.getBedtimeState());
                dailyRecord.setDate(date1);
                if (sleepRecord.getTotalTime() == 0) {
                    sleepRecords.add(dailyRecord);
                } else {
                    totalSleepTime += sleepRecord.getTotalTime();
                    // This sums each day's record end time, so SLEEP_AVG_WAKE is an average end
                    // time, not an awake duration.
                    totalWakeTime += sleepRecord.getEndTime();
                    totalDeepTime += sleepRecord.getDeepSleepTime();
                    // REM is what the total leaves after deep, awake and light time; a single day
                    // may add a negative amount, and only the stored week sum is clamped at 0.
                    totalREMTime += sleepRecord.getTotalTime() - sleepRecord.getDeepSleepTime() - sleepRecord.getAwakeSleepTime() - sleepRecord.getLightSleepTime();
                    totalLightTime += sleepRecord.getLightSleepTime();
                    totalAwakeTime += sleepRecord.getAwakeSleepTime();
                    validCount++;
                    List segmentList = new ArrayList();
                    List stateList = DataManager.getInstance().getSleepSegments(sleepRecord.getSleepId());
                    int startTime = 0;
                    int endTime = 0;
                    // Start and end come from the first and last stored segments; with no
                    // segments, both stay 0.
                    if (stateList.size() > 0) {
                        startTime = ((SleepItem) stateList.get(0)).getStartTime();
                        endTime = ((SleepItem) stateList.get(stateList.size() - 1)).getEndTime();
                    }
                    int lightTime = sleepRecord.getLightSleepTime();
                    int deepTime = sleepRecord.getDeepSleepTime();
                    int awakeTime = sleepRecord.getAwakeSleepTime();
                    int remTime = (sleepRecord.getTotalTime() - lightTime) - deepTime;
                    int remTime2 = remTime - awakeTime;
                    // stages laid out back to back from the first start: deep, awake, REM, light
                    if (deepTime > 0) {
                        SleepSegment segment = new SleepSegment();
                        segment.setStart(startTime);
                        segment.setEnd(startTime + deepTime);
                        segment.setStatus(2);
                        segmentList.add(segment);
                    } else {
                        // Non-positive stage times are set to 0, so later segments never start
                        // before earlier ones.
                        deepTime = 0;
                    }
                    if (awakeTime > 0) {
                        SleepSegment segment = new SleepSegment();
                        segment.setStart(startTime + deepTime);
                        segment.setEnd((startTime + deepTime) + awakeTime);
                        segment.setStatus(0);
                        segmentList.add(segment);
                    } else {
                        awakeTime = 0;
                    }
                    if (remTime2 > 0) {
                        SleepSegment segment = new SleepSegment();
                        segment.setStart((startTime + deepTime) + awakeTime);
                        segment.setEnd(((startTime + deepTime) + awakeTime) + remTime2);
                        segment.setStatus(3);
                        segmentList.add(segment);
                    } else {
                        remTime2 = 0;
                    }
                    if (lightTime > 0) {
                        SleepSegment segment = new SleepSegment();
                        segment.setStart(((startTime + deepTime) + awakeTime) + remTime2);
                        segment.setEnd((((startTime + deepTime) + awakeTime) + remTime2) + lightTime);
                        segment.setStatus(1);
                        segmentList.add(segment);
                    }
                    dailyRecord.setSegments(segmentList);
                    // The day keeps its unshifted times; the shift below affects only the week
                    // bounds.
                    dailyRecord.setEndTime(endTime);
                    dailyRecord.setStartTime(startTime);
                    // times before 16:00 belong to the next day
                    if (startTime < 960) {
                        startTime += 24 * 60;
                    }
                    if (endTime < 960) {
                        endTime += 24 * 60;
                    }
                    // The week keeps the earliest start and the latest end. Starts of 1380 and 30
                    // become 1380 and 1470, so the week start is 1380. Ends of 420 and 480 become
                    // 1860 and 1920, and 1920 % 1440 reports 480.
                    if (weekStartTime == 0 || weekStartTime > startTime) {
                        weekStartTime = startTime;
                    }
                    if (weekEndTime == 0 || weekEndTime < endTime) {
                        weekEndTime = endTime;
                    }
                    sleepRecords.add(dailyRecord);
                }
            }
        }

        if (validCount != 0) {
            // Averages use integer division over days with a nonzero total; with no such days,
            // they are 0.
            resultMap.put("SLEEP_WEEK_AVG", totalSleepTime / validCount);
            resultMap.put("SLEEP_AVG_DEEP", totalDeepTime / validCount);
            resultMap.put("SLEEP_AVG_WAKE", totalWakeTime / validCount);
        } else {
            resultMap.put("SLEEP_WEEK_AVG", 0);
            resultMap.put("SLEEP_AVG_DEEP", 0);
            resultMap.put("SLEEP_AVG_WAKE", 0);
        }

        resultMap.put("SLEEP_WEEK_LIST", sleepRecords);
        resultMap.put("SLEEP_WEEK_START", weekStartTime % (24 * 60));
        resultMap.put("SLEEP_WEEK_END", weekEndTime % (24 * 60));
        resultMap.put("SLEEP_WEEK_TOTAL", totalSleepTime);
        resultMap.put("SLEEP_WEEK_COUNT", validCount);
        // Stage sums go under PrefKeys constants, while the other values use fixed string keys.
        resultMap.put(PrefKeys.sleepWeekSumDeep, totalDeepTime);
        resultMap.put(PrefKeys.sleepWeekSumLight, totalLightTime);
        resultMap.put(PrefKeys.sleepWeekSumRem, Math.max(totalREMTime, 0));
        resultMap.put(PrefKeys.sleepWeekSumAwake, totalAwakeTime);
        return resultMap;
    }
}
