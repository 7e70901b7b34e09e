/*
 * Converts one batch of synced band data into the app's record entities and hands them to a
 * DataCallback as JSON through onDataReceived. forward reads the data type and runs the matching
 * parser method. It stamps each record with the current user id and the device's address or id,
 * then serializes with Gson. Most types send one JSON array per batch and nothing when it is
 * empty, while steps send one message per day and sleep one per night. Helpers group steps by day,
 * total the sleep stages and turn times into calendar fields and seconds of the day in the default
 * time zone.
 */
package call;

import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.SleepItem;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.StressRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.main.service.entity.StepsRecord;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ble2.BleManager;
import app.data.DataManager;
import app.device.model.SyncData;
import bluetooth.callback.DataCallback;
import sync.SyncDataParser;
import util.DateUtils;

/**
 * Turns one synced data type of the app connector into the JSON messages ServiceDataParser stores:
 * 4097 steps of a day, 4098 heart rates, 4100 a night's sleep, 4104 workouts, 4105 blood pressure,
 * 4112 SpO2, 4113 temperature, 4128 stress.
 */
final class SyncDataForwarder {

    private SyncDataForwarder() {
    }

    static void forward(Object synced, DataCallback listener) {
        // Anything other than SyncData, or a missing listener, is dropped without a message.
        if (listener == null || !(synced instanceof SyncData)) return;
        SyncData data = (SyncData) synced;
        SyncDataParser parser = data.parser();
        String userId = DataManager.getInstance().getCurrentUserId();
        DeviceCommand command = BleManager.getInstance().getBleCommand();
        // The command's address is preferred over its device id. Without a command, the device id
        // in every record is null.
        String deviceId = command == null ? null : command.getAddress() != null ? command.getAddress() : command.getDeviceId();
        Gson gson = new Gson();
        // One clock reading for the whole batch, filling the last two arguments of every Blood,
        // StressRecord and SleepItem built here.
        long now = System.currentTimeMillis();
        // The connector's type code picks the parser method and the outgoing type: 1 steps, 2
        // sleep, 3 heart rate, 4 SpO2, 5 blood pressure, 16 sport, 17 temperature, 18 stress. Any
        // other code sends nothing.
        switch (data.getDataType()) {
            case 1:
                for (StepsRecord day : steps(orEmpty(parser.parseStep()), userId, deviceId)) {
                    listener.onDataReceived(4097, gson.toJson(day));
                }
                break;
            case 2:
                for (SyncDataParser.Sleep night : orEmpty(parser.parseSleep())) {
                    listener.onDataReceived(4100, gson.toJson(sleep(night, userId, deviceId, now)));
                }
                break;
            case 3: {
                List<HeartRateRecord> list = new ArrayList<>();
                for (SyncDataParser.HeartRate h : orEmpty(parser.parseHeartRate())) {
                    // Each reading keeps its full time as text and, separately, its seconds since
                    // local midnight.
                    list.add(new HeartRateRecord(userId, deviceId, false, DateUtils.formatMillis(h.getTimeStamp(), "yyyy-MM-dd HH:mm:ss"),
                            secondsOfDay(h.getTimeStamp()), h.getHeartRate(), null));
                }
                // An empty or null parse result sends nothing rather than an empty array.
                if (!list.isEmpty()) listener.onDataReceived(4098, gson.toJson(list));
                break;
            }
            case 4: {
                List<Blood> list = new ArrayList<>();
                for (SyncDataParser.Oxygen o : orEmpty(parser.parseOxygen())) {
                    // The third Blood argument tells the kinds apart: 2 for SpO2, 1 for blood
                    // pressure and 3 for temperature. The reading itself is stored as text.
                    list.add(new Blood(userId, deviceId, 2, String.valueOf(o.getOxygen()), o.getTimeStamp(), now, now));
                }
                if (!list.isEmpty()) listener.onDataReceived(4112, gson.toJson(list));
                break;
            }
            case 5: {
                List<Blood> list = new ArrayList<>();
                for (SyncDataParser.BloodPressure b : orEmpty(parser.parseBloodPressure())) {
                    // Both readings share one text value with getDbp first, so 80 and 120 give
                    // "80,120". Temperature joins getBody and getWrist the same way.
                    list.add(new Blood(userId, deviceId, 1, b.getDbp() + "," + b.getSbp(), b.getTimeStamp(), now, now));
                }
                if (!list.isEmpty()) listener.onDataReceived(4105, gson.toJson(list));
                break;
            }
            case 17: {
                List<Blood> list = new ArrayList<>();
                for (SyncDataParser.Temperature t : orEmpty(parser.parseTemperature())) {
                    list.add(new Blood(userId, deviceId, 3, t.getBody() + "," + t.getWrist(), t.getTimeStamp(), now, now));
                }
                if (!list.isEmpty()) listener.onDataReceived(4113, gson.toJson(list));
                break;
            }
            case 16: {
                List<com.dorlebex.hitfitpro.main.service.entity.SportRecord> list = new ArrayList<>();
                for (SyncDataParser.Sport s : orEmpty(parser.parseSport())) {
                    Calendar c = calendar(s.getTimeStamp());
                    // The first item's heart rate, or 0 without items, fills both heart-rate
                    // arguments of the workout.
                    int avgBpm = s.getItems() == null || s.getItems().isEmpty() ? 0 : s.getItems().get(0).getHeartRate();
                    // stored as the phone's workouts: metres, seconds per km, start and end in (local) seconds
                    long start = DateUtils.toLocalMillis(s.getTimeStamp()) / 1000;
                    // Distance times 1000 gives metres, and pace is duration over distance. For
                    // example, 5 km in 1800 s gives 5000 and 360, and zero distance gives pace 0
                    // instead of dividing by zero. The end is start plus duration, and 1 is added
                    // to the month because Calendar months count from 0.
                    SportRecord sport = new SportRecord(userId, deviceId, s.getSteps(), s.getCalories(), s.getDistance() * 1000, 0,
                            s.getDistance() > 0 ? s.getDuration() / s.getDistance() : 0f, avgBpm, avgBpm, s.getDuration(),
                            start, start + s.getDuration(), c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                            c.get(Calendar.DAY_OF_MONTH), DateUtils.formatMillis(s.getTimeStamp(), "yyyy-MM-dd"), s.getSportType());
                    com.dorlebex.hitfitpro.main.service.entity.SportRecord wrapper = new com.dorlebex.hitfitpro.main.service.entity.SportRecord();
                    wrapper.setSport(sport);
                    List<TrackPoint> points = new ArrayList<>();
                    if (s.getItems() != null) {
                        for (SyncDataParser.SportItem item : s.getItems()) {
                            // Each sport item becomes a track point with its own duration, steps,
                            // calories and heart rate, with distance scaled by 1000 and zeros in
                            // the remaining fields.
                            points.add(new TrackPoint(null, item.getDuration(), item.getSteps(), item.getCalories(), item.getDistance() * 1000,
                                    0f, item.getHeartRate(), 0f, 0f, 0f));
                        }
                    }
                    wrapper.setList(points);
                    list.add(wrapper);
                }
                if (!list.isEmpty()) listener.onDataReceived(4104, gson.toJson(list));
                break;
            }
            case 18: {
                List<StressRecord> list = new ArrayList<>();
                for (SyncDataParser.Pressure p : orEmpty(parser.parsePressure())) {
                    list.add(new StressRecord(null, userId, deviceId, false, DateUtils.formatMillis(p.getTimeStamp(), "yyyy-MM-dd HH:mm:ss"),
                            secondsOfDay(p.getTimeStamp()), p.getPressure(), now, now));
                }
                if (!list.isEmpty()) listener.onDataReceived(4128, gson.toJson(list));
                break;
            }
            default:
                break;
        }
    }

