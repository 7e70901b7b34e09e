/*
 * Drives DailyLeaderBoardActivity under Robolectric against the local server that LocalStandIns
 * starts once per class, and checks the order and values of the board's rank rows. Each test signs
 * up a user, registers two others under a domain of its own and uploads their values. It then
 * saves the user's day locally, builds the activity and polls until the three rows of that domain
 * appear. rows renders each matching item as account and unit text, so each assertion compares one
 * whole ordered list.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.data.DataManager;
import app.util.DateUtils;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.main.side.SetUp;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The day board ranks users by the steps they uploaded, with the user's own row placed by the local total. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class DailyLeaderBoardTest {

    @BeforeClass
    public static void standIns() {
        // Runs once before any test, and every test here reaches the same server, so accounts made
        // by all tests stay side by side there.
        LocalStandIns.start("fc");
    }

    @Test
    public void dayBoardOrdersUsersByUploadedSteps() {
        // Local and uploaded totals are both 5000, so the user's row falls between 9000 and 3000
        // whichever one places it; units are formatted with a thousands separator.
        DailyLeaderBoardActivity board = boardOf("@day.test", 5000, 5000);
        assertEquals(List.of("bob@day.test 9,000", "me@day.test 5,000", "cy@day.test 3,000"), rows(board, "@day.test"));
    }

    @Test
    public void weekTabRanksByTheWeeksTotals() {
        DailyLeaderBoardActivity board = boardOf("@week.test", 5000, 5000);
        // Switching tabs reloads asynchronously. The wait checks periodType, the row count and
        // that the user's own row already shows dateHelper's week total, so the assertion does not
        // read the day list left over.
        board.findViewById(R.id.tv_leader_week).performClick();
        assertTrue(LocalStandIns.waitFor(() -> board.periodType == 1 && rows(board, "@week.test").size() == 3
                && board.rankList.get(board.myRank).getUnit().equals(board.dateHelper.getWeekTotalString(DateUtils.getTodayDate(), 0))));
        assertEquals(List.of("bob@week.test 9,000", "me@week.test 5,000", "cy@week.test 3,000"), rows(board, "@week.test"));
    }

    @Test
    public void ownRowShowsTheLocalTotalOnceAndATieGoesBelowTheOther() {
        // Local 3000 against uploaded 1000: the user's row appears once and shows 3,000, the local
        // total, and on the tie with cy's 3000 it is placed after cy.
        DailyLeaderBoardActivity board = boardOf("@tie.test", 3000, 1000);
        assertEquals(List.of("bob@tie.test 9,000", "cy@tie.test 3,000", "me@tie.test 3,000"), rows(board, "@tie.test"));
    }

    @Test
    public void pickingDistanceRanksByDistance() {
        // The second values uploaded, 1000 for bob and 6000 for cy, run opposite to their steps,
        // so ranking by them is expected to give cy first and bob last.
        SetUp.signUp("me@far.test", "secret1");
        SetUp.uploadDay(SetUp.register("bob@far.test"), 9000, 1000);
        SetUp.uploadDay(SetUp.register("cy@far.test"), 3000, 6000);
        String[] ymd = DateUtils.getTodayDate().split("-");
        DataManager.getInstance().saveDailySteps(new DailyStepRecord(DataManager.getInstance().getCurrentUserId(), "", DateUtils.getTodayDate(),
                Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 5000, 200f, 3500, 30));
        DailyLeaderBoardActivity board = Robolectric.buildActivity(DailyLeaderBoardActivity.class).setup().get();
        assertTrue(LocalStandIns.waitFor(() -> rows(board, "@far.test").size() == 3));
        RecyclerView picker = board.pickerRecycler;
        // The picker is measured and laid out at 1080x400 so it has child views; without a layout
        // getChildAt and findViewHolderForAdapterPosition would return nothing to click.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 1080, 400);
        // the screen settles as a user sees it: its snap helper comes 400 ms after it opened and centres an entry
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the user taps the distance entry next right of the centred one
        int centred = 0;
        while (picker.getChildAt(centred).getRight() < 540) centred++;
        // The loop above stops at the first child whose right edge reaches the middle, 540 of
        // 1080. Starting one position after it, the next loop steps on until pickerItems holds 2,
        // the value metricType must then equal.
        int distance = picker.getChildAdapterPosition(picker.getChildAt(centred)) + 1;
        while (board.pickerItems.get(distance) != 2) distance++;
        // The holder exists only for a laid-out position, so the entry found must lie within the
        // 1080 px already laid out.
        picker.findViewHolderForAdapterPosition(distance).itemView.performClick();
        // and the picker's scroll ends on the entry tapped
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Read after the second idle, once the scroll has ended on the tapped entry.
        assertEquals(2, board.metricType);
        assertTrue(LocalStandIns.waitFor(() -> rows(board, "@far.test").get(0).startsWith("cy@")));
        List<String> order = new ArrayList<>();
        // Only the account part before the @ is kept, so the test does not depend on how distance
        // units are formatted.
        for (String row : rows(board, "@far.test")) order.add(row.substring(0, row.indexOf('@')));
        assertEquals(List.of("cy", "me", "bob"), order);
    }

    /** Bob's 9000 and Cy's 3000 steps uploaded, and the signed-in user's day (held locally, and as uploaded), then the board. */
    private static DailyLeaderBoardActivity boardOf(String domain, int local, int uploaded) {
        // signUp returns the user's id, used below to upload a server value that can differ from
        // the local one.
        int mine = SetUp.signUp("me" + domain, "secret1");
        SetUp.uploadSteps(SetUp.register("bob" + domain), 9000);
        SetUp.uploadSteps(SetUp.register("cy" + domain), 3000);
        SetUp.uploadSteps(mine, uploaded);
        String today = DateUtils.getTodayDate();
        String[] ymd = today.split("-");
        // The date string is split on '-' into year, month and day ints for the record; a date
        // with fewer than three parts would throw here.
        DataManager.getInstance().saveDailySteps(new DailyStepRecord(DataManager.getInstance().getCurrentUserId(), "",
                today, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), local, 200f, 3500, 30));
        DailyLeaderBoardActivity board = Robolectric.buildActivity(DailyLeaderBoardActivity.class).setup().get();
        // Loading is asynchronous, so this polls until all three of the domain's rows are in
        // rankList; otherwise the tests would read a partial list.
        assertTrue(LocalStandIns.waitFor(() -> rows(board, domain).size() == 3));
        return board;
    }

    /** The board's rows of this test's users (the server stand-in is shared by the test run), as "account value". */
    private static List<String> rows(DailyLeaderBoardActivity board, String domain) {
        List<String> out = new ArrayList<>();
        for (LeaderboardItem item : board.rankList) {
            // Items with a null tip are skipped, and the suffix match keeps accounts made by other
            // tests out.
            if (item.getTip() != null && item.getTip().endsWith(domain)) out.add(item.getTip() + " " + item.getUnit());
        }
        return out;
    }
}
