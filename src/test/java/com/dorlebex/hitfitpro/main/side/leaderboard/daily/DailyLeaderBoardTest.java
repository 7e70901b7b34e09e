package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        LocalStandIns.start("fc");
    }

    @Test
    public void dayBoardOrdersUsersByUploadedSteps() {
        DailyLeaderBoardActivity board = boardOf("me@day.test", "bob@day.test", "cy@day.test");
        assertEquals(List.of("bob@day.test 9,000", "me@day.test 5,000", "cy@day.test 3,000"), rows(board, "@day.test"));
    }

    @Test
    public void weekTabRanksByTheWeeksTotals() {
        DailyLeaderBoardActivity board = boardOf("me@week.test", "bob@week.test", "cy@week.test");
        board.findViewById(R.id.tv_leader_week).performClick();
        assertTrue(LocalStandIns.waitFor(() -> board.periodType == 1 && rows(board, "@week.test").size() == 3
                && board.rankList.get(board.myRank).getUnit().equals(board.dateHelper.getWeekTotalString(DateUtils.getTodayDate(), 0))));
        assertEquals(List.of("bob@week.test 9,000", "me@week.test 5,000", "cy@week.test 3,000"), rows(board, "@week.test"));
    }

    /** Three users' days uploaded (9000, 5000 and 3000 steps, the first signed in and holding its day locally), then the board. */
    private static DailyLeaderBoardActivity boardOf(String me, String bob, String cy) {
        int mine = SetUp.signUp(me, "secret1");
        SetUp.uploadSteps(SetUp.register(bob), 9000);
        SetUp.uploadSteps(SetUp.register(cy), 3000);
        SetUp.uploadSteps(mine, 5000);
        String today = DateUtils.getTodayDate();
        String[] ymd = today.split("-");
        DataManager.getInstance().saveDailySteps(new DailyStepRecord(DataManager.getInstance().getCurrentUserId(), "",
                today, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 5000, 200f, 3500, 30));
        DailyLeaderBoardActivity board = Robolectric.buildActivity(DailyLeaderBoardActivity.class).setup().get();
        String domain = me.substring(me.indexOf('@'));
        assertTrue(LocalStandIns.waitFor(() -> rows(board, domain).size() == 3));
        return board;
    }

    /** The board's rows of this test's users (the server stand-in is shared by the test run), as "account value". */
    private static List<String> rows(DailyLeaderBoardActivity board, String domain) {
        List<String> out = new ArrayList<>();
        for (LeaderboardItem item : board.rankList) {
            if (item.getTip() != null && item.getTip().endsWith(domain)) out.add(item.getTip() + " " + item.getUnit());
        }
        return out;
    }
}
