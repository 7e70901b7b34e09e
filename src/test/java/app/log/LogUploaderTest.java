/*
 * Starts the local server once, signs in a user with a band and stores a log configuration with id
 * 3. It then runs LogUploader in the background and waits for the server to record a new data/add
 * request. That request must carry config id 3 and user id 9.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.google.gson.JsonObject;
import hitfitserver.HitFitServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log upload the home's log entry starts: the exported log goes up and its record is added for the user. */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void uploadedLogRecordNamesTheUser() {
        HealthRecords.signedInWithBand();
        PrefsUtil.putString2(RuntimeEnvironment.getApplication(), PrefKeys.logConfig, "{\"parseData\":[{\"id\":3,\"key\":\"ble\",\"level\":2}]}");
        // from is the data/add count before the upload, so the new request is the one at index
        // from even if earlier tests added some.
        int from = server.store().count("data/add");
        new LogUploader().uploadInBackground(RuntimeEnvironment.getApplication(), 3, 0);
        assertTrue(LocalStandIns.waitFor(() -> server.store().count("data/add") > from));
        JsonObject added = server.store().kept("data/add").get(from).getAsJsonObject();
        assertEquals("3", added.get("logConfigId").getAsString());
        assertEquals("9", added.get("userId").getAsString());
    }
}
