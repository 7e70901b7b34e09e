/*
 * Checks the persistence layer under Robolectric by writing records the way a band sync writes
 * them and reading them back with the DataManager queries the screens use. Minute and GNSS data
 * pass through ServiceDataParser's conversion steps on the way in. Before every test, signedIn
 * stores UID as the current user id in preferences and saves that user through the shared
 * DataManager singleton. Every test uses the constants UID, DEV and DAY. Tests that run a
 * ServiceDataParser step call saveBoundBand first so DEV is bound to UID. The last test opens a
 * separate database file to check the schema upgrade.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.ble2.BleManager;
import app.ui.PrefsUtil;
import app.util.DateUtils;
import com.dorlebex.hitfitpro.main.service.ServiceDataParser;
import com.dorlebex.hitfitpro.common.db.DaoMaster;
import com.dorlebex.hitfitpro.common.db.GreenDaoUpGradeHelper;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.common.entity.DailyStepsSegment;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.HealthGpsData;
import com.dorlebex.hitfitpro.common.entity.HealthMinData;
import com.dorlebex.hitfitpro.common.entity.HeartRateRecord;
import com.dorlebex.hitfitpro.common.entity.SleepItem;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.greendao.database.Database;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Records stored as a band sync stores them (ServiceDataParser's constructors and DataManager calls) and read back
 * through the DataManager methods the health screens use, on the database the app's start opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private static final String UID = "u1";
    private static final String DEV = "AA:BB:CC:DD:EE:01";
    /**
     * DAY is the yyyy-MM-dd key that records store and queries take; the day-window tests add
     * 86400000 ms, one day, to its start.
     */
    private static final String DAY = "2026-03-10";

    private DataManager dm;

    @Before
    public void signedIn() {
        Context app = RuntimeEnvironment.getApplication();
        // The user id goes into preferences under CURRENT_USER_ID before getInstance is called and
        // the user row is saved.
        PrefsUtil.putString2(app, "CURRENT_USER_ID", UID);
        dm = DataManager.getInstance();
        UserInfo2 user = new UserInfo2();
        user.setUserId(UID);
        user.setAccount("a@b.c");
        user.setWebId("w1");
        // Web id w1 is what appStartCreatesTheDatabase reads back through getWebIdByUser.
        dm.saveUser(user);
    }

    /**
     * Saves DEV as a device bound to UID (bindStatus true).
     */
    private void saveBoundBand() {
        DeviceInfo2 band = new DeviceInfo2();
        band.setUserId(UID);
        band.setDeviceId(DEV);
        band.setDeviceName("band");
        band.setBindStatus(true);
        dm.saveDevice(band);
    }

    @Test
    public void appStartCreatesTheDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        // After DataManager has been used, a database file named dorlebex.db must exist in the
        // app's database directory.
        assertTrue(app.getDatabasePath("dorlebex.db").exists());
        assertEquals("w1", dm.getWebIdByUser(UID));
    }

    @Test
    public void syncedMinuteDataReadsBackForTheHealthScreens() {
        saveBoundBand();
        // as the band connection sets them
        BleManager.getInstance().getBleCommand().setUserId(UID);
        BleManager.getInstance().getBleCommand().setDeviceId(DEV);
        // This minute record sits at 08:00 of DAY with 100 steps, 5 calories, 70 distance and
        // heart rate 72; the assertions read its 1200, 800 pair back as "80,120", its 97 as the
        // SpO2 value and its 3650, 3660 as "36.5,36.6".
        dm.saveMinIfNew(new HealthMinData(null, UID, DEV, DAY, 1, 480, 8, 0, 0, 100, 5, 70, 72, 1200, 800, 97, 3650, 3660, 0, 0));
        // The second minute adds 50 steps, 3 calories and 35 distance, and all its readings are
        // zero; only one heart-rate row comes back below, so this minute adds none.
        dm.saveMinIfNew(new HealthMinData(null, UID, DEV, DAY, 2, 481, 8, 1, 0, 50, 3, 35, 0, 0, 0, 0, 0, 0, 0, 0));

        // Converts DAY's minute rows for the user and device set on the BLE command into the daily
        // step record, its hourly values and the heart-rate and blood rows.
        ServiceDataParser.getInstance().convertMinDataToActivity(DAY);

        DailyStepRecord day = dm.findDailySteps(UID, DAY);
        assertEquals(150, day.getTotalSteps());
        assertEquals(8f, day.getTotalCalorie(), 0.001f);
        assertEquals(105, day.getTotalDistance());
        // Both minutes fall in hour 8, so hourly slot 8 holds 100 + 50 = 150 steps.
        assertEquals(150f, dm.getDailyHourlyValues(day.getId(), 0).get(8), 0.01f);
        List<HeartRateRecord> hr = dm.getHeartRateRange(DEV, DAY + " 00:00:00", DAY + " 23:59:59");
        assertEquals(1, hr.size());
        assertEquals(DAY + " 08:00:00", hr.get(0).getDate());
        assertEquals(72, hr.get(0).getHeartRate());
        // from is the start of DAY in ms; from to from + 86400000 spans the whole day.
        long from = DateUtils.parseDateMillis(DAY);
        assertEquals("80,120", dm.getBloodType1List(from, from + 86400000L).get(0).getValue());
        assertEquals("97", dm.getBloodType2InRange(from, from + 86400000L).getValue());
        assertEquals("36.5,36.6", dm.getBloodType3ByDate(DAY).get(0).getValue());
    }

    @Test
    public void stepsRoundTrip() {
        // The first save inserts the day and returns its row id; saving the loaded record again
        // below returns that same id, so it updates instead of adding a row.
        long id = dm.saveDailySteps(new DailyStepRecord(UID, DEV, DAY, 2026, 3, 10, 0, 0, 0, 0));
        // a minute segment from 01:30 to 02:30, as convertMinDataToActivity stores them
        dm.saveDailyStepsSegment(new DailyStepsSegment((int) id, 60, 3.5f, 40, 90, 150, 1));
        DailyStepRecord day = dm.findDailySteps(UID, DAY);
        day.setTotalSteps(1234);
        day.setTotalCalorie(56.5f);
        day.setTotalDistance(800);
        day.setTotalActiveTime(720);
        assertEquals(id, dm.saveDailySteps(day));

        DailyStepRecord back = dm.findDailySteps(UID, DAY);
        assertEquals(1234, back.getTotalSteps());
        assertEquals(56.5f, back.getTotalCalorie(), 0.001f);
        assertEquals(800, back.getTotalDistance());
        assertEquals(720, back.getTotalActiveTime());
        assertEquals(DEV, back.getDeviceId());
        assertEquals(Arrays.asList(DAY), dm.getStepDates());
        List<Float> hourly = dm.getDailyHourlyValues(id, 0);
        assertEquals(30f, hourly.get(1), 0.01f);
        assertEquals(30f, hourly.get(2), 0.01f);
        // The summary is keyed by the day's id as a string and adds up its segments, so it reports
        // the segment's 60 steps, not the day total of 1234.
        assertEquals(60, dm.getTotalSportSummary(String.valueOf(id)).get("TOTAL_STEPS"));
        // 2026-03-11 has no record, so the sum over both dates is the stored 1234 alone.
        assertEquals(1234f, dm.sumDailyField(Arrays.asList(DAY, "2026-03-11"), 0), 0.01f);
    }

    @Test
    public void sleepRoundTripKeepsTheLongerNight() {
        // The night starts at minute 1380 and ends at minute 420 of the next day: 1440 − 1380 +
        // 420 = 480 minutes in total, split into 200 deep, 250 light and 30 awake.
        long id = dm.saveSleep(new SleepRecord(UID, DEV, 1380, 420, 480, 200, 250, 30, DAY, 2026, 3, 10));
        SleepItem seg = new SleepItem(null, id, 1380, 1440, 2, 0, 0);
        dm.saveSleepSegmentIfNew(seg);
        // An identical segment is skipped by saveSleepSegmentIfNew, so one segment comes back
        // below.
        dm.saveSleepSegmentIfNew(new SleepItem(null, id, 1380, 1440, 2, 0, 0));
        // a shorter night for the same date does not replace the stored one
        assertEquals(id, dm.saveSleep(new SleepRecord(UID, DEV, 0, 60, 60, 10, 50, 0, DAY, 2026, 3, 10)));

        SleepRecord back = dm.getSleepByDate(DAY);
        // The first night's values are still stored, not those of the 60-minute one.
        assertEquals(Long.valueOf(id), back.getSleepId());
        assertEquals(480, back.getTotalTime());
        assertEquals(200, back.getDeepSleepTime());
        assertEquals(250, back.getLightSleepTime());
        assertEquals(30, back.getAwakeSleepTime());
        assertEquals(1380, back.getStartTime());
        assertEquals(420, back.getEndTime());
        List<SleepItem> segs = dm.getSleepSegments(id);
        assertEquals(1, segs.size());
        assertEquals(2, segs.get(0).getSleepStatus());
        assertEquals(Arrays.asList(DAY), dm.getSleepDates());
    }

    @Test
    public void heartRateRoundTrip() {
        // Four readings from 08:00 to 11:00; secondsOfTime is hour × 3600, so 08:00 is 28800.
        for (int[] r : new int[][]{{8, 70}, {9, 90}, {10, 60}, {11, 80}}) {
            dm.saveHeartRateIfNew(new HeartRateRecord(UID, DEV, false,
                    DAY + String.format(" %02d:00:00", r[0]), r[0] * 3600, r[1], null));
        }
        // the same reading again is not stored twice
        dm.saveHeartRateIfNew(new HeartRateRecord(UID, DEV, false, DAY + " 08:00:00", 8 * 3600, 70, null));

        List<HeartRateRecord> range = dm.getHeartRateRange(DEV, DAY + " 00:00:00", DAY + " 23:59:59");
        assertEquals(4, range.size());
        assertEquals(DAY + " 08:00:00", range.get(0).getDate());
        assertEquals(8 * 3600, range.get(0).getSecondsOfTime());
        assertEquals(70, range.get(0).getHeartRate());
        assertEquals(DEV, range.get(0).getDeviceId());
        // For 70, 90, 60 and 80 the stats are the average 300 / 4 = 75, the maximum 90, the
        // minimum 60 and 80, the value of the 11:00 reading, the day's last.
        int[] stats = dm.getDailyHeartRateStats(DAY);
        assertEquals(75, stats[0]);
        assertEquals(90, stats[1]);
        assertEquals(60, stats[2]);
        assertEquals(80, stats[3]);
        // The 08:00 reading is the one returned, the earliest of the day.
        assertEquals(70, dm.findHeartRateOnDay(DEV, DAY).getHeartRate());
        assertEquals(Arrays.asList(DAY), dm.getHeartRateDates());
    }

    @Test
    public void bloodPressureSpo2AndTemperatureRoundTrip() {
        // t is the create, update and sync time of every row; the range queries use a window of t
        // ± 1000 ms.
        long t = 1773100800000L;
        dm.saveBloodIfNew(new Blood(UID, DEV, 1, "80,120", t, t, t));
        // The second identical pressure row is skipped, so the list below has one entry.
        dm.saveBloodIfNew(new Blood(UID, DEV, 1, "80,120", t, t, t));
        dm.saveBloodIfNew(new Blood(UID, DEV, 2, "97", t, t, t));
        // Only the temperature row also takes DAY, the key getBloodType3ByDate and
        // getBloodDates(3) read by.
        dm.saveBloodIfNew(new Blood(UID, DEV, 3, "36.5,36.6", DAY, t, t, t));

        List<Blood> pressure = dm.getBloodType1List(t - 1000, t + 1000);
        assertEquals(1, pressure.size());
        assertEquals("80,120", pressure.get(0).getValue());
        assertEquals(DEV, pressure.get(0).getDeviceId());
        assertEquals("80,120", dm.getLatestBloodType1ForUser(UID).getValue());
        assertEquals("97", dm.getBloodType2InRange(t - 1000, t + 1000).getValue());
        assertEquals("97", dm.getLatestBloodType2().getValue());
        List<Blood> temps = dm.getBloodType3ByDate(DAY);
        assertEquals(1, temps.size());
        assertEquals("36.5,36.6", temps.get(0).getValue());
        assertEquals(t, temps.get(0).getCreateTime());
        assertEquals(Arrays.asList(DAY), dm.getBloodDates(3));
    }

    @Test
    public void sportRoundTrip() {
        long start = 1773129600000L;
        SportRecord sport = new SportRecord(UID, DEV, 3000, 150.5f, 2.4f, 12, 6.5f, 120, 160, 1800,
                start, start + 1800000L, 2026, 3, 10, DAY, 4);
        // saveSport returns the row id as a Long, which later saves of the same sport return
        // again.
        Long id = dm.saveSport(sport);
        // the same sport from a later sync keeps its id
        assertEquals(id, dm.saveSport(new SportRecord(UID, DEV, 3000, 150.5f, 2.4f, 12, 6.5f, 120, 160, 1800,
                start, start + 1800000L, 2026, 3, 10, DAY, 4)));
        // Two track points at 60 and 120 s; only the second has coordinates, and
        // findSportSegment(id, 120) reads it back by that time.
        dm.saveSportSegment(new TrackPoint(id, 60, 100, 5f, 80f, 6.1f, 118, 0, 0, 0));
        dm.saveSportSegment(new TrackPoint(id, 120, 110, 6f, 90f, 6.2f, 125, 22.5f, 114.1f, 30f));

        List<SportRecord> sports = dm.getSportsByDate(UID, DEV, DAY);
        assertEquals(1, sports.size());
        SportRecord back = sports.get(0);
        assertEquals(id, back.getId());
        assertEquals(4, back.getSportType());
        assertEquals(3000, back.getTotalSteps());
        assertEquals(150.5f, back.getTotalCalorie(), 0.001f);
        assertEquals(2.4f, back.getTotalDistance(), 0.001f);
        assertEquals(120, back.getAvgHeartRate());
        assertEquals(160, back.getMaxHeartRate());
        assertEquals(1800, back.getSportTime());
        assertEquals(start + 1800000L, back.getEndTime());
        List<TrackPoint> points = dm.getSportSegments(id);
        assertEquals(2, points.size());
        assertTrue(dm.hasValidSportSegments(id));
        TrackPoint p = dm.findSportSegment(id, 120);
        assertEquals(125, p.getHeartRate());
        assertEquals(114.1f, p.getLongitude(), 0.001f);
        assertEquals(90f, p.getDeltaDistance(), 0.001f);
    }

    @Test
    public void gpsBatchesGoOnlyToTheSportTheyFallIn() {
        saveBoundBand();
        // batch times as the band's GNSS batches are stored (epoch ms), sport times as a synced sport keeps them (local s)
        long morning = DateUtils.parseDateMillis(DAY) + 8 * 3600000L;
        long evening = DateUtils.parseDateMillis(DAY) + 18 * 3600000L;
        Long walk = dm.saveSport(new SportRecord(UID, DEV, 3000, 150f, 2000f, 0, 300f, 110, 0, 1800,
                DateUtils.toLocalMillis(morning) / 1000, DateUtils.toLocalMillis(morning + 1800000L) / 1000, 2026, 3, 10, DAY, 4));
        Long run = dm.saveSport(new SportRecord(UID, DEV, 5000, 300f, 5000f, 0, 360f, 140, 0, 1800,
                DateUtils.toLocalMillis(evening) / 1000, DateUtils.toLocalMillis(evening + 1800000L) / 1000, 2026, 3, 10, DAY, 4));
        // The morning batch, with one point, lies one minute into the walk; the evening batch,
        // with two points, lies one minute into the run.
        dm.saveGpsIfNew(new HealthGpsData(null, UID, DEV, DAY, morning + 60000L, 1, "", 0, 2026, 3, 10, 8, 1, 1, 1,
                "[{\"latitude\":22.5,\"longitude\":114.1}]"));
        dm.saveGpsIfNew(new HealthGpsData(null, UID, DEV, DAY, evening + 60000L, 2, "", 0, 2026, 3, 10, 18, 1, 1, 2,
                "[{\"latitude\":22.6,\"longitude\":114.2},{\"latitude\":22.7,\"longitude\":114.3}]"));

        // Each batch of DAY becomes track points of the sport whose span holds its time, so the
        // walk gets 1 point and the run 2.
        ServiceDataParser.getInstance().saveGnssPoints(DAY);

        assertEquals(1, dm.getSportSegments(walk).size());
        assertEquals(2, dm.getSportSegments(run).size());
    }

    @Test
    public void activityRangeRestartsFromTheLatestStoredGpsBatch() {
        saveBoundBand();
        // batch 3 of 3..10 is stored, no minute data yet
        long morning = DateUtils.parseDateMillis(DAY) + 8 * 3600000L;
        // Only batch 3 is stored, at 08:00 of DAY.
        dm.saveGpsIfNew(new HealthGpsData(null, UID, DEV, DAY, morning, 3, "", 0, 2026, 3, 10, 8, 1, 1, 1,
                "[{\"latitude\":22.5,\"longitude\":114.1}]"));

        // The asked range 3..10 comes back unchanged: it starts again at the stored batch 3, not
        // after it.
        int[] range = ServiceDataParser.getInstance().resolveBatchRange(3, 10, DAY, DateUtils.getNextDayIso(DAY), UID, DEV);

        assertEquals("[3, 10]", Arrays.toString(range));
    }

    @Test
    public void sportWithoutDeviceIdIsNotStored() {
        // With an empty device id saveSport stores nothing and returns null; the end time is start
        // + 600, matching a sport time of 600.
        long start = 1773200000L;
        assertNull(dm.saveSport(new SportRecord(UID, "", 1000, 50f, 700f, 0, 400f, 100, 0, 600,
                start, start + 600, 2026, 3, 10, DAY, 4)));
    }

    @Test
    public void upgradeKeepsTheRows() {
        Context app = RuntimeEnvironment.getApplication();
        // a version-1 database: ht_blood without its DATE column, one row stored
        app.getDatabasePath("old.db").getParentFile().mkdirs();
        // The parent directory is made first because openOrCreateDatabase fails when it is
        // missing.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("old.db"), null);
        old.execSQL("CREATE TABLE \"ht_blood\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,\"USER_ID\" TEXT,"
                + "\"DEVICE_ID\" TEXT,\"TYPE\" INTEGER NOT NULL,\"VALUE\" TEXT,"
                + "\"CREATE_TIME\" INTEGER NOT NULL,\"UPDATE_TIME\" INTEGER NOT NULL,\"SYNC_TIME\" INTEGER NOT NULL)");
        old.execSQL("INSERT INTO ht_blood (USER_ID,DEVICE_ID,TYPE,VALUE,CREATE_TIME,UPDATE_TIME,SYNC_TIME) VALUES (?,?,?,?,?,?,?)",
                new Object[]{UID, DEV, 2, "96", 5000L, 5000L, 5000L});
        // A version one below SCHEMA_VERSION makes the helper below run its upgrade when it opens
        // the file.
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();

        // The upgrade keeps the old row's values and adds the DATE column, which reads null for
        // it.
        Database db = new GreenDaoUpGradeHelper(app, "old.db", null).getWritableDb();
        List<Blood> rows = new DaoMaster(db).newSession().getBloodDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("96", rows.get(0).getValue());
        assertEquals(5000L, rows.get(0).getCreateTime());
        assertEquals(DEV, rows.get(0).getDeviceId());
        assertNull(rows.get(0).getDate());
        // the tables the old version lacked are there
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM ht_sport", null);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
    }
}
