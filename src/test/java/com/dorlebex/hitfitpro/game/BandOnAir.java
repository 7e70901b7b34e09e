package com.dorlebex.hitfitpro.game;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import device.ScanDevice;
import app.ble2.BleManager;
import bandsim.BandLinks;
import bandsim.FcBand;
import app.data.DataManager;
import com.dorlebex.hitfitpro.guide.LoginActivity;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test set-up: the FC band stand-in on the air (Bluetooth on, the app's permissions granted) and connected. */
public final class BandOnAir {

    /** The band last connected (an earlier test's, in this process). */
    private static FcBand last;

    private BandOnAir() {
    }

    private static void radioOn() {
        // FileProvider keeps the roots it read in a static map, while each test has a new data folder
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        try {
            Shadows.shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the app's singletons outlive a test: no band stays connected from an earlier one
        if (BleManager.getInstance().getMode() != 0 && BLEController.getInstance().isConnected()) BleManager.getInstance().getProtocol().disconnect();
        bandList();
        assertTrue(BLEController.getInstance().selectDevice(FcBand.DEFAULT_NAME));
        if (BLEController.getInstance().isConnected() && last != null) {
            last.dropConnections();
            assertTrue("disconnected", LocalStandIns.waitFor(() -> !BLEController.getInstance().isConnected()));
        }
        BandLinks.clear(); // a band fresh from the box
    }

    /** Signs in as a tourist, as the sign-in screen does; returns the server's user id. */
    public static int tourist() {
        String before = DataManager.getInstance().getCurrentUserId();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.postTourist();
        assertTrue("signed in", LocalStandIns.waitFor(() -> !DataManager.getInstance().getCurrentUserId().equals(before)));
        return Integer.parseInt(DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId()));
    }

    /** The band list from the server, as the app fetches it at start. */
    private static void bandList() {
        Application app = RuntimeEnvironment.getApplication();
        BleDeviceManager.getInstance().requestDeviceConfig(app);
        assertTrue("band list", LocalStandIns.waitFor(() -> !PrefsUtil.getString2(app, "SAVE_BLE_MSG1", "").isEmpty()));
    }

    /** As the user connects: the scan screen, then the band chosen (it saves the band as the user's). */
    public static FcBand connectFromScanScreen() {
        radioOn();
        org.robolectric.android.controller.ActivityController<ScanActivity> screen = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity scan = screen.get();
        // the screen heeds the band's states from 3 s after it opened (as a user takes to choose)
        long opened = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - opened > 3100));
        // what a tap on the band found does (the radio's scan list is the start screens' part)
        scan.connectDevice(new ScanDevice(FcBand.DEFAULT_ADDRESS, FcBand.DEFAULT_NAME, -50));
        FcBand band = connected();
        assertTrue("band saved", LocalStandIns.waitFor(() -> BLEController.getInstance().getCurrentDeviceInfo() != null));
        // the screen finishes the connection (catalogues, battery) and moves on to the main screen
        assertTrue("moved on", LocalStandIns.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return Shadows.shadowOf(scan).peekNextStartedActivity() != null;
        }));
        // the next screen covers it, and it heeds the band's states no more (it would take each reconnect for a new bind)
        screen.pause().stop();
        return band;
    }

    /** As the scan screen connects a chosen band, without the screen. */
    public static FcBand connect() {
        radioOn();
        if (BleManager.getInstance().getBleCommand() == null) BLEController.getInstance().sendDeviceInfo();
        BleManager.getInstance().getBleCommand().setAddress(FcBand.DEFAULT_ADDRESS);
        BleManager.getInstance().getBleCommand().setName(FcBand.DEFAULT_NAME);
        BLEController.getInstance().connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FcBand.DEFAULT_ADDRESS));
        return connected();
    }

    /** Runs the main looper, its clock moving on half a second at a time, until the condition holds (about 20 s at most). */
    public static boolean until(java.util.function.BooleanSupplier condition) {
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
        // an earlier test's service went with its process, but the event bus (a static) still holds it: two would push;
        // and its timer's thread runs on (it would connect the band again in this test)
        if (service != null) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(service);
            if (service.timer != null) service.timer.cancel();
        }
        return service = Robolectric.buildService(com.dorlebex.hitfitpro.main.service.MainService.class).create().get();
    }

    private static com.dorlebex.hitfitpro.main.service.MainService service;

    private static FcBand connected() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("connected", LocalStandIns.waitFor(() -> BLEController.getInstance().isConnected()));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return last = (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
    }
}
