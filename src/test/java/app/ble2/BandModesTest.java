/*
 * Each mode test puts one band kind on the air, then runs connectAndSync. That helper signs in,
 * picks the band on the scan screen, and checks the chosen mode, the next screen, the connection,
 * the synced steps, sleep and heart rate rows, and the find-phone alarm. After that, each test
 * checks a path of its own: the locale sync, alarm frames, or the battery reading. App singletons
 * and the database outlive a single test, so connectAndSync clears sleep rows and counts rows by
 * device address only. The channel test swaps the wearable callback and always restores it.
 */
package app.ble2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import app.data.DataManager;
import bluetooth2.WearableHandler;
import com.mediatek.wearable.Controller;
import protocol.CommandSender;
import app.util.PhoneFindAlarm;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.HealthRecords;
import bandsim.BandLinks;
import bandsim.DalvanexBand;
import bandsim.KctBand;
import bandsim.ZhBand;
import bracelet.BraceletServiceManager;
import com.dorlebex.ble.entity.cmd.ReminderCommand;
import java.util.Collections;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.backgroup.RunBackgroundActivity;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.main.features.Features1Activity;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import session.DeviceSession;

/**
 * The band kinds other than the default, each picked on the scan screen: the server's band list gives its mode, whose
 * connector reaches the band stand-in, a sync's steps, sleep and heart rate land in the database through the kind's
 * parser, and the band's find-phone button rings the phone.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class BandModesTest {

    /**
     * Runs once before any test in the class, so the local services the sign-in and band-list
     * calls reach are up first.
     */
    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("kct");
    }

    @Test
    public void kctBandSyncsInMode1() {
        // The cast holds only if the scan's first band is of this kind; onAir clears earlier bands
        // to make sure of that.
        KctBand band = (KctBand) onAir("kct");
        band.addSteps(0, 1500);
        band.setHeartRate(75);
        // Mode 1 pairs and then opens the background-run page; the band's own findPhone method
        // stands for pressing its button.
        connectAndSync(1, band, RunBackgroundActivity.class, band::findPhone);

        // a change of the phone's language is synced to the watch
        int synced = band.getDataSyncs().size();
        // Counting first lets the wait watch only for syncs after the broadcast; get(synced) is
        // the first new one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertTrue(LocalStandIns.waitFor(() -> band.getDataSyncs().size() > synced));
        assertTrue(band.getDataSyncs().get(synced).contains("locale="));
    }

    @Test
    public void dalvanexBandSyncsInMode2() {
        DalvanexBand band = (DalvanexBand) onAir("dalvanex");
        band.addSteps(0, 1500);
        band.setHeartRate(5, 75);
        connectAndSync(2, band, Features1Activity.class, band::findPhone);

        // an alarm pushed from the app: the band keeps five alarm slots, the first one on at 07:30
        // [key, slot, on, repeat days, hour, minute, type]
        BleManager.getInstance().getProtocol().setAlarms(Collections.singletonList(alarm()));
        // One alarm from the app fills all five slots. The filter keeps frames whose byte 2 is
        // 0x06, so the wait ends when five of them have arrived.
        assertTrue(LocalStandIns.waitFor(() -> band.getSettings().stream().filter(f -> f[2] == 0x06).count() == 5));
        // Per the layout above, the fields start at byte 2, so f[3] is slot 0, f[4] is on, and
        // f[6], f[7] are 7 and 30 for 07:30.
        assertTrue(band.getSettings().stream().anyMatch(f -> f[2] == 0x06 && f[3] == 0 && f[4] == 1 && f[6] == 7 && f[7] == 30));

        // the band's battery as the app reads it
        band.setBattery(61);
        // The checkpoint is reset after the new level is set, so the wait can see 61 rather than a
        // value read earlier.
        BLEController.getInstance().resetBatteryCheckpoint();
        assertTrue(LocalStandIns.waitFor(() -> BLEController.getInstance().getBatteryDetail().getPower() == 61));
    }

    @Test
    public void zhBandSyncsInMode3() {
        // Robolectric hands bindService a null binder unless the service is registered: the bracelet service is,
        // then the app's start step that binds it runs again
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The binder is registered before initMode3 runs again, so its bindService call gets this
        // service instead of null.
        ZhBraceletService service = Robolectric.setupService(ZhBraceletService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ZhBraceletService.class), service.onBind(new Intent(app, ZhBraceletService.class)));
        AppConfigurator.getInstance().initMode3(app);
        BraceletServiceManager manager = (BraceletServiceManager) BleManager.getInstance().getMode3Handler();
        // The band is not scanned until the manager holds the bound service.
        assertTrue(LocalStandIns.waitFor(() -> manager.getService2() != null));

        ZhBand band = (ZhBand) onAir("zh");
        band.addSteps(0, 1500);
        band.setHeartRate(5, 75);
        connectAndSync(3, band, RunBackgroundActivity.class, band::findPhone);

        // an alarm pushed from the app: [count, hour, minute, repeat days, on]
        BleManager.getInstance().getProtocol().setAlarms(Collections.singletonList(alarm()));
        assertTrue(LocalStandIns.waitFor(() -> band.getSetting(5) != null));
        // Expected frame: count 1, hour 7, minute 30, 0x7F for the seven set bits of "1111111",
        // and on 1.
        assertArrayEquals(new byte[]{1, 7, 30, 0x7F, 1}, band.getSetting(5));

        // the band's battery as the app reads it
        band.setBattery(57);
        BLEController.getInstance().resetBatteryCheckpoint();
        assertTrue(LocalStandIns.waitFor(() -> BLEController.getInstance().getBatteryDetail().getPower() == 57));
    }

    /** An alarm at 07:30 every day, as BLEController builds it from a stored reminder. */
    private static ReminderCommand alarm() {
        ReminderCommand alarm = new ReminderCommand();
        alarm.setOpen(true);
        // Minutes since midnight: 7 * 60 + 30 = 450.
        alarm.setTimeMinutes(7 * 60 + 30);
        // One character per weekday, all set, so the alarm repeats every day.
        alarm.setRepeatBits("1111111");
        return alarm;
    }

    @Test
    public void watchChannelTakesOnlyWholeRepliesOfItsOwnTag() {
        java.util.List<String> events = new java.util.ArrayList<>();
        WearableHandler handler = WearableHandler.getInstance();
        // The app's callback is kept so finally can put it back for later tests.
        bluetooth.callback.DataCallback app = handler.getCallback();
        // Each callback becomes one "type:data" string, so the assertions compare plain text.
        handler.setCallback((type, data) -> events.add(type + ":" + data));
        try {
            Controller channel = CommandSender.getChannel();
            channel.onReceive("mtk_bt kct_cmd 9 8 SET,40,1".getBytes());
            channel.onReceive("mtk_bt watch_protocol 9 0".getBytes());
            channel.onReceive("mtk_bt watch_protocol 9 10 SET,40,1,2".getBytes());
            // None of the three earlier messages may reach the callback.
            assertTrue(events.isEmpty());
            channel.onReceive("mtk_bt watch_protocol 9 8 SET,40,1".getBytes());
            // Only the well-formed reply under the expected tag produces exactly one event, of
            // type 19 with data "1".
            assertEquals(java.util.Collections.singletonList("19:1"), events);
        } finally {
            handler.setCallback(app);
        }
    }

    /** Puts the band of this kind on the air, as the setting hitfit.band does, with Bluetooth on and permissions granted. */
    private static BandLinks.Band onAir(String kind) {
        // Each call sets the kind anew and clears earlier links, so a band from a previous test
        // cannot come first in the scan.
        System.setProperty("hitfit.band", kind);
        BandLinks.clear();
        android.app.Application app = RuntimeEnvironment.getApplication();
        try {
            // Grants every permission the manifest requests, so scanning and connecting are not
            // stopped by a permission check.
            Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this turns the checked exception into
            // a test failure.
            throw new AssertionError(e);
        }
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Fails with an index error if the scan finds no band.
        return BandLinks.scan().get(0);
    }

    /** The user, signed in with no band bound, picks the band on the scan screen: the server's band list gives its mode. */
    private static void connectAndSync(int mode, BandLinks.Band band, Class<?> next, Runnable findPhoneButton) {
        // Kept for the per-device row counts, since rows of other tests' bands share the tables.
        String address = band.getAddress();
        BandOnAir.signedIn();
        DataManager db = DataManager.getInstance();
        // With no device bound, the scan screen takes the first-pairing path.
        db.unbindDevices(HealthRecords.UID);
        // the app keeps one night per user and date: an earlier test's band, whose late start may have opened its data
        // base for this test too, leaves none
        db.daoSession.getDatabase().execSQL("delete from ht_sleep");
        BandOnAir.bandList();
        ScanActivity scan = BandOnAir.pickOnScanScreen(band);
        // The mode comes from the server's band list for the picked band, not from the scan
        // itself.
        assertEquals(mode, BleManager.getInstance().getMode());
        // first paired, the screen goes on to the background-run page, or to the feature tour for the server's device 64
        assertEquals(next.getName(), Shadows.shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        DeviceSession session = BleManager.getInstance().getProtocol();
        assertTrue("connected", LocalStandIns.waitFor(session::isConnected));
        // The sync is started only after the connection is up.
        session.startSync();
        assertTrue("steps", LocalStandIns.waitFor(() -> count(db, "ht_daily", "total_steps", address) > 0));
        assertTrue("sleep", LocalStandIns.waitFor(() -> count(db, "ht_sleep", "total_time", address) > 0));
        assertTrue("heart rate", LocalStandIns.waitFor(() -> count(db, "ht_heart_rate", "heartrate", address) > 0));
        // the band's find-phone button rings the phone
        assertTrue(!PhoneFindAlarm.getInstance().isAlarming);
        findPhoneButton.run();
        try {
            assertTrue("find phone", LocalStandIns.waitFor(() -> PhoneFindAlarm.getInstance().isAlarming));
        } finally {
            // Runs even if the wait fails, so the alarm is not left on for the next test. Idling
            // the main looper one second lets work it posted run first.
            PhoneFindAlarm.getInstance().handleCommand("0");
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    /** Rows of this band (the database outlives a test in the app's singletons). */
    private static int count(DataManager db, String table, String column, String address) {
        // The table and column are joined into the SQL text and the address is bound. Only rows
        // with a value above 0 count, so empty placeholder rows do not pass the waits.
        try (android.database.Cursor c = db.daoSession.getDatabase()
                .rawQuery("select count(*) from " + table + " where " + column + " > 0 and device_id = ?", new String[]{address})) {
            // Returns 0 if the query gives no row.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
