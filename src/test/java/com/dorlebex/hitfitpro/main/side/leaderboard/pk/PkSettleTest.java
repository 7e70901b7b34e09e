/*
 * Builds PKBalanceActivity straight from an intent whose data extra is a settling answer with code
 * 0 and a data array of players, then checks which result it shows. balance(me, mine, theirs,
 * meFirst) puts the user first or second, so the screen must find the user by userId rather than
 * by position. assertResult maps a win to an invisible fail icon and a loss to a visible one,
 * always checks that the blue value is the user's own, and checks the loss text only on a loss.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.SetUp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result screen's rule: the user's side is found by id wherever the server lists it; a tie wins only above zero. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dorlebex.hitfitpro.common.scan.ShadowFirebaseAnalytics.class)
public class PkSettleTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    @Test
    public void higherValueOrAPositiveTieWinsAndAZeroTieLoses() {
        int me = SetUp.signUp("settle@pk.test", "secret1");
        // The user leads 2000 to 1000 listed first and then second; both must be wins that show
        // 2000.
        assertResult(balance(me, 2000, 1000, true), true, "2000");
        assertResult(balance(me, 2000, 1000, false), true, "2000");
        // A 3000 tie counts as a win, while the 0 tie below counts as a loss.
        assertResult(balance(me, 3000, 3000, false), true, "3000");
        assertResult(balance(me, 1000, 2000, true), false, "1000");
        assertResult(balance(me, 0, 0, true), false, "0");
    }

    @Test
    public void anAnswerListingOnePlayerOpensTheScreenUnfilled() {
        int me = SetUp.signUp("settle-alone@pk.test", "secret1");
        JsonArray players = new JsonArray();
        // Only the user is listed, with no rival entry; the screen must stay open with its blue
        // value left empty.
        players.add(player(String.valueOf(me), "Me", 2000));
        PKBalanceActivity screen = balance(players);
        assertFalse(screen.isFinishing());
        assertEquals("", screen.blueValue.getText().toString());
    }

    /** The screen as the PK screen opens it, with the players the server's settling answer lists. */
    private static PKBalanceActivity balance(int me, int mine, int theirs, boolean meFirst) {
        JsonArray players = new JsonArray();
        // userId is sent as a string, the way the screen is expected to match it against the
        // signed-in id.
        JsonObject self = player(String.valueOf(me), "Me", mine), rival = player("1", "Rival", theirs);
        players.add(meFirst ? self : rival);
        players.add(meFirst ? rival : self);
        return balance(players);
    }

    private static PKBalanceActivity balance(JsonArray players) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.add("data", players);
        // The whole answer is passed as one JSON string in the data extra, as the PK screen hands
        // it over.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PKBalanceActivity.class).putExtra("data", answer.toString());
        return Robolectric.buildActivity(PKBalanceActivity.class, intent).setup().get();
    }

    private static JsonObject player(String id, String name, int value) {
        JsonObject p = new JsonObject();
        p.addProperty("userId", id);
        p.addProperty("name", name);
        p.addProperty("headUrl", "");
        p.addProperty("data", value);
        return p;
    }

    private static void assertResult(PKBalanceActivity screen, boolean won, String blue) {
        assertEquals(won ? View.INVISIBLE : View.VISIBLE, screen.pkFailIcon.getVisibility());
        assertEquals(blue, screen.blueValue.getText().toString());
        // The loss description is only defined for a loss, so a win skips this check.
        if (!won) assertEquals(screen.getString(R.string.pkLeader_loseBattleDesc), screen.descText.getText().toString());
    }
}
