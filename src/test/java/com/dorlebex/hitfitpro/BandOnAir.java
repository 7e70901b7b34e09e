package com.dorlebex.hitfitpro;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import app.ble2.BleManager;
import app.data.DataManager;
import bandsim.BandLinks;
import bandsim.FcBand;
import com.dorlebex.ble.entity.cmd.DeviceCommand;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test set-up of the band screens: a signed-in user whose default-kind band stand-in is connected as the scan screen connects it. */
public final class BandOnAir {

    private BandOnAir() {
    }

    /** Puts a fresh FcBand on the air, fetches the band list from the server stand-in and connects the band. */
    public static FcBand connectFc() {
        FcBand band = onAir();
        connect(band);
        return band;
    }

    /** A fresh FcBand on the air, Bluetooth on, permissions granted, the user signed in and the band list fetched. */
    public static FcBand onAir() {
        System.setProperty("hitfit.band", "fc");
        // a band of an earlier test goes out of range first (the app's singletons outlive a test)
        for (BandLinks.Band old : BandLinks.scan()) if (old instanceof FcBand) ((FcBand) old).dropConnections();
        LocalStandIns.waitFor(() -> !BLEController.getInstance().isConnected());
        BLEController.getInstance().resetConnectionState(); // as the start screen does
        BandLinks.clear();
        // the tap throttle keeps the last tap's time on a clock that starts again with each test
        // and the file provider keeps the paths of the first test's data folder
        try {
            java.lang.reflect.Field last = app.util.ClickThrottle.class.getDeclaredField("lastAcceptedTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        android.app.Application context = RuntimeEnvironment.getApplication();
        try {
            Shadows.shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the manifest's file provider, through which files go to the band (Robolectric starts no providers)
        android.content.pm.ProviderInfo files = context.getPackageManager().resolveContentProvider(context.getPackageName() + ".fileprovider",
                PackageManager.GET_META_DATA);
        org.robolectric.Robolectric.buildContentProvider(androidx.core.content.FileProvider.class).create(files);
        FcBand band = (FcBand) BandLinks.scan().get(0);
        signedIn();
        BleDeviceManager.getInstance().requestDeviceConfig(context);
        LocalStandIns.waitFor(() -> !android.text.TextUtils.isEmpty(app.ui.PrefsUtil.getString2(context, "SAVE_BLE_MSG1", "")));
        return band;
    }

    /** The user of HealthRecords, signed in with no band bound yet. */
    public static void signedIn() {
        app.ui.PrefsUtil.putString2(RuntimeEnvironment.getApplication(), "CURRENT_USER_ID", HealthRecords.UID);
        com.dorlebex.hitfitpro.common.entity.UserInfo2 user = new com.dorlebex.hitfitpro.common.entity.UserInfo2();
        user.setUserId(HealthRecords.UID);
        user.setAccount("r9@example.com");
        user.setWebId("9");
        java.util.Calendar born = java.util.Calendar.getInstance();
        born.add(java.util.Calendar.YEAR, -30);
        user.setBirthday(born.getTime());
        DataManager.getInstance().saveUser(user);
    }

    /**
     * Runs the main looper, its clock moving on a tenth of a second at a time, until the sync the app starts 5.5 s after a
     * band connects has begun: the band's connected report is parsed on a worker thread, which schedules the sync a moment
     * after the connection shows (on a reconnection even before the app has heard of it).
     */
    public static void untilSyncStarts() {
        long before = BLEController.getInstance().syncStartTime;
        if (!LocalStandIns.waitFor(() -> {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return BLEController.getInstance().syncStartTime != before;
        })) throw new AssertionError("no sync started");
    }

    /** Connects the band as the scan screen does once the user picks it, and waits until the app has stored it. */
    public static void connect(FcBand band) {
        // the band list's SDK of this name picks the connection mode (4 for this band)
        if (!BLEController.getInstance().selectDevice(band.getName())) throw new AssertionError("band not in the server's list");
        if (BleManager.getInstance().getBleCommand() == null) BLEController.getInstance().sendDeviceInfo();
        DeviceCommand command = BleManager.getInstance().getBleCommand();
        command.setAddress(band.getAddress());
        command.setDeviceId(band.getAddress());
        command.setDeviceName(band.getName());
        command.setUserId(DataManager.getInstance().getCurrentUserId());
        BLEController.getInstance().connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(band.getAddress()));
        if (!LocalStandIns.waitFor(() -> BLEController.getInstance().isConnected() && DataManager.getInstance().getCurrentDevice() != null
                && band.getAddress().equals(DataManager.getInstance().getCurrentDevice().getDeviceId()))) {
            throw new AssertionError("band not connected");
        }
    }
}
