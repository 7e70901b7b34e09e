/*
 * Static helpers that bring the app to a connected FcBand for the tests. The app's singletons
 * persist from one test to the next, so radioOn first clears an earlier test's band links,
 * controller state and FileProvider path cache. It then grants permissions, turns Bluetooth on and
 * creates the manifest's file provider. signedIn and bandList set up the user and the server's
 * band list, and the connect variants drive BLEController or ScanActivity as a user would. Waiting
 * uses LocalStandIns.waitFor, which polls a condition, and idles of the Robolectric main looper,
 * whose clock moves only when idled.
 */
package com.dorlebex.hitfitpro;

import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import app.ble2.BleManager;
import app.data.DataManager;
import app.ui.PrefsUtil;
import bandsim.BandLinks;
import bandsim.FcBand;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.guide.LoginActivity;
import device.ScanDevice;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test set-up of the band screens: the default-kind band stand-in on the air and connected as the scan screen connects it. */
public final class BandOnAir {

    /**
     * No instances; every member is static.
     */
    private BandOnAir() {
    }

    /** Puts a fresh FcBand on the air, fetches the band list from the server stand-in and connects the band. */
    public static FcBand connectFc() {
        // The band must be on the air, with the user and band list ready, before connect can
        // select it by name.
        FcBand band = onAir();
        connect(band);
        return band;
    }

    /** A fresh FcBand on the air, Bluetooth on, permissions granted, the user signed in and the band list fetched. */
    public static FcBand onAir() {
        radioOn();
        // radioOn has just cleared the links and the property asks for the "fc" kind, so the first
        // band scanned is a fresh FcBand.
        FcBand band = (FcBand) BandLinks.scan().get(0);
        signedIn();
        bandList();
        return band;
    }

    /** Bluetooth on, the app's permissions granted, no band of an earlier test connected, and a band fresh from the box on the air. */
    private static void radioOn() {
        // Set before any scan, so BandLinks puts the "fc" kind of band on the air.
        System.setProperty("hitfit.band", "fc");
        // a band of an earlier test goes out of range first (the app's singletons outlive a test)
        for (BandLinks.Band old : BandLinks.scan()) if (old instanceof FcBand) ((FcBand) old).dropConnections();
        // Waits until the dropped links show as disconnected, so the reset below starts from no
        // connection.
        LocalStandIns.waitFor(() -> !BLEController.getInstance().isConnected());
        BLEController.getInstance().resetConnectionState(); // as the start screen does
        // Clears the links, so the next scan yields a new band rather than an earlier test's.
        BandLinks.clear();
        // the file provider keeps the paths of the first test's data folder
        try {
            // The private static cache of FileProvider, read by reflection; emptying it makes the
            // provider created below read this test's data folder. A reflection failure becomes an
            // AssertionError, which fails the test.
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        android.app.Application context = RuntimeEnvironment.getApplication();
        try {
            // Grants every permission the manifest requests.
            Shadows.shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the manifest's file provider, through which files go to the band (Robolectric starts no providers)
        android.content.pm.ProviderInfo files = context.getPackageManager().resolveContentProvider(context.getPackageName() + ".fileprovider",
                PackageManager.GET_META_DATA);
        // The resolved info carries the manifest's meta-data, from which FileProvider takes the
        // paths it serves.
        Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create(files);
    }

    /** The band list from the server, as the app fetches it at start. */
    public static void bandList() {
        android.app.Application context = RuntimeEnvironment.getApplication();
        BleDeviceManager.getInstance().requestDeviceConfig(context);
        // The band list counts as fetched once the "SAVE_BLE_MSG1" preference is non-empty; the
        // test fails if it stays empty.
        assertTrue("band list", LocalStandIns.waitFor(() -> !PrefsUtil.getString2(context, "SAVE_BLE_MSG1", "").isEmpty()));
    }

    /** The user of HealthRecords, signed in with no band bound yet. */
    public static void signedIn() {
        // Marks this id as the current user before the matching user record is saved.
        PrefsUtil.putString2(RuntimeEnvironment.getApplication(), "CURRENT_USER_ID", HealthRecords.UID);
        com.dorlebex.hitfitpro.common.entity.UserInfo2 user = new com.dorlebex.hitfitpro.common.entity.UserInfo2();
        user.setUserId(HealthRecords.UID);
        user.setAccount("r9@example.com");
        user.setWebId("9");
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.YEAR, -30);
        // Birthday set 30 years before the time of the run.
        user.setBirthday(born.getTime());
        DataManager.getInstance().saveUser(user);
    }

    /** Signs in as a tourist, as the sign-in screen does; returns the server's user id. */
    public static int tourist() {
        // The earlier id is kept so the wait below can tell when sign-in has replaced it.
        String before = DataManager.getInstance().getCurrentUserId();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.postTourist();
        assertTrue("signed in", LocalStandIns.waitFor(() -> !DataManager.getInstance().getCurrentUserId().equals(before)));
        // The web id must be numeric, or parseInt throws and the test fails.
        return Integer.parseInt(DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId()));
    }

