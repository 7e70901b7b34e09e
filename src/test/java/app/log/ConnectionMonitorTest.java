package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.google.gson.JsonElement;
import hitfitserver.HitFitServer;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The log upload when a scan or a connection runs too long, as MainService's tick checks it, and the report resent on the next connect. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionMonitorTest {

    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    /**
     * Skips the uploads recorded before from, so earlier tests' files are ignored, and returns the
     * names in one bucket in upload order.
     */
    private static List<String> uploaded(String bucket, int from) {
        return server.store().kept("file/upload").stream().skip(from).map(JsonElement::getAsJsonObject)
                .filter(o -> bucket.equals(o.get("bucket").getAsString())).map(o -> o.get("name").getAsString()).collect(Collectors.toList());
    }

    @Test
    public void timeoutsUploadTheLogOnceAndTheReportAgainAfterConnecting() {
        HealthRecords.signedInWithBand();
        // Bluetooth is switched on before the monitor checks anything.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The number of earlier uploads, used as the starting point for uploaded.
        int from = server.store().count("file/upload");
        ConnectionMonitor m = new ConnectionMonitor();
        long now = System.currentTimeMillis();

        // a scan started 90 s ago is still within its two minutes; one started 3 min ago has timed out
        m.scanCheckTime = now - 90_000;
        m.checkTimeouts();
        // Within the limit the scan time is left unchanged.
        assertEquals(now - 90_000, m.scanCheckTime);
        m.scanCheckTime = now - 180_000;
        m.connectCheckTime = now - 240_000;
        m.checkTimeouts();
        assertEquals(0, m.scanCheckTime);
        assertEquals(0, m.connectCheckTime);
        assertTrue(LocalStandIns.waitFor(() -> uploaded("log", from).size() == 1 && uploaded("report", from).size() == 1));
        // The log goes to the "log" bucket with 0 in its name and the report to "report" with 1;
        // the trailing digits are matched loosely.
        assertTrue(uploaded("log", from).get(0).matches("log_9_0_\\d+\\.log"));
        assertTrue(uploaded("report", from).get(0).matches("log_9_1_\\d+\\.log"));
        assertTrue(PrefsUtil.getBoolean2(RuntimeEnvironment.getApplication(), "ERROR_REPORT", false));

        // within ten minutes a second timeout uploads nothing more
        m.scanCheckTime = now - 180_000;
        m.checkTimeouts();
        // Background work is settled before counting, so a late second upload would be seen.
        LocalStandIns.settle();
        assertEquals(1, uploaded("log", from).size());

        // the next connection resends the report (type 2) and clears the flag
        m.onConnectSuccess();
        assertTrue(LocalStandIns.waitFor(() -> uploaded("report", from).size() == 2));
        // The resent report has 2 in its name where the first had 1.
        assertTrue(uploaded("report", from).get(1).matches("log_9_2_\\d+\\.log"));
        assertFalse(PrefsUtil.getBoolean2(RuntimeEnvironment.getApplication(), "ERROR_REPORT", false));
    }
}
