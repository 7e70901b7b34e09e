/*
 * Robolectric tests drive the sport list and sport detail screens over a workout held by the
 * DataManager. The workout is either written directly by storeBandRun or synced from a simulated
 * band. Helpers lay out RecyclerViews so their rows exist and read TextViews from them.
 * openFromList clicks the list's first row, checks the intent it records and opens the detail
 * screen from that intent, then waits because the detail figures arrive from a worker thread. A
 * local server, started once for the class, serves the Strava authorisation page and keeps
 * uploads, which the upload test follows from the share click through login and result delivery to
 * the stored GPX.
 */
package com.dorlebex.hitfitpro.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.DataManager;
import app.prefs.PrefKeys;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.HealthRecords;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.SportRecord;
import com.dorlebex.hitfitpro.common.entity.TrackPoint;
import com.dorlebex.hitfitpro.sport.view.SportBaseBarView;
import com.google.gson.JsonObject;
import hitfitserver.HitFitServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import sync2.StravaLoginActivity;

/** A workout the band synced, listed and opened as the list opens it: its figures come from its track points. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SportDetailActivityTest {

    /**
     * Started once for the class and shared by every test, so upload counts are compared with a
     * value taken just before the action, not with zero.
     */
    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    /**
     * Track points sit 150 apart from this start, and the record ends 750 later, the 12:30 the
     * screens show.
     */
    static final long START = 1773129600L;

    /** A 2.5 km run in five 500 m stretches of 150 s, stored as the sync stores a band workout. */
    static long storeBandRun(DataManager dm) {
        SportRecord run = new SportRecord(HealthRecords.UID, HealthRecords.DEV, 3000, 180f, 2500f, 0, 300f, 150, 0, 750,
                START, START + 750, 2026, 3, 10, "2026-03-10", 1);
        // saveSport returns the new record's id; each point carries it to link to this record, and
        // the list later passes it as the sportId extra.
        long id = dm.saveSport(run);
        float[] pace = {300, 300, 270, 300, 330};
        int[] bpm = {120, 150, 170, 160, 50};
        float[] altitude = {30, 32, 31, 35, 35};
        for (int i = 0; i < 5; i++) {
            // Each point covers 500 m with its own pace, heart rate and altitude, and latitude
            // steps 0.0045 per point so the five positions differ.
            dm.saveSportSegment(new TrackPoint(id, START + 150L * i, 600, 36f, 500f, pace[i], bpm[i],
                    52.52f + 0.0045f * i, 13.405f, altitude[i]));
        }
        return id;
    }

    static View row(RecyclerView list, int i) {
        // RecyclerView creates its children only during layout, so measuring at 1080 by 4000 and
        // laying out is needed before getChildAt returns a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The index counts laid-out children, so only rows that fit within the 4000 px height can
        // be fetched; any other index gives null.
        return list.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static SportDetailActivity openFromList(long id) {
        SportListActivity list = Robolectric.buildActivity(SportListActivity.class).setup().get();
        // The empty layout being GONE shows the list found the stored run before its first row is
        // clicked.
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
        View row = row(list.recyclerView, 0);
        row.performClick();
        // Under Robolectric the click starts nothing; the shadow only records the intent, which
        // must name the detail screen and carry the id and SPORT_DATA true.
        Intent asked = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(SportDetailActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(id, asked.getLongExtra(PrefKeys.sportId, -1));
        assertTrue(asked.getBooleanExtra("SPORT_DATA", false));
        // Built from the recorded intent, so the detail screen reads exactly the extras the list
        // sent.
        SportDetailActivity d = Robolectric.buildActivity(SportDetailActivity.class, asked).setup().get();
        // the figures come from a worker thread, all at once: the run's distance shows them come
        LocalStandIns.waitFor(() -> "2.50".contentEquals(d.topValue.getText()));
        return d;
    }

    @Test
    public void listsTheSyncedRunAndShowsItsFigures() {
        long id = storeBandRun(HealthRecords.signedInWithBand());
        SportListActivity list = Robolectric.buildActivity(SportListActivity.class).setup().get();
        View row = row(list.recyclerView, 0);
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        assertEquals("2.50", text(row, R.id.tv_value));
        assertEquals("3,000", text(row, R.id.tv_bottom_left));
        assertEquals("150", text(row, R.id.tv_bottom_center));
        assertEquals("180", text(row, R.id.tv_bottom_right));
        // Only the end is checked here, the 750 s duration as 00:12:30; the start part is checked
        // in the band test.
        assertTrue(text(row, R.id.tv_sport_time).endsWith("00:12:30"));

        SportDetailActivity d = openFromList(id);
        assertEquals("2.50", d.topValue.getText().toString());
        assertEquals("180", d.leftValue.getText().toString());
        assertEquals("00:12:30", d.centerValue.getText().toString());
        // Average pace is 750 s over 2.5 km, so 300 s per km; the fastest is the lowest point
        // pace, 270 s.
        assertEquals("05'00''", d.avgValue.getText().toString());
        assertEquals("04'30''", d.fastValue.getText().toString());
        // km splits: two whole kilometres of 300 s, then the last 500 m in 151 s shown per km
        RecyclerView splits = d.paceRecycler;
        assertEquals(3, splits.getAdapter().getItemCount());
        assertEquals("00:05:00", text(row(splits, 0), R.id.tv_pace_time));
        assertEquals("00:05:00", text(row(splits, 1), R.id.tv_pace_time));
        assertEquals("00:02:31", text(row(splits, 2), R.id.tv_pace_time));
        // The sub label scales 151 s per 500 m to 302 s per km, shown as 05'02''.
        assertEquals("05'02''", ((SportBaseBarView) row(splits, 2).findViewById(R.id.bar_pace)).subLabel);
        // heart rate 50 is dropped; age 30: 170 and 160 above 80 % of 190, 150 above 70 %, 120 above 60 %
        assertEquals("170", d.highValue.getText().toString());
        assertEquals("120", d.lowValue.getText().toString());
        // The average of the four kept readings: (120 + 150 + 170 + 160) / 4 = 150.
        assertEquals("150", d.avgHeartValue.getText().toString());
        assertEquals("7", d.staminaValue.getText().toString());
        assertEquals("2", d.cardValue.getText().toString());
        assertEquals("2", d.fatBurningValue.getText().toString());
        assertEquals("0", d.anaerobicValue.getText().toString());
        assertEquals(View.VISIBLE, d.altitudeLayout.getVisibility());
        // The climbs 30 to 32 and 31 to 35 sum to 6.0, and the only drop, 32 to 31, gives 1.0.
        assertEquals("6.0", d.riseValue.getText().toString());
        assertEquals("1.0", d.fallValue.getText().toString());
        // Every point has 500 m and 600, and 50000 / 600 rounds to 83, so the maximum and the
        // average agree.
        assertEquals("83", d.maxStrideValue.getText().toString());
        assertEquals("83", d.avgStrideValue.getText().toString());
    }

    @Test
    public void scalesTheAltitudeChartFromTheRunsLowestPoint() {
        SportDetailActivity d = openFromList(storeBandRun(HealthRecords.signedInWithBand()));
        // the run lies between 30 m and 35 m: the axis runs from 80 % of 30 up to 120 % of 35
        assertEquals(42, d.altitudeView.maxValue);
        assertEquals(24, d.altitudeView.minValue);
    }

    @Test
    public void listsTheBandsWorkoutWithItsDistanceDateAndPace() {
        FcBand band = BandOnAir.onAir();
        long start = HealthRecords.at("2026-03-10", 7, 30);
        band.addWorkout(start, start + 750_000L, 1, 3000, 2500, 180, 150);   // a 2.5 km run of 12:30
        BandOnAir.connect(band);
        DataManager dm = DataManager.getInstance();
        // The sync result is asserted, so a sync that never stores the workout fails here instead
        // of at the row read.
        assertTrue(BandOnAir.untilSynced(() -> dm.getSportsByUser(HealthRecords.UID).size() == 1));
        SportListActivity list = Robolectric.buildActivity(SportListActivity.class).setup().get();
        View row = row(list.recyclerView, 0);
        assertEquals("2.50", text(row, R.id.tv_value));
        // The band workout's start, 07:30 on 10 March, appears before its 12:30 duration.
        assertEquals("Mar 10 07:30    00:12:30", text(row, R.id.tv_sport_time));
        row.performClick();
        // Opens the detail screen straight from the intent the row click recorded, without the
        // checks openFromList makes.
        SportDetailActivity d = Robolectric.buildActivity(SportDetailActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        // The test waits on the average pace, 750 s over 2.5 km, because it only appears once the
        // detail figures have been worked out.
        assertTrue(LocalStandIns.waitFor(() -> "05'00''".contentEquals(d.avgValue.getText())));
        assertEquals("2.50", d.topValue.getText().toString());
    }

    @Test
    public void deletesAWorkoutOnlyOnceConfirmed() {
        DataManager dm = HealthRecords.signedInWithBand();
        storeBandRun(dm);
        SportListActivity list = Robolectric.buildActivity(SportListActivity.class).setup().get();
        row(list.recyclerView, 0).findViewById(R.id.layout_delete).performClick();
        // Cancelling the confirm dialog must leave the record stored.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, dm.getSportsByUser(HealthRecords.UID).size());
        row(list.recyclerView, 0).findViewById(R.id.layout_delete).performClick();
        // Confirming removes the record from the DataManager and from the adapter, after which the
        // empty layout shows.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        assertEquals(0, dm.getSportsByUser(HealthRecords.UID).size());
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
    }

    /** Where the stand-in's authorisation page redirects to once the user agrees. */
    static String redirectOf(String page) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(page).openConnection();
            // Redirects are not followed, so the 302 itself and its Location header can be read;
            // any other status fails the assertion.
            c.setInstanceFollowRedirects(false);
            assertEquals(302, c.getResponseCode());
            return c.getHeaderField("Location");
        } catch (java.io.IOException e) {
            // The IOException is wrapped so that a failed connection fails the test with its
            // cause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void uploadsTheRunToStravaAfterTheLogin() {
        long id = storeBandRun(HealthRecords.signedInWithBand());
        SportDetailActivity d = openFromList(id);
        // Taken first, because the class-wide server may already hold uploads from other tests.
        int before = server.store().count("strava");
        d.shareButton.performClick();
        // not authorised yet: the Strava login screen opens on the stand-in's authorisation page
        ShadowActivity.IntentForResult[] opened = new ShadowActivity.IntentForResult[1];
        assertTrue(LocalStandIns.waitFor(() -> {
            // Each poll drains every intent started for result and keeps the one for the login
            // screen; a one-element array holds it because the lambda cannot assign a local.
            for (ShadowActivity.IntentForResult r; (r = Shadows.shadowOf(d).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent().getClassName().equals(StravaLoginActivity.class.getName())) opened[0] = r;
            }
            return opened[0] != null;
        }));
        StravaLoginActivity login = Robolectric.buildActivity(StravaLoginActivity.class, opened[0].intent).setup().get();
        String page = Shadows.shadowOf(login.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.getBaseUrl() + "oauth/mobile/authorize"));
        // the page sends the browser on to the app's redirect address with the code
        login.webView.getWebViewClient().shouldOverrideUrlLoading(login.webView, redirectOf(page));
        assertTrue(login.isFinishing());
        // The result is passed back to the detail screen by hand, with the code and intent the
        // login set, since finishing does not deliver it here.
        Shadows.shadowOf(d).receiveResult(opened[0].intent, Shadows.shadowOf(login).getResultCode(), Shadows.shadowOf(login).getResultIntent());
        assertTrue(LocalStandIns.waitFor(() -> server.store().count("strava") == before + 1));
        // Index before is the first entry past those counted earlier, which is this upload.
        JsonObject up = server.store().kept("strava").get(before).getAsJsonObject();
        assertEquals("gpx", up.get("data_type").getAsString());
        // external_id ties the upload to the stored record's id.
        assertEquals("hitfit-" + id, up.get("external_id").getAsString());
        assertTrue(LocalStandIns.waitFor(() -> d.getString(R.string.toast_success).equals(ShadowToast.getTextOfLatestToast())));
    }
}
