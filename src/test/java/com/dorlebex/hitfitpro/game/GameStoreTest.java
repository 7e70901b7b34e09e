/*
 * Drives the game tab on the main screen against an FcBand and the server. It checks that the tab
 * lists installed and catalogue games, that a skin and a catalogue game are pushed from a game's
 * page, and that the tab asks again after the page returns. gameTab() brings up a bound, connected
 * main screen and waits for two installed and three catalogue games. pushOnPage() opens a page and
 * taps push after a pause, since taps too close together are dropped. Push states are gathered in
 * GamePushTest.States on the default EventBus. Results from pages are handed back to the main
 * screen by hand.
 */
package com.dorlebex.hitfitpro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import app.state.TaskState;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.R;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.game.entity.GameInfo;
import com.dorlebex.hitfitpro.main.MainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GameStoreTest {

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    /** Signed in, the band connected, the main screen on the game tab with the band's games. */
    private static MainActivity gameTab() {
        BandOnAir.tourist();
        BandOnAir.connectBoundBefore();
        BandOnAir.mainService();
        // The main screen is built only after sign-in, connection and the main service are in
        // place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchPage(2);
        // Idles the main looper so the work posted by the page switch runs before the wait starts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocalStandIns.waitFor(() -> main.gameFragment.myGames.size() == 2 && main.gameFragment.allGames.size() == 3));
        return main;
    }

    /** A game's page from the tab; push tapped a moment later. */
    private static GameSkinPushNewActivity pushOnPage(MainActivity main, int mode, int position) {
        // Starts the game's page; the intent it started must name the push page.
        main.gameFragment.onItemClick(mode, position);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GameSkinPushNewActivity.class.getName(), started.getComponent().getClassName());
        GameSkinPushNewActivity page = Robolectric.buildActivity(GameSkinPushNewActivity.class, started).setup().get();
        // Skins must be loaded before push is tapped.
        assertTrue("skins", BandOnAir.until(() -> !page.skinList.isEmpty()));
        pause(1600);
        page.findViewById(R.id.tv_push).performClick();
        return page;
    }

    /** The user takes a moment (taps within a second or so of another are dropped). */
    private static void pause(long millis) {
        // Measured on the wall clock; waitFor polls until the time has passed.
        long from = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - from > millis));
    }

    private static void pushedWithProgress(GamePushTest.States states) {
        assertTrue("pushed", BandOnAir.until(() -> states.has(TaskState.FINISH) || states.has(TaskState.FAIL)));
        // Unregisters from the default EventBus, where the callers registered it.
        EventBus.getDefault().unregister(states);
        assertTrue(states.has(TaskState.FINISH));
        // Besides finishing, at least one SENDING state must carry a progress index strictly
        // between 0 and 100.
        assertTrue(states.seen.stream().anyMatch(s -> s.getMode() == TaskState.SENDING && s.getIndex() > 0 && s.getIndex() < 100));
    }

    private static List<Integer> game(FcBand band, int slot) {
        // Boxes the slot's int[] into a List, so assertEquals compares contents rather than array
        // identity.
        return java.util.Arrays.stream(band.getInstalledGames().get(slot)).boxed().collect(java.util.stream.Collectors.toList());
    }

    /** A skin pushed from an installed game's page, after the user agrees to replace it: the server's file goes to its slot with progress to the end. */
    @Test
    public void skinIsPushedFromTheGamePage() {
        MainActivity main = gameTab();
        FcBand band = (FcBand) bandsim.BandLinks.find(FcBand.DEFAULT_ADDRESS);
        GamePushTest.States states = new GamePushTest.States();
        EventBus.getDefault().register(states);
        pushOnPage(main, 1, 0);
        // Waits for the replace dialog and its action button.
        assertTrue("asked", BandOnAir.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_action) != null));
        // The confirm tap comes more than a second after the push tap, so it is not dropped.
        pause(1100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        pushedWithProgress(states);
        // Jump's skin 1 from the server (1600 bytes) in the first slot
        assertEquals(List.of(1, 1, 2), game(band, 0));
    }

    /** A game from the catalogue goes into the slot the user picks, and the tab then lists it as installed. */
    @Test
    public void catalogueGameIsPushedIntoAChosenSlotAndListed() {
        MainActivity main = gameTab();
        FcBand band = (FcBand) bandsim.BandLinks.find(FcBand.DEFAULT_ADDRESS);
        GamePushTest.States states = new GamePushTest.States();
        EventBus.getDefault().register(states);
        GameSkinPushNewActivity page = pushOnPage(main, 0, 1);
        assertTrue("slots", BandOnAir.until(() -> page.selectDialog != null && page.selectDialog.isShowing()));
        // This selection is what puts the game into the second slot checked below.
        page.selectDialog.onItemClick(3, 1);
        pause(1100);
        page.selectDialog.findViewById(R.id.layout_btn).performClick();
        pushedWithProgress(states);
        // Squat's skin file (2-s1, 1600 bytes) in the second slot, where Boxing was
        assertEquals(List.of(2, 1, 2), game(band, 1));
        // back on the tab

        Shadows.shadowOf(main).receiveResult(Shadows.shadowOf(main).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        assertTrue("listed", BandOnAir.until(() -> ((GameInfo) main.gameFragment.myGames.get(1)).getType() == 2));
        assertEquals("Squat", ((GameInfo) main.gameFragment.myGames.get(1)).getGameName());
    }

    /** Back from a game's page the tab asks the band for its games again and lists them afresh. */
    @Test
    public void gameTabRefreshesWhenTheGamePageReturns() {
        MainActivity main = gameTab();
        FcBand band = (FcBand) bandsim.BandLinks.find(FcBand.DEFAULT_ADDRESS);
        main.gameFragment.onItemClick(1, 0);
        Intent started = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        GameSkinPushNewActivity page = Robolectric.buildActivity(GameSkinPushNewActivity.class, started).setup().get();
        assertTrue("skins", BandOnAir.until(() -> !page.skinList.isEmpty()));
        // Counts the commands the band received whose first two bytes match. A fresh request after
        // the return raises the count.
        java.util.function.LongSupplier asked = () -> band.getReceived().stream().filter(c -> c[0] == 2 && c[1] == 0x76).count();
        long before = asked.getAsLong();
        page.findViewById(R.id.iv_back).performClick();
        // Back finishes the page; its result code and intent are then passed to the main screen.
        assertTrue(page.isFinishing());
        Shadows.shadowOf(main).receiveResult(started, Shadows.shadowOf(page).getResultCode(), Shadows.shadowOf(page).getResultIntent());
        assertTrue("asked again", BandOnAir.until(() -> asked.getAsLong() > before));
        // The second installed game still has type 3, so the refreshed list matches the band's
        // unchanged games.
        assertTrue("listed", BandOnAir.until(() -> main.gameFragment.myGames.size() == 2 && ((GameInfo) main.gameFragment.myGames.get(1)).getType() == 3));
    }

    /** The game tab lists the band's installed games (in the band's order) and the server's catalogue. */
    @Test
    public void gameTabListsInstalledGamesAndCatalogue() {
        BandOnAir.tourist();
        // Connects from the scan screen, without starting the main service.
        BandOnAir.connectFromScanScreen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchPage(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GameStoreFragment tab = main.gameFragment;
        assertTrue(LocalStandIns.waitFor(() -> tab.myGames.size() == 2 && tab.allGames.size() == 3));
        // The first installed game is type 1, in the band's order.
        assertEquals(1, ((GameInfo) tab.myGames.get(0)).getType());
        assertEquals("Jump", ((GameInfo) tab.myGames.get(0)).getGameName());
        assertEquals(3, ((GameInfo) tab.myGames.get(1)).getType());
        assertEquals(3, tab.allGameAdapter.getItemCount());
    }
}
