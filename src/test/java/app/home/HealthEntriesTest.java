package app.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import app.data.DataManager;
import app.util.DateUtils;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.bloodoxygen.BloodOxygenActivity;
import com.dorlebex.hitfitpro.bloodpressure.BloodPressureActivity;
import com.dorlebex.hitfitpro.common.entity.SleepRecord;
import com.dorlebex.hitfitpro.heartrate.HeartRateActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.entity.FeatureType;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The health cards of the home screen: each opens its report on the day picked in the home calendar. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class HealthEntriesTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void eachHealthCardOpensItsReportOnThePickedDay() {
        DataManager dm = HealthRecords.signedInWithBand();
        dm.saveSleep(new SleepRecord(HealthRecords.UID, HealthRecords.DEV, 1380, 420, 480, 120, 300, 30, "2026-03-10", 2026, 3, 10));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        HealthRecords.settle();
        MainTeenTwoFragment home = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTeenTwoFragment) home = (MainTeenTwoFragment) f;
        }
        ShadowActivity shadow = Shadows.shadowOf(main);
        while (shadow.getNextStartedActivity() != null) { }

        home.openCalendar();
        Intent asked = shadow.getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), asked.getComponent().getClassName());
        shadow.receiveResult(asked, 1, new Intent().putExtra("date", "2026-03-10"));

        Object[][] cards = {{FeatureType.SLEEP, SleepActivity.class}, {FeatureType.HEART_RATE, HeartRateActivity.class},
                {FeatureType.STRESS, StressActivity.class}, {FeatureType.SAO2, BloodOxygenActivity.class},
                {FeatureType.TEMPERATURE, TemperatureActivity.class}, {FeatureType.MMHG, BloodPressureActivity.class}};
        Intent sleep = null;
        for (Object[] card : cards) {
            // a tap after the home screen's 800 ms guard against double taps
            LocalStandIns.waitFor(() -> System.currentTimeMillis() - DateUtils.lastCheckTime > 800);
            home.onCallBack(((FeatureType) card[0]).value());
            Intent opened = shadow.getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), opened.getComponent().getClassName());
            assertEquals("2026-03-10", opened.getStringExtra("DATE"));
            if (sleep == null) sleep = opened;
        }
        SleepActivity report = Robolectric.buildActivity(SleepActivity.class, sleep).setup().get();
        HealthRecords.settle();
        assertEquals("8 h 00 m", HealthRecords.text(report, R.id.tv_sleep_value));
    }
}
