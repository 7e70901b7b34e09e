/*
 * Opens the side menu's web, permission and about screens and the band test screen against the
 * local server, and checks what each loads, starts or saves. Two tests first fetch the server's
 * device config, as the start page does, and wait for it, because the web addresses and the device
 * list come from it. A screen started by a tap is built from the recorded intent, since
 * Robolectric records started activities rather than running them.
 */
package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.webkit.WebView;
import app.net.ApiConfigManager;
import app.test.config.TestConfig;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
import com.dorlebex.hitfitpro.main.side.setting.BleTestActivity;
import com.dorlebex.hitfitpro.main.side.setting.LocationPermissionActivity;
import com.dorlebex.hitfitpro.main.side.setting.NotificationBarActivity;
import com.dorlebex.hitfitpro.main.side.setting.PermissionSettingActivity;
import java.io.File;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** The help, about and permission screens the side menu opens, and the band test screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class HelpScreensTest {

    private static String base;

    @BeforeClass
    public static void standIns() {
        // Kept so that expected page addresses can be built from the server's own address.
        base = LocalStandIns.start("fc").getBaseUrl();
    }

    private static String loaded(WebView w) {
        // The last URL the shadow WebView was asked to load.
        return Shadows.shadowOf(w).getLastLoadedUrl();
    }

    /** Web pages load the addresses of the web config the server gives (fetched as the start page does). */
    @Test
    public void webPagesLoadTheServersWebConfig() {
        // The config arrives asynchronously, so the test waits until its FAQ address is this
        // server's.
        BleDeviceManager.getInstance().requestDeviceConfig(RuntimeEnvironment.getApplication());
        assertTrue(LocalStandIns.waitFor(() -> ApiConfigManager.getInstance().getUrls() != null
                && (base + "web/faq").equals(ApiConfigManager.getInstance().getUrls().getFaqUrl())));

        NewFaqActivity faq = HealthRecords.open(NewFaqActivity.class, null, null);
        // The FAQ screen adds the app id and language to the configured address.
        assertTrue(loaded(faq.webView), loaded(faq.webView).startsWith(base + "web/faq?appId=1&lang="));

        FeedBackActivity fb = HealthRecords.open(FeedBackActivity.class, null, null);
        // The FAQ icon starts the web feedback page with a url extra, and the built page loads
        // that address unchanged.
        fb.faqIcon.performClick();
        Intent asked = Shadows.shadowOf(fb).getNextStartedActivity();
        NewFeedBackActivity page = Robolectric.buildActivity(NewFeedBackActivity.class, asked).setup().get();
        assertEquals(asked.getStringExtra("url"), loaded(page.webView));
        assertTrue(asked.getStringExtra("url").contains("faqDetail.html?faqId=73"));
    }

    @Test
    public void permissionScreensOpenTheirGuidesAndKeepTheBarSetting() {
        PermissionSettingActivity p = HealthRecords.open(PermissionSettingActivity.class, null, null);
        p.findViewById(R.id.layout_location).performClick();
        Intent location = Shadows.shadowOf(p).getNextStartedActivity();
        assertEquals(LocationPermissionActivity.class.getName(), location.getComponent().getClassName());
        // Robolectric's SystemClock.sleep moves the device clock forward, so each tap comes a
        // second after the last.
        SystemClock.sleep(1000);
        p.findViewById(R.id.layout_run).performClick();
        Intent run = Shadows.shadowOf(p).getNextStartedActivity();
        assertEquals(RunBackgroundActivity.class.getName(), run.getComponent().getClassName());
        SystemClock.sleep(1000);
        p.findViewById(R.id.layout_notice_bar).performClick();
        Intent bar = Shadows.shadowOf(p).getNextStartedActivity();
        assertEquals(NotificationBarActivity.class.getName(), bar.getComponent().getClassName());

        LocationPermissionActivity l = Robolectric.buildActivity(LocationPermissionActivity.class, location).setup().get();
        l.findViewById(R.id.tv_setting).performClick();
        // The location guide's setting button opens the system location settings.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", Shadows.shadowOf(l).getNextStartedActivity().getAction());

        NotificationBarActivity n = Robolectric.buildActivity(NotificationBarActivity.class, bar).setup().get();
        // The bar setting starts on; one tap turns it off and stores SERVICE_START_STATE as false.
        assertTrue(n.noticeSwitch.isChecked());
        n.noticeSwitch.performClick();
        assertFalse(PrefsUtil.getBoolean2(n, "SERVICE_START_STATE", true));

        // background running: the battery button asks the system until the app is exempt
        ShadowPowerManager power = Shadows.shadowOf((PowerManager) p.getSystemService(Context.POWER_SERVICE));
        // Kept as a controller so the screen can be paused and resumed after the exemption
        // changes.
        ActivityController<RunBackgroundActivity> c = Robolectric.buildActivity(RunBackgroundActivity.class, run).setup();
        RunBackgroundActivity r = c.get();
        assertEquals(r.getString(R.string.runBackground_setting), r.batteryButton.getText().toString());
        r.batteryButton.performClick();
        Intent asked = Shadows.shadowOf(r).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + r.getPackageName(), asked.getDataString());
        power.setIgnoringBatteryOptimizations(r.getPackageName(), true);
        // Pausing and resuming makes the screen show the granted state on its button.
        c.pause().resume();
        assertEquals(r.getString(R.string.runBackground_done), r.batteryButton.getText().toString());
        r.batteryButton.performClick();
        // Once the app is exempt, the button starts nothing.
        assertNull(Shadows.shadowOf(r).getNextStartedActivity());
    }

    /** Holding the about screen's app icon over ten seconds copies the database out. */
    @Test
    public void aboutScreenBacksUpTheDatabase() {
        HealthRecords.signedInWithBand();
        AboutUsActivity a = HealthRecords.open(AboutUsActivity.class, null, null);
        // t only stamps the two events; the screen itself times the hold by lastClickTime.
        long t = SystemClock.uptimeMillis();
        a.appIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.lastClickTime -= 11_000; // the finger stays down eleven seconds (the screen times the hold on the wall clock)
        a.appIcon.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 10, 10, 0));

        File copy = new File(Environment.getExternalStorageDirectory(), "hitfitPro/dorlebex.db");
        // A non-empty copy with more than five tables in sqlite_master shows that a real database
        // was copied.
        assertTrue(copy.length() > 0);
        // Opened read-only, so the check cannot change the copy.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getInt(0) > 5);
        }
    }

    /** The band test screen picks from the server's device list (the wheel reports its row to the screen's callback). */
    @Test
    public void picksADeviceAndItsBleNameAndSavesTheOverride() {
        Application app = RuntimeEnvironment.getApplication();
        // getDeviceWebInfo returns null until the config has arrived, so the test waits on it.
        BleDeviceManager.getInstance().requestDeviceConfig(app);
        assertTrue(LocalStandIns.waitFor(() -> BleDeviceManager.getInstance().getDeviceWebInfo(app, "HitFit Band") != null));

        BleTestActivity a = HealthRecords.open(BleTestActivity.class, null, null);
        // The screen shows its pickers through this shared dialog manager, so the test reads its
        // bottom sheet and calls its callback directly instead of turning the wheel.
        util.DialogManager dialogs = CommonDialogManager.getInstance();
        a.findViewById(R.id.tv_device).performClick();
        assertEquals("HitFit K1", ((NumberPickerView) dialogs.bottomSheet.findViewById(R.id.picker_view)).getDisplayedValues()[1]);
        // Picks row 1, the model checked just above, as the wheel would.
        dialogs.callback.onSingleSelected(1);
        a.findViewById(R.id.tv_ble).performClick();
        // Row 0 of the BLE name wheel is picked the same way; the summary line then shows the
        // device, the BLE name, an empty firmware and the project.
        dialogs.callback.onSingleSelected(0);
        assertEquals("device:HitFit K1  ble:KCT Band-000  firm:  project:0000", a.currentText.getText().toString());

        // Saving finishes the screen, turns the test switch on and keeps the picked BLE name as
        // the override for the HitFit Band entry.
        a.findViewById(R.id.tv_save).performClick();
        assertTrue(a.isFinishing());
        assertTrue(TestConfig.getInstance().isSwitchOn());
        assertEquals("KCT Band-000", TestConfig.getInstance().getBle1("HitFit Band"));
    }
}
