/*
 * Runs SportTracker against Robolectric's shadow sensors and a GPS provider fed by hand, then
 * stops it and reads the saved SportRecord. Each test starts motion sensing, then the sport, and
 * feeds accelerometer, step counter or location events. stopSport then saves one record whose
 * steps, distance, calories and pace are checked against the per-sport rules traced below. The
 * last test reuses one tracker to show that a second workout begins an empty path.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import app.data.DataManager;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import java.time.Duration;
import java.util.List;
import event.TrackPointEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import sport.model.SportType;

/** The phone workout tracker's step sources and its distance, calorie and pace rules per sport. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SportTrackerTest {

    private Context app;
    private DataManager dm;
    private ShadowSensorManager sensors;
    private LocationManager locations;

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /**
     * Weight 70 and height 175 are the figures the calorie and stride checks below use.
     */
    @Before
    public void signedInPhone() {
        app = RuntimeEnvironment.getApplication();
        dm = HealthRecords.signedInWithBand();
        UserInfo2 user = dm.getCurrentUser();
        user.setWeight(70f);
        user.setHeight(175f);
        dm.saveUser(user);
        // Fine location is granted and GPS enabled so the tracker receives the simulated fixes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Clears the shared LocationTracker so each test builds its own.
        LocationTracker.instance = null;
    }

    /** Starts a tracker as MainService does on the screen's countdown (5) and start (1). */
    private SportTracker start(int type) {
        // Motion sensing starts before the sport, in the order of the screen's countdown and
        // start.
        SportTracker tracker = new SportTracker();
        tracker.startMotionSensing();
        tracker.startSport(app, type);
        return tracker;
    }

    private void fix(int i) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Each index moves the fix 0.0009° north.
        fix.setLatitude(52.52 + 0.0009 * i); // about 100 m apart
        fix.setLongitude(13.405);
        fix.setSpeed(5f);
        // Stamped with the current elapsed realtime clock.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        long sent = System.currentTimeMillis();
        Shadows.shadowOf(locations).simulateLocation(fix);
        // Waits at least 20 ms of wall clock so that fixes carry different times.
        LocalStandIns.waitFor(() -> System.currentTimeMillis() - sent > 20);
        // Runs a second of main-looper work so the tracker handles the fix.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private SportRecord stopAndLoad(SportTracker tracker) {
        tracker.stopSport(app);
        // Waits until exactly one record has been saved after stopSport.
        assertTrue(LocalStandIns.waitFor(() -> dm.getSportsByUser(HealthRecords.UID).size() == 1));
        return dm.getSportsByUser(HealthRecords.UID).get(0);
    }

    @Test
    public void withoutAStepCounterTheAccelerometerCountsTheSteps() {
        // Only an accelerometer is added, so no step counter is present.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        SportTracker tracker = start(SportType.RUN.value());
        long ns = 0;
        for (int step = 0; step < 12; step++) {
            // a stride: a peak of 13 m/s², back to rest 9.8 m/s²; a shake 200 ms after a peak is no step
            for (float g : new float[]{13f, 9.8f}) {
                // Peak and rest come 150 ms apart, so peaks are 300 ms apart.
                ns += 150_000_000L;
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[]{0f, 0f, g}).setTimestamp(ns).build());
            }
            // This shake comes 200 ms after the peak: 150 ms to rest plus 50 ms.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 13f}).setTimestamp(ns + 50_000_000L).build());
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{0f, 0f, 9.8f}).setTimestamp(ns + 60_000_000L).build());
            // A fix follows steps 3, 7 and 11, with indices 0, 1 and 2.
            if (step % 4 == 3) fix(step / 4);
        }
        SportRecord run = stopAndLoad(tracker);
        // the first step is the baseline: 11 counted; fixes 1 and 2 add 10 m (first stretch) + 100 m
        assertEquals(11, run.getTotalSteps());
        assertEquals(110f, run.getTotalDistance(), 1f);
        // 70 × 0.110 × 1.25 ≈ 9.6: weight times kilometres times the run's factor.
        assertEquals(70 * 0.110f * 1.25f, run.getTotalCalorie(), 0.1f);
    }

    @Test
    public void bikeNeedsNoStepsAndIndoorRunsMeasureBySteps() {
        SportTracker bike = start(SportType.BIKE.value());
        // Four fixes make three stretches: 10 m + 100 m + 100 m = 210 m.
        for (int i = 0; i < 4; i++) fix(i);
        SportRecord ride = stopAndLoad(bike);
        // The bike sport is saved as type 2.
        assertEquals(2, ride.getSportType());
        assertEquals(210f, ride.getTotalDistance(), 1.5f);
        // 70 × 0.210 × 0.6142 ≈ 9.0 with the bike's factor.
        assertEquals(70 * 0.210f * 0.6142f, ride.getTotalCalorie(), 0.1f);
        // a bike's pace is metres per hour over the elapsed seconds
        assertEquals(ride.getTotalDistance() / (ride.getSportTime() / 3600f), ride.getAvgPace(), 1f);
        dm.deleteSport(ride.getId());

        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        SportTracker indoor = start(SportType.RUN_INDOOR.value());
        for (int i = 0; i <= 2; i++) {
            // Counter readings of 5000, 5100 and 5200: the first is the baseline, leaving 200
            // steps.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{5000 + 100 * i}).build());
            long sent = System.currentTimeMillis();
            // 20 ms of wall clock pass between readings.
            LocalStandIns.waitFor(() -> System.currentTimeMillis() - sent > 20);
            fix(i); // no GPS distance indoors
        }
        SportRecord treadmill = stopAndLoad(indoor);
        // 200 steps x 1.75 m x 0.56
        assertEquals(200, treadmill.getTotalSteps());
        assertEquals(196f, treadmill.getTotalDistance(), 0.5f);
        // 70 × 0.196 × 1.25 ≈ 17.2, with the run's factor again.
        assertEquals(70 * 0.196f * 1.25f, treadmill.getTotalCalorie(), 0.05f);
    }

    /** The map's path as the workout screen gets it. */
    public static class Paths {
        /**
         * The latest track event, which holds the whole path so far.
         */
        public TrackPointEvent last;

        @Subscribe
        public void on(TrackPointEvent event) {
            last = event;
        }
    }

    @Test
    public void theNextRideOnTheSameTrackerStartsANewPath() {
        Paths paths = new Paths();
        EventBus.getDefault().register(paths);
        try {
            SportTracker tracker = start(SportType.BIKE.value());
            for (int i = 0; i < 4; i++) fix(i);
            // One point per fix.
            assertEquals(4, paths.last.getPoints().size());
            stopAndLoad(tracker);
            // MainService keeps one tracker for every workout
            tracker.startMotionSensing();
            tracker.startSport(app, SportType.BIKE.value());
            fix(10);
            // Only the new ride's single fix is in the path.
            assertEquals(1, paths.last.getPoints().size());
            tracker.stopSport(app);
        } finally {
            // Unregistered in finally so the subscriber does not outlive the test.
            EventBus.getDefault().unregister(paths);
        }
    }
}
