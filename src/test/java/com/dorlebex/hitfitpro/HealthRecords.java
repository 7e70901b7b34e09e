/*
 * Builds the shared state the health-screen tests start from and steers those screens as a user
 * would. signedInWithBand writes the current-user preference and saves a user and a bound device
 * under one id through the DataManager singleton, so it has to run before a screen opens. open
 * then runs an activity through its Robolectric lifecycle, at turns a day and a clock time into
 * the millis that stored readings carry, and text and pickDay read and drive the opened screen.
 */
package com.dorlebex.hitfitpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.data.DataManager;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test set-up of the health screens: a signed-in user with a bound band, as after pairing and a sync. */
public final class HealthRecords {

    /**
     * Every user, device and reading the tests store carries this id, and signedInWithBand also
     * writes it as the current user id.
     */
    public static final String UID = "u9";
    public static final String DEV = "AA:BB:CC:DD:EE:09";

    private HealthRecords() {
    }

    public static DataManager signedInWithBand() {
        Context app = RuntimeEnvironment.getApplication();
        // The current-user preference is written before the records are saved, and the user and
        // device saved below carry the same id.
        PrefsUtil.putString2(app, "CURRENT_USER_ID", UID);
        DataManager dm = DataManager.getInstance();
        UserInfo2 user = new UserInfo2();
        user.setUserId(UID);
        user.setAccount("r9@example.com");
        user.setWebId("9");
        // The birthday is always thirty years back from now, so the user's age is the same on
        // whatever day the tests run.
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.YEAR, -30);
        user.setBirthday(born.getTime());
        dm.saveUser(user);
        DeviceInfo2 band = new DeviceInfo2();
        band.setDeviceId(DEV);
        band.setUserId(UID);
        band.setDeviceName("Band");
        // The device is saved with bind status true, tied to the same user id as the user above.
        band.setBindStatus(true);
        dm.saveDevice(band);
        return dm;
    }

    /** Opens a screen with the extras its caller gives; what it loads on worker threads comes later (LocalStandIns.waitFor). */
    public static <T extends Activity> T open(Class<T> cls, String key, String date) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // A null key leaves the intent with no extra at all.
        if (key != null) intent.putExtra(key, date);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // The cast assumes the id names a TextView: another kind of view throws
        // ClassCastException, and an id missing from the screen gives a NullPointerException.
        return ((TextView) v).getText().toString();
    }

    public static long at(String day, int hour, int minute) {
        // Adds the minutes of the day, in millis, to the day's start; at(day, 8, 30) adds (8 * 60
        // + 30) * 60000 = 30,600,000 ms. The 60L keeps the product in long arithmetic.
        return app.util.DateUtils.parseDateMillis(day) + (hour * 60L + minute) * 60000L;
    }

    /** Picks a day in the calendar the screen opens from its date label; the screen loads that day (LocalStandIns.waitFor). */
    public static void pickDay(android.app.Activity a, int dateLabel, int dailyType, String day) {
        a.findViewById(dateLabel).performClick();
        Intent asked = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        // The click has to start the calendar screen, and the assert checks the DAILY_TYPE extra
        // this screen handed it.
        org.junit.Assert.assertEquals(dailyType, asked.getIntExtra("DAILY_TYPE", -1));
        // receiveResult looks up the request code the screen used for that intent and delivers
        // result code 1 with the chosen day under "date", as the calendar would on its return.
        org.robolectric.Shadows.shadowOf(a).receiveResult(asked, 1, new Intent().putExtra("date", day));
    }
}
