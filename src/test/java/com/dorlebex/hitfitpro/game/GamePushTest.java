/*
 * Sends a game file straight through game.DialDfuManager and checks that a refused push is
 * reported and leaves the installed games unchanged. States collects ModeStatus posts from
 * EventDispatcher. push() registers it, calls startDfu and then sendDfu on a fresh manager, and
 * waits for FINISH or FAIL before unregistering. GameStoreTest reuses States.
 */
package com.dorlebex.hitfitpro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.event.EventDispatcher;
import app.state.TaskState;
import bandsim.FcBand;
import com.dorlebex.hitfitpro.BandOnAir;
import com.dorlebex.hitfitpro.LocalStandIns;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import protocol.model.ModeStatus;

@RunWith(RobolectricTestRunner.class)
public class GamePushTest {

    /** Push states as game.DialDfuManager posts them. */
    public static class States {
        /**
         * Appended to on the posting thread while the test thread reads it; copy-on-write allows
         * both at once.
         */
        public final List<ModeStatus> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(ModeStatus status) {
            seen.add(status);
        }

        /**
         * True once any recorded status has this mode; nothing is removed, so earlier states stay
         * visible.
         */
        boolean has(TaskState mode) {
            for (ModeStatus s : seen) if (s.getMode() == mode) return true;
            return false;
        }
    }

    @BeforeClass
    public static void standIns() {
        LocalStandIns.start("fc");
    }

    private static File gameFile(int type, int skin) throws Exception {
        // 1000 bytes: byte 0 is the type, byte 1 is the skin, and byte i holds i from index 2 on,
        // wrapping past 255 (i = 300 stores 44). The name depends only on the type, so a second
        // call with the same type overwrites the file.
        byte[] bytes = new byte[1000];
        bytes[0] = (byte) type;
        bytes[1] = (byte) skin;
        for (int i = 2; i < bytes.length; i++) bytes[i] = (byte) i;
        File f = new File(HitFitApplication.getInstance().getCacheDir(), "game-" + type + ".bin");
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static States push(File file, int binFlag) {
        States states = new States();
        // Registered before the push starts, so no early status is missed.
        EventDispatcher.getInstance().register(states);
        DialDfuManager push = new DialDfuManager();
        // A fresh manager each call; startDfu is called before sendDfu.
        push.startDfu();
        push.sendDfu(file.getAbsolutePath(), (byte) binFlag);
        // Either end state stops the wait; the caller checks which one arrived.
        assertTrue(LocalStandIns.waitFor(() -> states.has(TaskState.FINISH) || states.has(TaskState.FAIL)));
        EventDispatcher.getInstance().unregister(states);
        return states;
    }

    /** A push the band refuses is reported as a failure and leaves the band's games as they were. */
    @Test
    public void refusedPushIsReported() throws Exception {
        FcBand band = BandOnAir.connect();
        band.setRefuseFiles(true);
        // Taken before the push so the slots can be compared afterwards.
        List<int[]> before = band.getInstalledGames();
        States states = push(gameFile(3, 2), 0xC0);
        band.setRefuseFiles(false);
        assertTrue(states.has(TaskState.FAIL));
        assertEquals(before.size(), band.getInstalledGames().size());
        // The first slot's first value is unchanged, so the refused file did not replace it.
        assertEquals(before.get(0)[0], band.getInstalledGames().get(0)[0]);
    }
}
