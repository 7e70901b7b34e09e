package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.DataManager;
import app.util.DateUtils;
import app.util.FormatUtils;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.common.entity.DailyStepRecord;
import com.dorlebex.hitfitpro.main.side.SetUp;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.daily.entity.DayDataItem;
import com.dorlebex.http.utils.user.UserApi;
import com.dorlebex.http.utils.user.entity.UserResponse;

import daily.DailyApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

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
        int me = SetUp.signUp("me@rank.test", "secret1");
        int bob = register("bob@rank.test"), cy = register("cy@rank.test");
        upload(bob, 9000);
        upload(cy, 3000);
        upload(me, 5000);
        String today = DateUtils.getTodayDate();
        String[] ymd = today.split("-");
        DataManager.getInstance().saveDailySteps(new DailyStepRecord(DataManager.getInstance().getCurrentUserId(), "",
                today, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 5000, 200f, 3500, 30));

        DailyLeaderBoardActivity board = Robolectric.buildActivity(DailyLeaderBoardActivity.class).setup().get();
        assertTrue(LocalStandIns.waitFor(() -> board.rankList.size() == 4));
        List<String> order = new ArrayList<>();
        for (LeaderboardItem item : board.rankList.subList(1, 4)) order.add(item.getTip() + " " + item.getUnit());
        assertEquals(List.of("bob@rank.test 9,000", "me@rank.test 5,000", "cy@rank.test 3,000"), order);
    }

    public static int register(String email) {
        AtomicInteger id = new AtomicInteger();
        new UserApi().register(email, FormatUtils.md5Hex("secret1"), "", HitFitApplication.getInstance(), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object t) {
                id.set(((UserResponse) t).getData2().getId());
            }

            @Override
            public void onFail(Object t) {
            }
        });
        assertTrue(LocalStandIns.waitFor(() -> id.get() != 0));
        return id.get();
    }

    /** A day of steps as the user's phone uploads it. */
    private static void upload(int userId, int steps) {
        DayDataItem day = new DayDataItem();
        day.setUserId(userId);
        day.setDate(DateUtils.getTodayDate());
        day.setSteps(steps);
        day.setDistance(steps * 7 / 10);
        day.setCalorie(steps / 25f);
        AtomicInteger done = new AtomicInteger();
        new DailyApi().uploadDayData(List.of(day), new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object t) {
                done.set(1);
            }

            @Override
            public void onFail(Object t) {
                done.set(2);
            }
        });
        assertTrue(LocalStandIns.waitFor(() -> done.get() == 1));
    }
}
