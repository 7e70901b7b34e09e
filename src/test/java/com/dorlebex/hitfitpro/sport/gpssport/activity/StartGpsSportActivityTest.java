/*
 * Runs a phone-GPS workout end to end. The list starts StartGpsSportActivity, whose countdown is
 * played by hand. walk then feeds step-counter events and GPS fixes to MainService's tracker, and
 * holding the end button saves or refuses the run. Each test sets up a user with weight and
 * height, granted location and activity permissions, a step counter and an enabled GPS provider,
 * before the service is set up. Fixes are sent more than a real second apart, so the tests take
 * real time. The second test shows that a run under 100 m asks for confirmation and then stores
 * nothing.
 */
package com.dorlebex.hitfitpro.sport.gpssport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import app.data.DataManager;
import app.sensor.LocationTracker;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.service.MainService;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * A phone-GPS run from the workout list: MainService's tracker follows the step counter and the GPS fixes fed
 * through Robolectric's location manager, and the run is saved when the user holds the end button.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class StartGpsSportActivityTest {

    /**
     * A fresh service per test; its EventBus registration is removed after each test so it stops
     * receiving events.
     */
    private MainService service;
    private Sensor counter;
    private ShadowSensorManager sensors;
    private LocationManager locations;
    private DataManager dm;

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Before
    public void phoneWithGpsAndStepCounter() {
        Context app = RuntimeEnvironment.getApplication();
        dm = HealthRecords.signedInWithBand();
        UserInfo2 user = dm.getCurrentUser();
        // The 70 kg weight is the factor in the calorie figure the run test checks.
        user.setWeight(70f);
        user.setHeight(175f);
        dm.saveUser(user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        sensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The step counter is added before MainService is set up, the service whose tracker reads
        // its events.
        sensors.addSensor(counter);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationTracker.instance = null; // the app-wide tracker of an earlier test's application
        service = Robolectric.setupService(MainService.class);
    }

    @After
    public void stopService() {
        EventBus.getDefault().unregister(service);
    }

    /** Runs the main looper with its clock moving until the condition holds. */
    static boolean passTime(BooleanSupplier cond) {
        // Each poll moves the main looper's clock on by 100 ms, so posted timers such as the
        // countdown keep advancing while the wait runs.
        return LocalStandIns.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    /** Taps the GPS entry of the workout list and waits out the countdown. */
    static StartGpsSportActivity startFromList() {
        SportListActivity list = Robolectric.buildActivity(SportListActivity.class).setup().get();
        list.findViewById(R.id.gps_sport).performClick();
        Intent asked = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(StartGpsSportActivity.class.getName(), asked.getComponent().getClassName());
        StartGpsSportActivity a = Robolectric.buildActivity(StartGpsSportActivity.class, asked).setup().get();
        // The countdown's GIF loads off the main thread, so the test waits until its drawable is
        // set.
        LocalStandIns.waitFor(() -> a.gifLoader.gifDrawable != null);
        // Robolectric leaves every window GONE; the countdown plays once its view is shown
        a.ivCountDown.onVisibilityAggregated(true);
        // The data layout and the pause button appear only when the countdown has ended.
        assertTrue(passTime(() -> a.layoutData.getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, a.ivPause.getVisibility());
        return a;
    }

    /** One step-counter reading and one GPS fix about 33 m north of the last, then a second passes. */
    void walk(int i) {
        // The readings add up: 1000, 1040 and so on. Six calls, i = 0 to 5, end at 1200, so the
        // run gains 200 steps.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1000 + 40 * i}).build());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A 0.0003 degree latitude step is about 33 m north per call.
        fix.setLatitude(52.52 + 0.0003 * i);
        fix.setLongitude(13.405);
        fix.setAltitude(34 + i);
        fix.setSpeed(3f);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        long sent = System.currentTimeMillis();
        Shadows.shadowOf(locations).simulateLocation(fix);
        // the tracker stamps its points with the wall clock, in whole seconds
        LocalStandIns.waitFor(() -> System.currentTimeMillis() - sent > 1000);
        // The main looper then runs a second of its own clock, so queued location callbacks and
        // screen updates are delivered.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void holdEnd(StartGpsSportActivity a) {
        a.findViewById(R.id.iv_pause).performClick();
        assertEquals(View.VISIBLE, a.overViewOver.getVisibility());
        // Pausing shows the end ring. A press with no ACTION_UP, held for 2 looper seconds,
        // completes the hold.
        a.overViewOver.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void runsPausesResumesAndSavesTheRun() {
        StartGpsSportActivity a = startFromList();
        for (int i = 0; i < 6; i++) walk(i);
        // first fix waits for steps; the first 33 m stretch counts as 10 m; then 3 x 33.4 m
        assertTrue(passTime(() -> a.tvDistance.getText().toString().equals("0.11")));
        // Calories show as a whole number: the 9.65 worked out below shows as 9.
        assertEquals("9", a.tvCal.getText().toString());

        // locked, only the hold-to-unlock ring is left; holding it brings the running buttons back
        a.findViewById(R.id.iv_lock).performClick();
        assertEquals(View.GONE, a.ivPause.getVisibility());
        a.overViewUnlock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, a.ivPause.getVisibility());

        a.findViewById(R.id.iv_pause).performClick();
        assertEquals(View.VISIBLE, a.ivRestart.getVisibility());
        // Captured while paused; 1.5 real seconds later the clock text must not have moved.
        String paused = a.tvTime.getText().toString();
        long t0 = System.currentTimeMillis();
        LocalStandIns.waitFor(() -> System.currentTimeMillis() - t0 > 1500);
        assertEquals(paused, a.tvTime.getText().toString());
        a.findViewById(R.id.iv_restart).performClick();
        // After restart, the clock text must change again.
        assertTrue(LocalStandIns.waitFor(() -> !paused.equals(a.tvTime.getText().toString())));

        holdEnd(a);
        assertTrue(passTime(a::isFinishing));
        List<SportRecord> sports = dm.getSportsByUser(HealthRecords.UID);
        assertEquals(1, sports.size());
        SportRecord run = sports.get(0);
        assertEquals("PHONE", run.getDeviceId());
        assertEquals(1, run.getSportType());
        assertEquals(110.3f, run.getTotalDistance(), 0.5f);
        assertEquals(200, run.getTotalSteps());
        // 70 kg x 0.1103 km x 1.25 for a run
        assertEquals(9.65f, run.getTotalCalorie(), 0.05f);
        // The time depends on real time passing, so only a lower bound is checked.
        assertTrue(run.getSportTime() >= 2);
        // Six fixes give five stored points, because the first fix waits for steps.
        assertEquals(5, dm.getSportSegments(run.getId()).size());
    }

    @Test
    public void aRunUnderAHundredMetresIsNotSaved() {
        StartGpsSportActivity a = startFromList();
        // Three fixes give 10 + 33.4, about 43 m, under the 100 m needed to save.
        for (int i = 0; i < 3; i++) walk(i);
        holdEnd(a);
        // Ending a short run does not finish the screen; a dialog asks first.
        assertTrue(a.isFinishing() == false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        assertTrue(a.isFinishing());
        // Runs the looper until the wait gives up, so a save, if one was queued, would have
        // happened before the count is checked.
        passTime(() -> false);
        assertEquals(0, dm.getSportsByUser(HealthRecords.UID).size());
    }
}
