package com.dorlebex.hitfitpro.game;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import app.ble2.BleManager;
import bandsim.BandLinks;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test set-up: the FC band stand-in on the air (Bluetooth on, the app's permissions granted) and connected. */
public final class BandOnAir {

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
    }

    /** As the user connects: the scan screen, then a tap on the band found. */
    public static FcBand connectFromScanScreen() {
        radioOn();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        View first = scan.findViewById(R.id.first_device_layout);
        assertTrue("band found", LocalStandIns.waitFor(() -> first.getVisibility() == View.VISIBLE));
        first.performClick();
        return connected();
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

    private static FcBand connected() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("connected", LocalStandIns.waitFor(() -> BLEController.getInstance().isConnected()));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return (FcBand) BandLinks.find(FcBand.DEFAULT_ADDRESS);
    }
}