    /**
     * Runs the main looper until the condition holds, its clock moving on a tenth of a second at a time while no sync runs:
     * the sync the app starts 5.5 s after a band connects comes (or has come already, as other threads move the clock too),
     * and runs on a clock that stands still, so its waits for the band's answers don't time out.
     */
    public static boolean untilSynced(java.util.function.BooleanSupplier condition) {
        return LocalStandIns.waitFor(() -> {
            // The clock moves on only while no sync has started, so once syncStartTime is set the
            // sync runs with time standing still.
            if (BLEController.getInstance().syncStartTime == 0) Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Connects the band as the scan screen does once the user picks it, and waits until the app has stored it. */
    public static void connect(FcBand band) {
        // the band list's SDK of this name picks the connection mode (4 for this band)
        if (!BLEController.getInstance().selectDevice(band.getName())) throw new AssertionError("band not in the server's list");
        // A device command is created only if none exists yet; the fields below are then filled in
        // on it.
        if (BleManager.getInstance().getBleCommand() == null) BLEController.getInstance().sendDeviceInfo();
        DeviceCommand command = BleManager.getInstance().getBleCommand();
        command.setAddress(band.getAddress());
        // The address doubles as the device id, and the wait below compares the stored device's id
        // with that address.
        command.setDeviceId(band.getAddress());
        command.setDeviceName(band.getName());
        command.setUserId(DataManager.getInstance().getCurrentUserId());
        BLEController.getInstance().connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(band.getAddress()));
        // Connected alone is not enough: the app must also have stored this band as the current
        // device.
        if (!LocalStandIns.waitFor(() -> BLEController.getInstance().isConnected() && DataManager.getInstance().getCurrentDevice() != null
                && band.getAddress().equals(DataManager.getInstance().getCurrentDevice().getDeviceId()))) {
            throw new AssertionError("band not connected");
        }
    }

    /** As the user connects: the scan screen, then the band chosen (it saves the band as the user's). */
    public static FcBand connectFromScanScreen() {
        radioOn();
        bandList();
        // The server's band list must contain the default name, or the test fails here.
        assertTrue(BLEController.getInstance().selectDevice(FcBand.DEFAULT_NAME));
        pickOnScanScreen(BandLinks.find(FcBand.DEFAULT_ADDRESS));
        // Looked up by the default address, so this assumes the band on the air uses it.
        return (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
    }

    /**
     * As connectFromScanScreen, the band then connected as one bound before: the first sync after binding a watch-kind
     * band drops its link (waited for, as the sync comes once the clock has moved on 5.5 s), and the app connects it again.
     */
    public static void connectBoundBefore() {
        // Ends an earlier test's service first, so its timer cannot connect the band again during
        // this test.
        endEarlierService();
        BLEController ble = BLEController.getInstance();
        // an earlier test's sync or push (these outlive its app) would hold this sync back for up to 30 s
        ble.setSyncState(0);
        // Cleared together with the sync state above.
        ble.commandTime = 0;
        com.dorlebex.hitfitpro.ble.SyncFlag.getInstance().setEnabled(false);
        connectFromScanScreen();
        // untilSynced lets the post-connection sync come and waits until it drops the link.
        assertTrue("let go", untilSynced(() -> !ble.isConnected()));
        // what the scan screen still had on its way runs (it goes on 3 s after a connection it met before its skin), which
        // may mark the band just bound again; from here it is one bound before
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        com.dorlebex.hitfitpro.main.base.HitFitApplication.getInstance().setBandDevice(false);
        // connected again a while later (the end of a sync less than 2 s after the last one's is not heeded)
        long gone = System.currentTimeMillis();
        // Waits for more than 2100 ms by System.currentTimeMillis, beyond the 2 s gap described
        // above.
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - gone > 2100));
        // Reconnects by the default address through the protocol, without the scan screen.
        BleManager.getInstance().getProtocol().reconnect(FcBand.DEFAULT_ADDRESS);
        assertTrue("back", LocalStandIns.waitFor(ble::isConnected));
        // the sync the app then schedules (5.5 s on) runs
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Waits until the band is connected and no sync is running.
        assertTrue("idle", until(() -> ble.isConnected() && !ble.isSyncData()));
    }

    /**
     * The scan screen, then the band on the air picked (the server's band list gives its kind): connected, saved, and the
     * screen moved on; it is returned covered by the next screen, which it has started.
     */
    public static ScanActivity pickOnScanScreen(BandLinks.Band band) {
        org.robolectric.android.controller.ActivityController<ScanActivity> screen = scanScreen();
        ScanActivity scan = screen.get();
        // what a tap on the band found does (the radio's scan list is the start screens' part)
        scan.connectDevice(new ScanDevice(band.getAddress(), band.getName(), -50));
        connected();
        assertTrue("band saved", LocalStandIns.waitFor(() -> BLEController.getInstance().getCurrentDeviceInfo() != null));
        // the screen finishes the connection (catalogues, battery) and moves on to the main screen
        assertTrue("moved on", LocalStandIns.waitFor(() -> {
            // Each poll idles the looper for 500 ms, then peeks at the next started activity
            // without taking it off the queue.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return Shadows.shadowOf(scan).peekNextStartedActivity() != null;
        }));
        // the next screen covers it, and it heeds the band's states no more (it would take each reconnect for a new bind)
        screen.pause().stop();
        return scan;
    }

    /** The scan screen, once it heeds the band's states: from 3 s after it opened (as a user takes to choose). */
    public static org.robolectric.android.controller.ActivityController<ScanActivity> scanScreen() {
        org.robolectric.android.controller.ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        long opened = System.currentTimeMillis();
        // Waits for more than 3100 ms by System.currentTimeMillis since the screen was built,
        // beyond the 3 s before it heeds the band.
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - opened > 3100));
        return screen;
    }

    /** As the scan screen connects a chosen band, without the screen and with no user signed in. */
    public static FcBand connect() {
        radioOn();
        bandList();
        assertTrue(BLEController.getInstance().selectDevice(FcBand.DEFAULT_NAME));
        if (BleManager.getInstance().getBleCommand() == null) BLEController.getInstance().sendDeviceInfo();
        // No user id is set on the command, which is why this path works with no user signed in.
        BleManager.getInstance().getBleCommand().setAddress(FcBand.DEFAULT_ADDRESS);
        BleManager.getInstance().getBleCommand().setName(FcBand.DEFAULT_NAME);
        BLEController.getInstance().connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FcBand.DEFAULT_ADDRESS));
        return connected();
    }

    /** Runs the main looper, its clock moving on half a second at a time, until the condition holds (about 20 s at most). */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        // Eight rounds of waitFor, each idling the looper 500 ms per poll. It returns false after
        // the last round instead of throwing, so callers assert on the result.
        for (int i = 0; i < 8; i++) {
            if (LocalStandIns.waitFor(() -> {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return condition.getAsBoolean();
            })) return true;
        }
        return false;
    }

    /** The app's background service, as the system starts it when the app asks (it carries the pushes). */
    public static com.dorlebex.hitfitpro.main.service.MainService mainService() {
        endEarlierService();
        // Kept in the static field so the next call can end this service; only create() is run on
        // it.
        return service = Robolectric.buildService(com.dorlebex.hitfitpro.main.service.MainService.class).create().get();
    }

    /**
     * An earlier test's service went with its process, but the event bus (a static) still holds it: two would push; and
     * its timer's thread runs on (it would connect the band again in this test, by the address that test saved).
     */
    private static void endEarlierService() {
        if (service != null) {
            // Unregisters the old service from the static default bus, so only the new service
            // receives events and pushes.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(service);
            if (service.timer != null) service.timer.cancel();
            // Cleared so a second call does nothing until mainService builds another service.
            service = null;
        }
    }

    /**
     * The service built last by mainService; null before the first call and after
     * endEarlierService.
     */
    private static com.dorlebex.hitfitpro.main.service.MainService service;

    private static FcBand connected() {
        // Idles 4 s before waiting for the connection and 4 s after it, so the connection and what
        // follows it can run on the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("connected", LocalStandIns.waitFor(() -> BLEController.getInstance().isConnected()));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Returns the band found at the default address, not necessarily the band passed to a
        // caller.
        return (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
    }
}
