/*
 * Checks liking on RankShowActivity's board against the local server, whose store is read for the
 * liked account's count. Two accounts upload steps, the test waits until both rows exist, then
 * clicks rows through holders obtained by forcing a layout. The adapter's view type tells the rows
 * apart: 1 for a plain row, 2 for the selected row that carries the like layout. The server count
 * and the item's count together show that a second like on the same day is neither sent nor
 * counted.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.main.side.SetUp;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;

import hitfitserver.HitFitServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Likes on the PK screen's board: a tap on another user's row shows the like button; one like a day each, none for oneself. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class LikeTest {

    private static HitFitServer server;

    @BeforeClass
    public static void standIns() {
        server = LocalStandIns.start("fc");
    }

    @Test
    public void aLikeIsCountedOnceADayAndNotOnOnesOwnRow() {
        int me = SetUp.signUp("liker@like.test", "secret1");
        int other = SetUp.register("liked@like.test");
        SetUp.uploadSteps(other, 4000);
        SetUp.uploadSteps(me, 1000);
        RankShowActivity show = Robolectric.buildActivity(RankShowActivity.class).setup().get();
        // row gives -1 while an account is absent, and this wait needs an index above 0, so a row
        // at index 0 would not end it.
        assertTrue(LocalStandIns.waitFor(() -> row(show, "liked@like.test") > 0));
        int mine = row(show, "liker@like.test"), theirs = row(show, "liked@like.test");

        holder(show, mine).itemView.performClick();
        assertEquals(1, show.adapter.getItemViewType(theirs));   // still a plain row: one's own row is never selected
        assertEquals(1, show.adapter.getItemViewType(mine));
        holder(show, theirs).itemView.performClick();
        assertEquals(2, show.adapter.getItemViewType(theirs));

        // The cast to LikeViewHolder only holds after the row turned to view type 2 above.
        View like = ((LeaderboardAdapter.LikeViewHolder) holder(show, theirs)).likeLayout;
        like.performClick();
        assertTrue(LocalStandIns.waitFor(() -> server.store().account("liked@like.test").get("likes").getAsInt() == 1));
        like.performClick();   // the same day again: not sent, not counted
        // The client's own count stays at 1 as well as the server's, so the second tap changed
        // neither.
        assertEquals(1, ((LeaderboardItem) show.rankList.get(theirs)).getCount());
        assertEquals(1, server.store().account("liked@like.test").get("likes").getAsInt());
    }

    /**
     * Linear scan of rankList by tip; returns -1 when the account has no row yet.
     */
    private static int row(RankShowActivity show, String account) {
        for (int i = 0; i < show.rankList.size(); i++) {
            if (account.equals(((LeaderboardItem) show.rankList.get(i)).getTip())) return i;
        }
        return -1;
    }

    private static RecyclerView.ViewHolder holder(RankShowActivity show, int position) {
        RecyclerView list = show.recyclerView;
        // Up to 20000 px tall so every row gets a bound holder; the layout is redone on each call
        // so holders reflect view types changed by earlier clicks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position);
    }
}
