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

    /** A skin pushed from an installed game's page: its file comes from the server, goes to the band's slot with progress to the end, and the band then holds it. */
    @Test
    public void skinIsPushedFromTheGamePage() {
        BandOnAir.tourist();
        FcBand band = BandOnAir.connectFromScanScreen();
        BandOnAir.mainService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchPage(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GameStoreFragment tab = main.gameFragment;
        assertTrue(LocalStandIns.waitFor(() -> tab.myGames.size() == 2));
        tab.onItemClick(1, 0);
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GameSkinPushNewActivity.class.getName(), started.getComponent().getClassName());
        GameSkinPushNewActivity page = Robolectric.buildActivity(GameSkinPushNewActivity.class, started).setup().get();
        assertTrue("skins", BandOnAir.until(() -> page.skinList != null && !page.skinList.isEmpty()));
        GamePushTest.States states = new GamePushTest.States();
        EventBus.getDefault().register(states);
        long opened = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - opened > 1600));
        page.findViewById(R.id.tv_push).performClick();
        // the page asks to replace the game on the band
        assertTrue("asked", BandOnAir.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_action) != null));
        long asked = System.currentTimeMillis();
        assertTrue(LocalStandIns.waitFor(() -> System.currentTimeMillis() - asked > 1100));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        assertTrue("pushed", BandOnAir.until(() -> states.has(TaskState.FINISH) || states.has(TaskState.FAIL)));
        EventBus.getDefault().unregister(states);
        assertTrue(states.has(TaskState.FINISH));
        assertTrue(states.seen.stream().anyMatch(s -> s.getMode() == TaskState.SENDING && s.getIndex() > 0 && s.getIndex() < 100));
        // Jump's skin 1 from the server (1600 bytes) in the first slot
        assertEquals(List.of(1, 1, 2), java.util.Arrays.stream(band.getInstalledGames().get(0)).boxed().collect(java.util.stream.Collectors.toList()));
    }

    /** The game tab lists the band's installed games (in the band's order) and the server's catalogue. */
    @Test
    public void gameTabListsInstalledGamesAndCatalogue() {
        BandOnAir.tourist();
        BandOnAir.connectFromScanScreen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchPage(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GameStoreFragment tab = main.gameFragment;
        assertTrue(LocalStandIns.waitFor(() -> tab.myGames.size() == 2 && tab.allGames.size() == 3));
        assertEquals(1, ((GameInfo) tab.myGames.get(0)).getType());
        assertEquals("Jump", ((GameInfo) tab.myGames.get(0)).getGameName());
        assertEquals(3, ((GameInfo) tab.myGames.get(1)).getType());
        assertEquals(3, tab.allGameAdapter.getItemCount());
    }
}