    /** One StepsRecord per day: the day's totals and a 5-minute segment per record. */
    private static List<StepsRecord> steps(List<SyncDataParser.Step> records, String userId, String deviceId) {
        // LinkedHashMap keeps days in the order of their first record, which is also the order of
        // the messages sent.
        Map<String, StepsRecord> days = new LinkedHashMap<>();
        for (SyncDataParser.Step s : records) {
            String date = DateUtils.formatMillis(s.getTimeStamp(), "yyyy-MM-dd");
            StepsRecord day = days.get(date);
            if (day == null) {
                Calendar c = calendar(s.getTimeStamp());
                day = new StepsRecord();
                day.setDailySteps(new DailyStepRecord(userId, deviceId, date, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH), 0, 0f, 0, 0));
                day.setList(new ArrayList<>());
                days.put(date, day);
            }
            DailyStepRecord d = day.getDailySteps();
            // Distance is rounded to whole metres, so 0.1234 gives 123.
            int meters = Math.round(s.getDistance() * 1000);
            d.setTotalSteps(d.getTotalSteps() + s.getStep());
            d.setTotalCalorie(d.getTotalCalorie() + s.getCalories());
            d.setTotalDistance(d.getTotalDistance() + meters);
            // Each record counts as one 5-minute slot, so 12 records add 60 active minutes.
            d.setTotalActiveTime(d.getTotalActiveTime() + 5);
            int start = secondsOfDay(s.getTimeStamp()) / 60;
            // Segment bounds are minutes of the day, with the end capped at midnight. A record at
            // 23:57 gives 1437 to 1440, not 1442.
            day.getList().add(new DailyStepsSegment(0, s.getStep(), s.getCalories(), meters, start, Math.min(start + 5, 1440), 5));
        }
        return new ArrayList<>(days.values());
    }

    /** A night, dated by the day it ends; times in minutes of the day, band status 1 deep / 2 light / 3 awake. */
    private static com.dorlebex.hitfitpro.main.service.entity.SleepRecord sleep(SyncDataParser.Sleep night, String userId,
                                                                                 String deviceId, long now) {
        int deep = 0, light = 0, awake = 0;
        List<SleepItem> items = new ArrayList<>();
        // Starts at the night's timestamp and moves to each item's end, so it finishes as the last
        // item's end. A night with no items ends where it starts, with all totals 0.
        long end = night.getTimeStamp();
        for (SyncDataParser.SleepItem item : night.getItems()) {
            // Stage length is in whole minutes, truncated, so 90 s counts as 1.
            int minutes = (int) ((item.getEndTime() - item.getStartTime()) / 60000L);
            int status;
            // Band codes are swapped for the stored ones: band 1 becomes 2, band 2 becomes 1, and
            // any other code becomes 0 and counts as awake.
            if (item.getStatus() == 1) {
                deep += minutes;
                status = 2;
            } else if (item.getStatus() == 2) {
                light += minutes;
                status = 1;
            } else {
                awake += minutes;
                status = 0;
            }
            items.add(new SleepItem(null, null, secondsOfDay(item.getStartTime()) / 60, secondsOfDay(item.getEndTime()) / 60, status, now, now));
            end = item.getEndTime();
        }
        Calendar c = calendar(end);
        // Start and end are minutes of the day, so a night from 23:00 to 07:00 gives 1380 and 420.
        // Total sleep is the sum of the three stage totals.
        SleepRecord record = new SleepRecord(userId, deviceId, secondsOfDay(night.getTimeStamp()) / 60, secondsOfDay(end) / 60,
                deep + light + awake, deep, light, awake, DateUtils.formatMillis(end, "yyyy-MM-dd"), c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        com.dorlebex.hitfitpro.main.service.entity.SleepRecord wrapper = new com.dorlebex.hitfitpro.main.service.entity.SleepRecord();
        wrapper.setSleep(record);
        wrapper.setList(items);
        return wrapper;
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    private static int secondsOfDay(long time) {
        Calendar c = calendar(time);
        // Gives seconds since local midnight in the default time zone, so 13:05:30 gives 47130.
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /**
     * Lets callers loop over a parser result without a null check.
     */
    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }
}
