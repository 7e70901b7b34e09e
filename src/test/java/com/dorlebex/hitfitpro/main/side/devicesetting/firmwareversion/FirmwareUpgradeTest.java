/*
 * Drives a firmware upgrade from the device information screen to the firmware screen, with the
 * band's version set before it connects. openFirmwareScreen waits until the firmware screen shows
 * either an offer or the up-to-date text, as the server's answer comes later; waitWithClock moves
 * the main looper's clock in 500 ms steps so delayed work such as the transfer start runs. Tests
 * cover a full install with reconnect, a band that refuses files and a download from a port
 * nothing listens on.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Firmware upgrade: the device information screen, the firmware screen's offer, download and install on the band stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class FirmwareUpgradeTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** The device information screen's firmware row opens the firmware screen, which asks the server for an offer. */
    private static FirmwareVersionActivity openFirmwareScreen(DeviceInformationActivity info) {
        info.firmwareLayout.performClick();
        Intent next = Shadows.shadowOf(info).getNextStartedActivity();
        // The firmware row must open the firmware screen.
        assertEquals(FirmwareVersionActivity.class.getName(), next.getComponent().getClassName());
        FirmwareVersionActivity fw = Robolectric.buildActivity(FirmwareVersionActivity.class, next).setup().get();
        // The wait's result isn't asserted here; a screen that never gets an answer is caught by
        // the callers' checks on newVersionText.
        LocalStandIns.waitFor(() -> fw.newVersionText.getText().toString().startsWith(fw.getString(R.string.firm_newVersion))
                || fw.newVersionText.getText().toString().equals(fw.getString(R.string.firm_isLastVersion)));
        return fw;
    }

    /** Runs the main looper, its clock included (the transfer starts 2.5 s after the download), until the condition holds. */
    private static boolean waitWithClock(java.util.function.BooleanSupplier condition) {
        return LocalStandIns.waitFor(() -> {
            // Each poll moves the clock 500 ms and runs what has come due, so the transfer 2.5 s
            // after the download starts after at least 2500 / 500 = 5 polls.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void newerFirmwareIsDownloadedAndInstalled() {
        FcBand band = BandOnAir.onAir();
        band.setFirmwareVersion("0103");
        BandOnAir.connect(band);
        DeviceInformationActivity info = Robolectric.buildActivity(DeviceInformationActivity.class).setup().get();
        // The information screen shows the band's version as given, "0103".
        assertEquals("0103", info.firmwareValue.getText().toString());

        FirmwareVersionActivity fw = openFirmwareScreen(info);
        // The offer is shown as the offered version after the firm_newVersion text.
        assertEquals(fw.getString(R.string.firm_newVersion) + " 104", fw.newVersionText.getText().toString());
        assertEquals(View.VISIBLE, fw.updateButton.getVisibility());
        fw.updateButton.performClick();
        // Installed means the band holds a file and the screen has left its upgrading state.
        assertTrue("installed", waitWithClock(() -> band.getFirmwareFile() != null && !fw.upgrading));
        assertEquals(100, fw.progressBar.getProgress());
        // The band now reports the offered version.
        assertEquals("104", band.getFirmwareVersion());
        // the band restarts; connected again, the app reads and stores its new version
        assertTrue(LocalStandIns.waitFor(() -> !com.dorlebex.hitfitpro.ble.BLEController.getInstance().isConnected()));
        BandOnAir.connect(band);
        assertTrue(LocalStandIns.waitFor(() -> "104".equals(com.dorlebex.hitfitpro.ble.BLEController.getInstance().getFirmwareVersionString())));
        // The information screen reads the version again so it shows the one the app stored after
        // reconnecting.
        info.refresh();
        assertEquals("104", info.firmwareValue.getText().toString());

        // the server offers nothing for the new UI: no update
        FirmwareVersionActivity again = openFirmwareScreen(info);
        assertEquals(again.getString(R.string.firm_isLastVersion), again.newVersionText.getText().toString());
        assertEquals(View.GONE, again.updateButton.getVisibility());
    }

    @Test
    public void refusedTransferIsShownAsFailed() {
        FcBand band = BandOnAir.onAir();
        band.setFirmwareVersion("0102");
        BandOnAir.connect(band);
        // Set after connecting, so only the file transfer is refused.
        band.setRefuseFiles(true);
        FirmwareVersionActivity fw = openFirmwareScreen(Robolectric.buildActivity(DeviceInformationActivity.class).setup().get());
        assertEquals(View.VISIBLE, fw.updateButton.getVisibility());
        fw.updateButton.performClick();
        // The click sets upgrading at once, before any transfer work runs.
        assertTrue(fw.upgrading);
        // tried again three times, then reported
        assertTrue("failed", waitWithClock(() -> !fw.upgrading));
        assertEquals(fw.getString(R.string.firm_updateErrorTip), fw.progressText.getText().toString());
        // The button is back to its update label and enabled, so the upgrade can be started again.
        assertEquals(fw.getString(R.string.firm_update), fw.updateButton.getText().toString());
        assertTrue(fw.updateButton.isEnabled());
        // No file was kept and the version is unchanged after the refused transfer.
        assertEquals(null, band.getFirmwareFile());
        assertEquals("0102", band.getFirmwareVersion());
    }

    /** A download the network fails is reported as failed, and the update can be started again. */
    @Test
    public void failedDownloadIsShownAsFailed() throws Exception {
        FcBand band = BandOnAir.onAir();
        band.setFirmwareVersion("0102");
        BandOnAir.connect(band);
        FirmwareVersionActivity fw = openFirmwareScreen(Robolectric.buildActivity(DeviceInformationActivity.class).setup().get());
        assertEquals(View.VISIBLE, fw.updateButton.getVisibility());
        int closedPort;
        // Port 0 lets the system choose a free port; the socket is closed when the try block ends,
        // so nothing listens there and the download can't connect.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        com.dorlebex.http.utils.ble.entity.FirmwareUpdateInfo offer = new com.dorlebex.http.utils.ble.entity.FirmwareUpdateInfo();
        offer.setUrl("http://127.0.0.1:" + closedPort + "/files/firmware/fw.bin");   // the offer's file can't be reached
        // The real offer's checksum is kept so only the address differs.
        offer.setMd5(fw.updateInfo.getMd5());
        // Replaced before the click, so the download uses this address.
        fw.updateInfo = offer;
        fw.updateButton.performClick();
        assertTrue(fw.upgrading);
        assertTrue("failed", waitWithClock(() -> !fw.upgrading));
        // A download failure shows firm_downloadError, distinct from the firm_updateErrorTip a
        // refused transfer shows.
        assertEquals(fw.getString(R.string.firm_downloadError), fw.progressText.getText().toString());
        assertTrue(fw.updateButton.isEnabled());
        assertEquals("0102", band.getFirmwareVersion());
    }
}
