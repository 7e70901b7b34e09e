/*
 * Robolectric tests of the side menu's screens, run against a local HitFitServer and a bandsim
 * band. Each test builds a screen with Robolectric and clicks its entries. It then reads the
 * intents the screen started through the shadow, or polls the server store and the band with
 * LocalStandIns.waitFor. The server is started once for the class and kept in a static field, so
 * the first test can read the stored account back. Tests that connect a band close their screens
 * at the end through closed, so screens left open do not follow a band that a later test connects.
 */
package com.dorlebex.hitfitpro.main.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.DataManager;
import app.util.DateUtils;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.GameScore;
import com.dorlebex.hitfitpro.main.side.devicesetting.deviceinfo.DeviceInformationActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;
import com.dorlebex.hitfitpro.main.side.leaderboard.game.GameLeaderBoardActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.http.utils.daily.entity.GameUploadRequest;
import daily.DailyApi;

import hitfitserver.HitFitServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The side menu opens each of its screens; the personal screen's edits reach the server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class SideMenuTest {

    /**
     * Set once in standIns before any test runs and shared by every test of the class.
     */
    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        // The returned server gives the tests access to its stored accounts.
        server = LocalStandIns.start("fc");
    }

    @Test
    public void entriesOpenTheirScreensAndProfileEditsReachTheServer() {
        // A new signed-in account; the server check at the end reads its record by this e-mail.
        SetUp.signUp("side@menu.test", "secret1");
        SideAppActivity side = Robolectric.buildActivity(SideAppActivity.class).setup().get();
        // Each call removes one queued intent, so the loop ends once none are left.
        while (shadowOf(side).getNextStartedActivity() != null) { }   // drop what sign-up started
        RecyclerView apps = side.findViewById(R.id.recycler_view_app);
        // The list is measured 1080 wide and at most 4000 high, then laid out, so the RecyclerView
        // binds a view holder for every entry; without this, findViewHolderForAdapterPosition
        // returns null and the click below throws.
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        apps.layout(0, 0, 1080, apps.getMeasuredHeight());
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < apps.getAdapter().getItemCount(); i++) {
            // After each click, next idles the looper past the double-tap guard and takes the
            // short name of the started screen, or "none".
            apps.findViewHolderForAdapterPosition(i).itemView.performClick();
            opened.add(next(side));
        }
        // The header name, FAQ, notice and device views sit outside the list and are clicked by
        // id.
        for (int id : new int[]{R.id.tv_personal_name, R.id.iv_faq, R.id.iv_notice, R.id.layout_device}) {
            side.findViewById(id).performClick();
            opened.add(next(side));
        }
        // Only membership is checked: order, extra names and "none" entries do not fail the test,
        // and the message lists every name seen.
        assertTrue(opened.toString(), opened.containsAll(List.of("DailyLeaderBoardActivity",
                "FamilyActivity", "AboutUsActivity", "SideReportActivity", "FeedBackActivity", "PermissionSettingActivity",
                "PersonalInfoActivity", "NewFaqActivity", "NoticeActivity", "ScanActivity")));

        // A fresh personal screen: its name is edited, the screen is left through its back button,
        // and then it is destroyed.
        ActivityController<PersonalInfoActivity> personal = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        ((EditText) personal.get().findViewById(R.id.tv_name_value)).setText("Sid");
        personal.get().findViewById(R.id.iv_back).performClick();
        personal.pause().stop().destroy();
        // The server's stored account for the e-mail must show the new name under lastName;
        // waitFor polls because the save reaches the server asynchronously.
        assertTrue(LocalStandIns.waitFor(() -> "Sid".equals(server.store().account("side@menu.test").get("lastName").getAsString())));
    }

    /** With the band bound as the scan screen binds it, the menu offers the game board and the band's information;
     * the older full menu's find-band entry reaches the band. */
    @Test
    public void bandEntriesOpenTheirScreensAndReachTheBand() {
        // connectFc leaves a band connected and bound, so the menu offers the game board and
        // device entries.
        FcBand band = BandOnAir.connectFc();
        ActivityController<SideAppActivity> menu = Robolectric.buildActivity(SideAppActivity.class).setup();
        SideAppActivity side = menu.get();
        // entry finds the row by its visible label, not by its position.
        entry(side, R.id.recycler_view_app, R.string.user_app_gameRank).performClick();
        assertEquals("GameLeaderBoardActivity", next(side));
        side.findViewById(R.id.layout_device).performClick();
        // The intent the device entry started is reused to build the information screen, so the
        // screen gets the extras the menu gave it; its MAC text must equal the band's address.
        ActivityController<DeviceInformationActivity> device = Robolectric.buildActivity(DeviceInformationActivity.class, started(side)).setup();
        assertEquals(band.getAddress(), device.get().macValue.getText().toString());

        ActivityController<SideActivity> full = Robolectric.buildActivity(SideActivity.class).setup();
        // The older SideActivity keeps its rows in recycler_view; its find-watch row must make the
        // band count exactly one find request.
        entry(full.get(), R.id.recycler_view, R.string.user_device_findWatch).performClick();
        assertTrue(LocalStandIns.waitFor(() -> band.getFindBandCount() == 1));
        closed(menu, device, full);
    }

    /** The game board ranks the best scores users uploaded for the picked game, the user's own row by the local
     * score, and sends the user's place to the band. */
    @Test
    public void gameBoardRanksUploadedScores() {
        FcBand band = BandOnAir.connectFc();
        // Two other accounts upload scores for game type 1: 1200 and 40.
        uploadGame(SetUp.register("bob@game.test"), 1200);
        uploadGame(SetUp.register("cy@game.test"), 40);
        GameScore mine = new GameScore();   // a game played on the band, as the sync stores it
        mine.setUserId(DataManager.getInstance().getCurrentUserId());
        mine.setDeviceId(band.getAddress());
        mine.setDate(DateUtils.getTodayDate());
        mine.setType(1);
        mine.setScore(980);
        mine.setCreateTime(System.currentTimeMillis());
        // Saved only locally; the user's own row comes from this score, 980, which falls between
        // the two uploaded ones.
        DataManager.getInstance().saveGameScoreIfNew(mine);
        ActivityController<GameLeaderBoardActivity> screen = Robolectric.buildActivity(GameLeaderBoardActivity.class).setup();
        GameLeaderBoardActivity board = screen.get();
        String me = DataManager.getInstance().getCurrentUser().getAccount();
        List<String> rows = new ArrayList<>();
        // Each poll rebuilds the rows from a copy of rankList. It keeps only this test's accounts
        // and the user's own, as "name value", and the wait ends when exactly three such rows
        // exist.
        assertTrue(LocalStandIns.waitFor(() -> {
            rows.clear();
            for (LeaderboardItem item : new ArrayList<>(board.rankList)) {
                if (item.getAccount() != null && (item.getAccount().endsWith("@game.test") || item.getAccount().equals(me))) {
                    rows.add(item.getAccount().replaceAll("@.*", "") + " " + item.getValue());
                }
            }
            return rows.size() == 3;
        }));
        // Game 1 is the board's pick without any choice being made, and it matches the type every
        // score here used.
        assertEquals(1, board.getSelectedGameId());
        assertEquals(List.of("bob 1,200", me.replaceAll("@.*", "") + " 980", "cy 40"), rows);   // longer figures rank higher
        // [count][rank(2), game, trend]
        assertTrue(LocalStandIns.waitFor(() -> band.getGameTrends() != null));
        byte[] trends = band.getGameTrends();
        // Bytes 1 and 2 hold the rank big-endian: rank 2 comes as 0x00, 0x02, giving (0 << 8) | 2
        // = 2. Masking with 0xff keeps a byte above 127 from turning negative.
        assertEquals(board.myRank, ((trends[1] & 0xff) << 8) | (trends[2] & 0xff));
        // Byte 3 is the game id, the 1 selected above.
        assertEquals(1, trends[3]);
        closed(screen);
    }

    /** Closes the screens, so that they no longer follow the band a later test connects. */
    private static void closed(ActivityController<?>... screens) {
        // Each controller goes through pause, stop and destroy, in Android's lifecycle order.
        for (ActivityController<?> s : screens) s.pause().stop().destroy();
    }

    /**
     * Posts a score for game type 1 under the given user; the request takes the user id as a
     * string.
     */
    private static void uploadGame(int userId, int score) {
        GameUploadRequest game = new GameUploadRequest();
        game.setUserId(String.valueOf(userId));
        game.setDate(DateUtils.getTodayDate());
        game.setType(1);
        game.setVal(score);
        SetUp.sent(l -> new DailyApi().uploadGameScore(game, l));
    }

    /** The menu row of this label. */
    private static View entry(android.app.Activity screen, int list, int label) {
        RecyclerView rows = screen.findViewById(list);
        // Laid out as in the first test so that the rows exist as children. Only laid-out children
        // are searched, so a row lower than the 4000 pixels would not be found.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // The label is resolved from resources, so the match uses the same text the row shows.
        String text = screen.getString(label);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View v = rows.getChildAt(i);
            if (((TextView) v.findViewById(R.id.tv_name)).getText().toString().equals(text)) return v;
        }
        // A missing row fails the test, naming the label.
        throw new AssertionError(text + " not in the menu");
    }

    private static String next(SideAppActivity side) {
        Intent i = started(side);
        // The short class name loses its package, so ".main.side.FamilyActivity" becomes
        // "FamilyActivity"; when no screen was started, the result is "none".
        return i == null ? "none" : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private static Intent started(SideAppActivity side) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past the menu's double-tap guard
        // the band entry first unbinds a band an earlier test left connected
        LocalStandIns.waitFor(() -> shadowOf(side).peekNextStartedActivity() != null);
        // Takes and removes the intent, so each started screen is read once.
        return shadowOf(side).getNextStartedActivity();
    }
}
