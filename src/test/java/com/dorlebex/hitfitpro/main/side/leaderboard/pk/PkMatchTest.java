/*
 * Robolectric tests drive the PK screens of the app against the HitFitServer started once for the
 * class, and check the outcome in the server's Store and on the screens. The main test signs up a
 * user and registers a rival, then plays two 1-by-1 rounds. In each round the rival's request goes
 * straight through RankApi, the user's tap pairs them, both sides upload steps, the store ages the
 * match, and the paused and resumed screen reads the record until it starts the balance screen.
 * The points then open one gift box, and the gift list and history are checked. Other tests cancel
 * a wait, open a match page whose record has no start time, and put a built match record in a
 * Bundle. The PkManager singleton is shared across tests, so tests set its active flag or start
 * time back.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.rank.RankApi;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.SetUp;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PkUploadEntity;
import com.dorlebex.http.utils.leader.entity.PkUserInfo;
import com.google.gson.JsonObject;

import hitfitserver.HitFitServer;
import hitfitserver.Store;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** 1-by-1 matches from the PK screen: two are paired, played and settled and the points open a gift box; a wait is cancelled. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class PkMatchTest {

    /**
     * Shared by every test in the class; the assertions read accounts, codes and match records
     * from its store.
     */
    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void matchesArePairedSettledAndABoxIsOpened() {
        // The server's own view of the data, used to check what the app's requests really stored.
        Store st = server.store();
        SetUp.signUp("pk-me@rank.test", "secret1");
        // The rival only needs an id on the server; it never signs in on this device.
        int rival = SetUp.register("pk-rival@rank.test");
        int me = st.account("pk-me@rank.test").get("id").getAsInt();
        // Gives the rival account the nickname "Rival", which the pairing row is checked for
        // below.
        SetUp.sent(l -> new UserApi().updateUserSettings("Rival", rival, 0, "", RuntimeEnvironment.getApplication(), l));
        SetUp.connectBand();
        PkManager.getInstance().setPkActive(false);   // the app's singleton outlives a test, a PK it started too
        PkManager.getInstance().setStartTime(0);
        ActivityController<RankShowActivity> screen = Robolectric.buildActivity(RankShowActivity.class).setup();
        RankShowActivity show = screen.get();
        // Later steps read recordDetail, so the screen's first load of the record has to finish
        // first.
        assertTrue(LocalStandIns.waitFor(() -> show.recordDetail != null));

        // Two rounds, so that after round n the win count and the stored record count both equal
        // n, and two wins give the points for one box.
        for (int round = 1; round <= 2; round++) {
            PkUserInfo rivalWaits = new PkUserInfo();   // the rival's phone asks for a match first
            rivalWaits.setUserId(rival);
            rivalWaits.setGameType(1);
            rivalWaits.setPkType(1);
            // The rival's request reaches the server before the tap, so the user's request finds
            // someone waiting and is paired instead of waiting.
            SetUp.sent(l -> new RankApi().startSoloGame(30, rivalWaits, l));
            show.findViewById(R.id.layout_one_by_one).performClick();
            // started drops any queued screen of another class, so this succeeds only once
            // PK1By1Activity is next.
            assertTrue(LocalStandIns.waitFor(() -> started(show, PK1By1Activity.class)));
            Intent match = shadowOf(show).getNextStartedActivity();
            PK1By1Activity page = Robolectric.buildActivity(PK1By1Activity.class, match).setup().get();
            // one row holds both sides: the opponent's name beside the user's own
            assertEquals(1, page.items.size());
            assertEquals("Rival", ((com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkRankEntry) page.items.get(0)).getNickname());

            // 8000 steps against 2000 make the user the winner; 8000 is the blue value the balance
            // screen shows below.
            upload(me, 8000);
            upload(rival, 2000);
            // while the match runs, reading the record again and again settles nothing
            assertTrue(LocalStandIns.waitFor(() -> {
                screen.pause().resume();
                return PkManager.getInstance().isNeedBalance();
            }));
            // More resumes and a settle while the match time is not yet over must not open the
            // balance screen.
            screen.pause().resume();
            screen.pause().resume();
            LocalStandIns.settle();
            assertFalse(started(show, PKBalanceActivity.class));
            // 2 * 3600 * 1000 + 1000 = 7,201,000 ms, one second past the two hours.
            st.agePks(2 * 3600 * 1000L + 1000);   // the match's two hours are over
            // back on the PK screen the record is read again until the match is settled
            assertTrue(LocalStandIns.waitFor(() -> {
                screen.pause().resume();
                return started(show, PKBalanceActivity.class);
            }));
            Intent balance = shadowOf(show).getNextStartedActivity();
            PKBalanceActivity result = Robolectric.buildActivity(PKBalanceActivity.class, balance).setup().get();
            // Blue is the user's side: the 8000 steps uploaded for me.
            assertEquals("8000", ((TextView) result.findViewById(R.id.tv_blue_value)).getText().toString());
            SetUp.sent(l -> new RankApi().addPoints(rival, l));   // the rival's phone settles too
            JsonObject mine = st.account("pk-me@rank.test");
            // Counts are cumulative on the account: 1 after the first round, 2 after the second.
            assertEquals(round, mine.get("winNums").getAsInt());
            assertEquals(round, mine.getAsJsonArray("pkRecords").size());
        }

        // two wins give 6 points: one box, opened from the gift panel
        assertTrue(LocalStandIns.waitFor(() -> {
            screen.pause().resume();
            return show.recordDetail.getBoxNums() == 1;
        }));
        // With a box to open, the gift panel leads to GiftOpenActivity.
        show.findViewById(R.id.layout_gift).performClick();
        assertTrue(LocalStandIns.waitFor(() -> started(show, GiftOpenActivity.class)));
        GiftOpenActivity gift = Robolectric.buildActivity(GiftOpenActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertEquals(String.format(gift.getString(R.string.pkLeader_getwatchfaceKey), "1"),
                ((TextView) gift.findViewById(R.id.tv_text)).getText().toString());
        // The account's score after the box is opened, read from the server.
        assertEquals(1, st.account("pk-me@rank.test").get("score").getAsInt());
        assertTrue(st.keys(me, "1") > 0);

        // with no box left the gift panel lists the keys won and the points; the history holds both wins
        assertTrue(LocalStandIns.waitFor(() -> {
            screen.pause().resume();
            return show.recordDetail.getBoxNums() == 0;
        }));
        show.findViewById(R.id.layout_gift).performClick();
        assertTrue(LocalStandIns.waitFor(() -> started(show, MyGiftListActivity.class)));
        MyGiftListActivity gifts = Robolectric.buildActivity(MyGiftListActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertEquals(1, gifts.gifts.size());
        assertEquals(1, ((com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkMemberInfo) gifts.gifts.get(0)).getScore());
        // The total shows the 6 points the two wins earned.
        assertEquals("6", ((TextView) gifts.findViewById(R.id.total_value)).getText().toString());
        show.findViewById(R.id.img_1).performClick();
        PkHistoryActivity history = Robolectric.buildActivity(PkHistoryActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        // History loads asynchronously; two records, one per round, both won.
        assertTrue(LocalStandIns.waitFor(() -> history.records.size() == 2));
        assertEquals("2", history.winValue.getText().toString());
        assertEquals("0", history.loseValue.getText().toString());
    }

    /**
     * The screen is opened with no one else waiting, so the user's own request is the one that
     * waits.
     */
    @Test
    public void waitingForAMatchIsCancelled() {
        SetUp.signUp("pk-alone@rank.test", "secret1");
        int late = SetUp.register("pk-late@rank.test");
        SetUp.connectBand();
        PkManager.getInstance().setPkActive(false);   // the app's singleton outlives a test
        RankShowActivity show = Robolectric.buildActivity(RankShowActivity.class).setup().get();
        assertTrue(LocalStandIns.waitFor(() -> show.recordDetail != null));
        show.findViewById(R.id.layout_one_by_one).performClick();   // nobody waits: the user waits
        assertTrue(LocalStandIns.waitFor(() -> PkManager.getInstance().isPkActive()));
        TextView left = show.countDownDialog.findViewById(R.id.tv_num);   // the 30 s wait counts down
        // The dialog's number before one second of main-looper time passes, for example 30, must
        // then read 29.
        int seconds = Integer.parseInt(left.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.valueOf(seconds - 1), left.getText().toString());
        show.countDownDialog.findViewById(R.id.tv_cancel).performClick();
        // Cancelling closes the dialog and clears the field.
        assertTrue(LocalStandIns.waitFor(() -> show.countDownDialog == null));
        PkUserInfo lateAsks = new PkUserInfo();   // so one asking now is not paired with the user
        lateAsks.setUserId(late);
        lateAsks.setGameType(1);
        lateAsks.setPkType(1);
        // A pkStatus of 0 in the answer means the late request was not paired.
        assertEquals(0, ((PK1By1Entity) SetUp.sent(l -> new RankApi().startSoloGame(30, lateAsks, l))).getData2().getPkStatus());
        SetUp.sent(l -> new RankApi().cancelPk(late, l));   // and leaves no one waiting behind
    }

    /** A match record that carries no start time yet opens its page with the whole two hours to go. */
    @Test
    public void matchWithoutStartTimeCountsDownTwoHours() {
        // The page is built straight from an Intent, without the PK screen, but a signed-in user
        // is still set up first.
        SetUp.signUp("pk-fresh@rank.test", "secret1");
        com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkBattleRecord record =
                new com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkBattleRecord();
        // Values only, with no start time, so the page must take the full two hours as its
        // remaining time.
        record.setBlueValue(300);
        record.setRedValue(200);
        // The extras the page reads: the record as JSON under "data", plus "icon" and "name".
        Intent match = new Intent(RuntimeEnvironment.getApplication(), PK1By1Activity.class);
        match.putExtra("data", new com.google.gson.Gson().toJson(record));
        match.putExtra("icon", "");
        match.putExtra("name", "Fresh");
        PK1By1Activity page = Robolectric.buildActivity(PK1By1Activity.class, match).setup().get();
        // One second of main-looper time lets the countdown tick once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!page.isFinishing());
        // 2 * 3600 - 60 = 7140 s; more than that left means the count began at about two hours and
        // the page did not close at once.
        assertTrue(page.remainingSeconds > 2 * 3600 - 60);
    }

    /** The record the PK page builds from the server's match record can be put in a bundle and written out. */
    @Test
    public void matchRecordGoesIntoABundle() {
        // One web user whose userId "9" matches the id passed to buildFromWebData below.
        com.dorlebex.http.utils.leader.entity.GameRecordResponse.RecordDetail detail = new com.google.gson.Gson().fromJson(
                "{\"webId\":5,\"pkWebUser\":[{\"userId\":\"9\",\"name\":\"Me\",\"data\":300,\"startTime\":1000}]}",
                com.dorlebex.http.utils.leader.entity.GameRecordResponse.RecordDetail.class);
        com.dorlebex.hitfitpro.common.entity.UserInfo2 me = new com.dorlebex.hitfitpro.common.entity.UserInfo2();
        me.setLastName("Me");
        android.os.Bundle extras = new android.os.Bundle();
        // putSerializable only accepts a Serializable, and writeBundle then serializes it for
        // real; a non-serializable field inside would fail there.
        extras.putSerializable("data", PkManager.getInstance().buildFromWebData("9", me, detail));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeBundle(extras);
        assertTrue(parcel.dataSize() > 0);
        parcel.recycle();
        // Puts the shared singleton's start time back to 0, as the first test does before opening
        // the screen.
        PkManager.getInstance().setStartTime(0);
    }

    /**
     * Peeks at the next started Intent. If it names another class, it is consumed and false is
     * returned, so the next poll sees the Intent after it. An Intent with no component, or one of
     * the wanted class, counts as started and stays queued.
     */
    private static boolean started(android.app.Activity from, Class<?> screen) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        if (next != null && next.getComponent() != null && !next.getComponent().getClassName().equals(screen.getName())) {
            shadowOf(from).getNextStartedActivity();
            return false;
        }
        return next != null;
    }

    /**
     * Sends a step count for one user as the band's upload would, with the id and the value as
     * strings.
     */
    private static void upload(int userId, int steps) {
        PkUploadEntity up = new PkUploadEntity();
        up.setUserId(String.valueOf(userId));
        up.setData(String.valueOf(steps));
        SetUp.sent(l -> new RankApi().uploadData2(up, l));
    }
}
