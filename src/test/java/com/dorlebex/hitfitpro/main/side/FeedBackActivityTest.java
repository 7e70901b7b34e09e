/*
 * Fills in the feedback form after a signed-in band setup, attaches one picture through a gallery
 * result and sends it to the local server, whose store keeps each feedback body. The first test
 * checks the sent fields and fetches the uploaded picture and log back by their addresses. The
 * second shows that a form with no description sends nothing and stays open. Counts are taken at
 * the start of each test because the class shares one server.
 */
package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.google.gson.JsonObject;
import hitfitserver.HitFitServer;
import java.io.File;
import java.nio.file.Files;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Feedback as the side menu opens it: the form, one screenshot from the gallery and the log file go to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class FeedBackActivityTest {

    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        // One server serves the whole class, so feedback from earlier tests stays in its store.
        server = LocalStandIns.start("fc");
    }

    private FeedBackActivity openForm() {
        HealthRecords.signedInWithBand();
        FeedBackActivity a = HealthRecords.open(FeedBackActivity.class, null, null);
        a.firmwareVersionEdit.setText("1.0.1");
        a.userNameEdit.setText("Robin");
        return a;
    }

    @Test
    public void sendsTextScreenshotAndLog() throws Exception {
        int before = server.store().count("common/feedback");
        FeedBackActivity a = openForm();
        // The band name and e-mail come prefilled from the signed-in setup.
        assertEquals("Band", a.bleNameEdit.getText().toString());
        assertEquals("r9@example.com", a.userEmailEdit.getText().toString());
        a.describeEdit.setText("Steps stop counting at night");

        RecyclerView grid = a.findViewById(R.id.recycler_view_img);
        // Tapping the first grid cell asks for a picture; the request is taken from the
        // started-for-result queue and answered below with a file address.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
        File shot = new File(a.getCacheDir(), "shot.png");
        // Any small byte array would do here; what matters is that the same bytes come back from
        // the server.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(shot.toPath(), png);
        Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        // The subtitle counts the picked pictures against the limit, one of four.
        assertTrue(a.imgSubTitle.getText().toString().endsWith("( 1 / 4 )"));
        // The log file path is filled in later, so the test waits for it before sending.
        assertTrue(LocalStandIns.waitFor(() -> !a.logFilePath.isEmpty()));

        a.saveView.performClick();
        assertTrue(LocalStandIns.waitFor(() -> server.store().count("common/feedback") > before));
        // The new body sits at index before, right after the bodies already kept.
        JsonObject sent = server.store().kept("common/feedback").get(before).getAsJsonObject();
        assertEquals("Steps stop counting at night", sent.get("description").getAsString());
        assertEquals("Band", sent.get("bluetooth").getAsString());
        assertEquals("1.0.1", sent.get("firmVer").getAsString());
        String pic = sent.get("pic").getAsString(), log = sent.get("log").getAsString();
        // pic is a comma-terminated list of addresses, so with one picture, dropping the last
        // character gives its address.
        assertTrue(pic, pic.endsWith("shot.png,"));
        assertArrayEquals(png, fetch(pic.substring(0, pic.length() - 1)));
        // The log is fetched back and must hold a tag: entry.
        assertTrue(new String(fetch(log)).contains("tag:"));
        assertTrue(LocalStandIns.waitFor(a::isFinishing));
    }

    @Test
    public void emptyDescriptionIsRefused() {
        int before = server.store().count("common/feedback");
        FeedBackActivity a = openForm();
        // With the log off and no description entered, the save tap is refused.
        a.logSwitch.setChecked(false);
        a.saveView.performClick();
        // Lets any send that did start reach the server before the counts are compared.
        LocalStandIns.settle();
        assertEquals(before, server.store().count("common/feedback"));
        assertFalse(a.isFinishing());
    }

    private static byte[] fetch(String url) throws Exception {
        // try-with-resources closes the response after its body has been read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }
}
