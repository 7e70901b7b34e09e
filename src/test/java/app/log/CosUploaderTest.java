package app.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorlebex.hitfitpro.LocalStandIns;
import java.io.File;
import java.nio.file.Files;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The avatar upload as PersonalInfoActivity starts it: the file goes to the server's store and comes back at its URL. */
@RunWith(RobolectricTestRunner.class)
public class CosUploaderTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void uploadedAvatarIsServedAtTheReturnedUrl() throws Exception {
        // The name contains a space, so the returned URL must still lead to the stored file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head 1.png");
        byte[] bytes = new byte[3000];
        // n × 31 cut to its low byte gives varied bytes across all 3000.
        for (int n = 0; n < bytes.length; n++) bytes[n] = (byte) (n * 31);
        Files.write(file.toPath(), bytes);

        String[] url = new String[1];
        CosUploader uploader = new CosUploader();
        // Only success sets url, so without it the wait below times out.
        uploader.setCallback(new UploadCallback() {
            @Override
            public void onUploadSuccess(String u) {
                url[0] = u;
            }
        });
        uploader.uploadSdkLog(file.getName(), file.getAbsolutePath(), RuntimeEnvironment.getApplication());
        assertTrue(LocalStandIns.waitFor(() -> url[0] != null));

        assertTrue(url[0].startsWith(System.getProperty("hitfit.server")));
        // try-with-resources closes the response after its body is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url[0]).build()).execute()) {
            assertNotNull(r.body());
            assertArrayEquals(bytes, r.body().bytes());
        }
    }
}
