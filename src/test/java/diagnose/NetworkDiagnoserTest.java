package diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.google.gson.JsonObject;

import hitfitserver.HitFitServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The network check: the app's server can't be reached, so requests fail (here the tourist sign-up, tapped four
 * times); the fourth failure pings the check's sites (hitfit.diagnose, the stand-in's machine) and then the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoserTest {

    private static HitFitServer standIn;
    private static String goneHost;

    @BeforeClass
    public static void serverGone() throws Exception {
        standIn = LocalStandIns.start("fc");
        // Port 0 gets a free port; stopping the server right away leaves an address where nothing
        // listens, and goneHost is that address in the host:port form the diagnosis reports.
        HitFitServer gone = HitFitServer.start(0);
        gone.stop();
        System.setProperty("hitfit.server", gone.getBaseUrl());
        goneHost = "127.0.0.1:" + gone.getPort();
    }

    @AfterClass
    public static void serverBack() {
        LocalStandIns.start("fc");
    }

    @Test
    public void failedSignUpsReportTheTraceOfTheUnreachableServerToTheWebhook() {
        // Posts kept before the taps are counted first, so reports from earlier tests are skipped
        // and the one read is the first added after them.
        int before = standIn.store().kept("webhook").size();
        failSignUps();
        assertTrue(LocalStandIns.waitFor(() -> standIn.store().kept("webhook").size() > before));
        JsonObject report = standIn.store().kept("webhook").get(before).getAsJsonObject();
        assertEquals("YOUR_WEBHOOK_KEY", report.get("key").getAsString());
        // The content is the assertion message, so a mismatch shows the whole report.
        assertTrue(report.get("content").getAsString(), report.get("content").getAsString().startsWith("Start diagnosis: " + goneHost + "\n"));
    }

    @Test
    public void noSiteAnswersSoTheServerIsNotProbed() {
        // A host under .invalid never resolves, so every ping of this site fails.
        System.setProperty("hitfit.diagnose", "http://unreachable.invalid/");
        try {
            failSignUps();
            assertTrue(LocalStandIns.waitFor(() -> pinged("unreachable.invalid") == 2));
            // assertFalse on waitFor expects the wait to run out: with no site answering, the
            // unreachable server is never pinged.
            assertFalse(LocalStandIns.waitFor(() -> pinged(goneHost) > 0));
        } finally {
            System.setProperty("hitfit.diagnose", standIn.getBaseUrl());
        }
    }

    private static void failSignUps() {
        LoginChoiceActivity choice = Robolectric.buildActivity(LoginChoiceActivity.class).setup().get();
        for (int tap = 1; tap <= 4; tap++) {
            // A second of (Robolectric) clock passes before each tap.
            SystemClock.sleep(1000);
            choice.findViewById(R.id.tv_signUp).performClick();
            // A copy of tap, because the lambda needs an effectively final value; waiting for at
            // least that many failures means each tap's request has failed before the next tap.
            int failures = tap;
            assertTrue(LocalStandIns.waitFor(() -> NetworkDiagnoser.getInstance().failCount >= failures));
        }
    }

    private static long pinged(String host) {
        // Counts only ping_test lines whose message names exactly this host, so pings of other
        // hosts are not counted.
        return ShadowLog.getLogsForTag("ping_test").stream().filter(l -> l.msg.equals("pingHost: " + host)).count();
    }
}
