package com.dorlebex.hitfitpro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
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
