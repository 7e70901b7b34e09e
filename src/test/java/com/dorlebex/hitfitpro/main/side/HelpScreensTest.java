package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import app.net.ApiConfigManager;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.blog.BlogActivity;
import com.dorlebex.hitfitpro.main.side.setting.AboutUsActivity;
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
import org.robolectric.annotation.Config;

/** The help, about and permission screens the side menu opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class HelpScreensTest {

    private static String base;

    @BeforeClass
    public static void standIns() {
        base = LocalStandIns.start("fc").getBaseUrl();
    }

    private static String loaded(WebView w) {
        return Shadows.shadowOf(w).getLastLoadedUrl();
    }

    /** The web config comes from the server as the start page fetches it; FAQ and blog pages load its addresses. */
    @Test
    public void webPagesLoadTheServersWebConfig() {
        BleDeviceManager.getInstance().requestDeviceConfig(RuntimeEnvironment.getApplication());
        assertTrue(LocalStandIns.waitFor(() -> ApiConfigManager.getInstance().getUrls() != null
                && (base + "web/faq").equals(ApiConfigManager.getInstance().getUrls().getFaqUrl())));

        NewFaqActivity faq = HealthRecords.open(NewFaqActivity.class, null, null);
        assertTrue(loaded(faq.webView), loaded(faq.webView).startsWith(base + "web/faq?appId=1&lang="));

        Intent blog = new Intent(RuntimeEnvironment.getApplication(), BlogActivity.class).putExtra("blogId", 12);
        BlogActivity b = Robolectric.buildActivity(BlogActivity.class, blog).setup().get();
        assertEquals(base + "web/blog?id=12", loaded(b.webView));

        FeedBackActivity fb = HealthRecords.open(FeedBackActivity.class, null, null);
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
        SystemClock.sleep(1000);
        p.findViewById(R.id.layout_run).performClick();
        assertEquals(RunBackgroundActivity.class.getName(), Shadows.shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        SystemClock.sleep(1000);
        p.findViewById(R.id.layout_notice_bar).performClick();
        Intent bar = Shadows.shadowOf(p).getNextStartedActivity();
        assertEquals(NotificationBarActivity.class.getName(), bar.getComponent().getClassName());

        LocationPermissionActivity l = Robolectric.buildActivity(LocationPermissionActivity.class, location).setup().get();
        l.findViewById(R.id.tv_setting).performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", Shadows.shadowOf(l).getNextStartedActivity().getAction());

        NotificationBarActivity n = Robolectric.buildActivity(NotificationBarActivity.class, bar).setup().get();
        assertTrue(n.noticeSwitch.isChecked());
        n.noticeSwitch.performClick();
        assertFalse(PrefsUtil.getBoolean2(n, "SERVICE_START_STATE", true));
        NotificationBarActivity again = Robolectric.buildActivity(NotificationBarActivity.class, bar).setup().get();
        assertFalse(again.noticeSwitch.isChecked());
    }

    /** Holding the app icon on the about screen for over ten seconds copies the database out; the copy opens with the same user. */
    @Test
    public void aboutScreenBacksUpTheDatabase() {
        HealthRecords.signedInWithBand();
        AboutUsActivity a = HealthRecords.open(AboutUsActivity.class, null, null);
        long t = SystemClock.uptimeMillis();
        a.appIcon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.lastClickTime -= 11_000; // the finger stays down eleven seconds (the screen times the hold on the wall clock)
        a.appIcon.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 10, 10, 0));

        File copy = new File(Environment.getExternalStorageDirectory(), "hitfitPro/dorlebex.db");
        assertTrue(copy.length() > 0);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getInt(0) > 5);
        }
    }
}
